package unnamed;

/** Runs its task on the first get and keeps the answer. */
public class LazyValue {
    private final Task task;
    private boolean done;
    private Object value;

    public LazyValue(Task task) {
        this.task = task;
    }

    public synchronized Object get() {
        if (!done) {
            try {
                value = task.execute();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            done = true;
        }
        return value;
    }
}
