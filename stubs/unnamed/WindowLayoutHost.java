package unnamed;

public class WindowLayoutHost {
}
