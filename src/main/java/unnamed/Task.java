package unnamed;

/** Work run off the main thread; its return value answers the call. */
public interface Task {
    Object execute() throws Exception;
}
