package unnamed;

public class CallStyleCompat {
}
