package unnamed;

public class ProcessCoordinator {
}
