/* Stand-in for Flutter's MethodChannel.Result as plugins see it. */
package unnamed;

public interface MethodResult extends ResultSink {
}
