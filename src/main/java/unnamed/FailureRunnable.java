package unnamed;

public class FailureRunnable {
}
