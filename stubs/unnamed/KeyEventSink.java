/* Stand-in for Flutter's key event responder that learns whether Dart handled a key. */
package unnamed;

public interface KeyEventSink {
  void deliverHandled(boolean handled);
}
