/*
 * Creates, on demand, either a StoreConnection for a FileBackedStore's file or that connection's
 * coordinator, selected by mode. Mode 0 resolves the file, registers its path in a process-wide
 * set under a lock, then builds a coordinator for the file and wraps file, coordinator and a
 * SwitchTask(1, file) in a StoreConnection. Any other mode reads the coordinator from the owner's
 * connectionLazy value.
 */
package unnamed;

import java.io.File;
import java.util.Set;

public final class DataStoreFactory implements Task {
    public final int mode;
    public final FileBackedStore owner;

    public DataStoreFactory(FileBackedStore store, int mode) {
        this.mode = mode;
        this.owner = store;
    }

    @Override
    public final Object execute() {
        try {
            Object result;
            int mode = this.mode;
            FileBackedStore owner = this.owner;

            switch (mode) {
                case 0:
                    StoreFileSource storage = owner.storage;
                    // The canonical form makes different paths to the same file share one registry
                    // entry.
                    File absolutePath = ((File)storage.fileProducer.produce()).getCanonicalFile();

                    synchronized (StoreFileSource.activeFilesLock) {
                        String path = absolutePath.getAbsolutePath();
                        Set set = StoreFileSource.activeFiles;
                        // A path already in the set throws before anything is added, so a second
                        // active store on one file fails.
                        if (set.contains(path)) {
                            String message = "There are multiple DataStores active for the same file: " + path + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).";
                            throw new IllegalStateException(message.toString());
                        }

                        path.getClass();
                        set.add(path);
                    }

                    ProcessCoordinator coordinator = (ProcessCoordinator)storage.coordinatorFactory.create(absolutePath);

                    result = new StoreConnection(absolutePath, coordinator, new SwitchTask(1, absolutePath));
                    break;
                default:
                    result = ((StoreConnection)owner.connectionLazy.getValue()).coordinator;
                    break;
            }

            return result;
        } catch (Throwable undeclared) {
            // Checked exceptions, such as an IOException from getCanonicalFile, leave
            // createDataStore unwrapped even though it declares none.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at run time, so the original throwable is thrown; the
        // return type lets callers write throw.
        throw (T) thrown;
    }
}
