/* Stand-in for Kotlin's bound function reference: calls the named one-argument method on its receiver. */
package unnamed;

public class BoundMethodReference {
    public final Object receiver;
    public final Class owner;
    public final String name;

    public BoundMethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int unused) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
    }

    public void invoke(Object argument) throws ReflectiveOperationException {
        // The first public one-argument method by that name wins, and the signature is ignored.
        for (java.lang.reflect.Method method : owner.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                method.invoke(receiver, argument);
                return;
            }
        }
    }
}
