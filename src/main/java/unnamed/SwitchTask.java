package unnamed;

import ir.jalleno.payamyar.MainActivity;
import java.io.File;

/** Kind 0 lists the contacts; kind 1 releases a store file when its connection closes. */
public class SwitchTask implements Task {
    public final int kind;
    public final Object target;

    public SwitchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object execute() throws Exception {
        if (kind == 0) return ((MainActivity) ((HandlerHolder) target).activity).loadContacts();
        synchronized (StoreFileSource.activeFilesLock) {
            StoreFileSource.activeFiles.remove(((File) target).getAbsolutePath());
        }
        return null;
    }
}
