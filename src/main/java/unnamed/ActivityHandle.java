package unnamed;

/** Marks that the main activity is in the foreground, through the channel it published. */
public class ActivityHandle {
    public final MethodChannel channel;

    public ActivityHandle(MethodChannel channel) {
        this.channel = channel;
    }
}
