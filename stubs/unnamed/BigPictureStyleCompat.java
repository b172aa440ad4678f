package unnamed;

public class BigPictureStyleCompat {
}
