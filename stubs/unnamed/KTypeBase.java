/* Stand-in for Kotlin's class reference factory. */
package unnamed;

public class KTypeBase {
    public static ClassRef classOf(Class type) {
        return new ClassRef(type);
    }
}
