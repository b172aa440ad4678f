/* Stand-in for Flutter's MethodChannel handler and result types. */
package unnamed;

public final class MethodChannel {
  public interface Result extends MethodResult {
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result) throws Exception;
  }
}
