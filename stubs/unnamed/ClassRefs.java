/* Stand-in for Kotlin's Reflection.getOrCreateKotlinClass. */
package unnamed;

public class ClassRefs {
    public static ClassRef of(Class type) {
        return new ClassRef(type);
    }
}
