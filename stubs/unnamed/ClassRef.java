/* Stand-in for Kotlin's KClass, as the model lookup uses it. */
package unnamed;

public class ClassRef {
    public final Class type;

    public ClassRef(Class type) {
        this.type = type;
    }

    public String qualifiedName() {
        return type.getCanonicalName();
    }
}
