/* Stand-in for androidx DataStore's FileStorage: the file producer, coordinator factory and files in use. */
package unnamed;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class StoreFileSource {
    public static final Object activeFilesLock = new Object();
    public static final Set<String> activeFiles = new LinkedHashSet<>();
    public final FileProducer fileProducer;
    public final CoordinatorFactory coordinatorFactory;

    public interface FileProducer {
        File produce();
    }

    public interface CoordinatorFactory {
        ProcessCoordinator create(File file);
    }

    public StoreFileSource(FileProducer fileProducer, CoordinatorFactory coordinatorFactory) {
        this.fileProducer = fileProducer;
        this.coordinatorFactory = coordinatorFactory;
    }
}
