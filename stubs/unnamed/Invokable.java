/* Stand-in for Kotlin's Function1: one argument in, one result out. */
package unnamed;

public interface Invokable {
    Object invoke(Object arg);
}
