package unnamed;

public class Shared {
}
