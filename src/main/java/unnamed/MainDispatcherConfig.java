/*
 * A static initializer reads the system property "kotlinx.coroutines.main.delay" and picks which
 * dispatcher classes to touch based on it; flag is always 0.
 */
package unnamed;

public abstract class MainDispatcherConfig {

    public static final int flag;

    static {
        flag = 0;
        int loaderState = ConfigLoader.state;
        String value = null;
        try {
            value = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException e) {
            // The property may not be readable under a security manager.
        }
        // A missing or unreadable property, or any value other than a case-insensitive "true",
        // takes the first branch.
        if (value != null ? !Boolean.parseBoolean(value) : true) {
            DefaultDispatcher dispatcher = DefaultDispatcher.INSTANCE;
        } else {
            BaseDispatcher defaultDispatcher = DispatcherRegistry.defaultDispatcher;
            DispatcherDelegate mainDispatcher = DispatcherHolder.dispatcher;
            DispatcherDelegate immediate = mainDispatcher != null ? mainDispatcher.immediate : null;
            if (mainDispatcher == null) {
                DefaultDispatcher dispatcher = DefaultDispatcher.INSTANCE;
            }
        }
    }
}
