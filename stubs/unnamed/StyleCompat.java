package unnamed;

public class StyleCompat {
}
