/* Stand-in for the argument view of Flutter's MethodCall. */
package unnamed;

public interface CallArguments {
  Object get(String key);
}
