package unnamed;

public class ProgressStyleCompat {
}
