/* Stand-in for androidx ViewModelProvider.Factory: makes a model with its no-argument constructor. */
package unnamed;

public class ModelFactory {
    public Object create(Class type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
