/* Stand-in for Flutter's FlutterEngine. */
package unnamed;

public final class EngineRef {
  public final EngineBinding dartExecutor = new EngineBinding();
}
