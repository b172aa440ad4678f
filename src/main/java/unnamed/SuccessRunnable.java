package unnamed;

public class SuccessRunnable {
}
