package unnamed;

public class DispatcherDelegate {
}
