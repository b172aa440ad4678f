package unnamed;

public class MainExecutors {
}
