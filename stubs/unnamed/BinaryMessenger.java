/*
 * Stand-in for the Flutter engine's binary messenger: routes a method call sent on a channel name
 * to the handler registered under that name, and hands calls bound for Dart to dartSide.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BinaryMessenger {
  public final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
  /** Plays Dart: receives the app's invokeMethod calls. Without one, they are answered null. */
  public volatile DartSide dartSide;

  public interface DartSide {
    void onCall(String channel, MethodCall call, MethodChannel.Result result);
  }

  /** Delivers a call from Dart to the app's handler, as the engine would. */
  public void send(String channel, MethodCall call, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      result.notImplemented();
      return;
    }
    try {
      handler.onMethodCall(call, result);
    } catch (Exception e) {
      result.error("error", e.getMessage(), null);
    }
  }

  void toDart(String channel, MethodCall call, MethodChannel.Result result) {
    DartSide side = dartSide;
    if (side != null) side.onCall(channel, call, result);
    else if (result != null) result.success(null);
  }
}
