package unnamed;

public class DispatcherRegistry {
}
