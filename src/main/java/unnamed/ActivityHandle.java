package unnamed;

/** Marks that the main activity is in the foreground, through the channel it published. */
public class ActivityHandle {
    public final UpdateLog channel;

    public ActivityHandle(UpdateLog channel) {
        this.channel = channel;
    }
}
