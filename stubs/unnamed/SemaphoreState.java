package unnamed;

public class SemaphoreState {
}
