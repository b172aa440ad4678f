/* Stand-in for Flutter's MethodChannel: a named channel on a BinaryMessenger, with its handler and result types. */
package unnamed;

public final class MethodChannel {
  public final BinaryMessenger messenger;
  public final String name;

  /**
   * The codec argument is ignored, though Flutter encodes every call with it.
   */
  public MethodChannel(BinaryMessenger messenger, String name, int codec) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    if (handler == null) messenger.handlers.remove(name);
    else messenger.handlers.put(name, handler);
  }

  public void invokeMethod(String method, Object arguments, Result callback) {
    messenger.toDart(name, new MethodCall(method, arguments), callback);
  }

  public interface Result {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result) throws Exception;
  }
}
