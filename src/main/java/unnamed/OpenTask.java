package unnamed;

public class OpenTask {
}
