package unnamed;

public class SwipeState {
}
