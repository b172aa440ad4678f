package unnamed;

public class InsetsCompat {
}
