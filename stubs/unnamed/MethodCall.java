/* Stand-in for Flutter's MethodCall: a method name with its arguments, also read as a map of arguments. */
package unnamed;

import java.util.Map;

public final class MethodCall implements CallArguments {
  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  public Object argument(String key) {
    return arguments instanceof Map ? ((Map) arguments).get(key) : null;
  }

  @Override
  public Object get(String key) {
    return argument(key);
  }
}
