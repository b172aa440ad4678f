/* Stand-in for Flutter's MethodCall, also read as a map of arguments. */
package unnamed;

public final class MethodCall extends ChannelCall implements CallArguments {
  public MethodCall(String method, Object arguments) {
    super(method, arguments);
  }

  @Override
  public Object get(String key) {
    return argument(key);
  }
}
