package unnamed;

public class DecoratedStyleCompat {
}
