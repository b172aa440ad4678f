/* Stand-in for Flutter's BasicMessageChannel reply callback. */
package unnamed;

public final class BasicMessageChannel {
  public interface Reply {
    void reply(Object message);
  }
}
