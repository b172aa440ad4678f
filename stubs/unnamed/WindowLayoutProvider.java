package unnamed;

public class WindowLayoutProvider {
}
