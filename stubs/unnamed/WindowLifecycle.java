package unnamed;

public class WindowLifecycle {
}
