package unnamed;

public class FloatingRunnable {
}
