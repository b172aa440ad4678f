/* Stand-in for Flutter's MethodChannel: a named channel on a BinaryMessenger. */
package unnamed;

public class UpdateLog {
  public final BinaryMessenger messenger;
  public final String name;

  public UpdateLog(BinaryMessenger messenger, String name, int codec) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodChannel.MethodCallHandler handler) {
    if (handler == null) messenger.handlers.remove(name);
    else messenger.handlers.put(name, handler);
  }

  public void invokeMethod(String method, Object arguments, MethodChannel.Result callback) {
    messenger.toDart(name, new MethodCall(method, arguments), callback);
  }
}
