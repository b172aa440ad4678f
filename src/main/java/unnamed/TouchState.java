package unnamed;

public class TouchState {
}
