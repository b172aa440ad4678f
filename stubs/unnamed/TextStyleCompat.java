package unnamed;

public class TextStyleCompat {
}
