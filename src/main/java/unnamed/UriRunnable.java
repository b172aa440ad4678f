package unnamed;

public class UriRunnable {
}
