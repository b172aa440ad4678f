package unnamed;

public class InsetsImplBase {
}
