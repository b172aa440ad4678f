package unnamed;

/** A point remembered between touch events. */
public class TouchState {
    public float x;
    public float y;
}
