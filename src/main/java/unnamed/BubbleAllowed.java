package unnamed;

public class BubbleAllowed {
}
