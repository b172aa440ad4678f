/* Stand-in for androidx DataStore's FileStorage-backed store: its storage and lazily opened connection. */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

public class FileBackedStore {
    public final StoreFileSource storage;
    public final Lazy connectionLazy;

    public FileBackedStore(StoreFileSource storage) {
        this.storage = storage;
        this.connectionLazy = LazyKt.lazy(() -> new DataStoreFactory(this, 0).execute());
    }
}
