/* Stand-in for androidx DataStore's FileStorageConnection: the file, its coordinator and the close action. */
package unnamed;

import java.io.File;

public class StoreConnection {
    public final File file;
    public final ProcessCoordinator coordinator;
    public final Task onClose;

    public StoreConnection(File file, ProcessCoordinator coordinator, Task onClose) {
        this.file = file;
        this.coordinator = coordinator;
        this.onClose = onClose;
    }

    public void close() throws Exception {
        onClose.execute();
    }
}
