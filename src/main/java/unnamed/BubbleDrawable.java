package unnamed;

public class BubbleDrawable {
}
