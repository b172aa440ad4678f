package unnamed;

public class FiberTask {
}
