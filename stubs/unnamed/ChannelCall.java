/* Stand-in for Flutter's MethodCall: a method name with its arguments. */
package unnamed;

import java.util.Map;

public class ChannelCall {
  public final String method;
  public final Object arguments;

  public ChannelCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  public Object argument(String key) {
    return arguments instanceof Map ? ((Map) arguments).get(key) : null;
  }
}
