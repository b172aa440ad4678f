package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;

public class CommonUtils {
    public static int hashOf(Object value) {
        return Objects.hashCode(value);
    }

    /** Closes the resource after a failure, keeping the failure as the one that is thrown. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            if (cause != null) cause.addSuppressed(e);
        }
    }

    public static void throwUninitializedProperty(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
