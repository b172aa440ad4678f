package unnamed;

public class BubbleTouchListener {
}
