package unnamed;

public class KTypeBase {
}
