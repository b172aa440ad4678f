package unnamed;

public class MethodTask {
}
