package unnamed;

/** Whether a drag gesture is in progress. */
public class SwipeState {
    public boolean active;
}
