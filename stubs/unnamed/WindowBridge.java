package unnamed;

public class WindowBridge {
}
