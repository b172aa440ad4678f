package unnamed;

/** One incoming message as the floating banner and bubble show it. */
public class BannerMessage {
    public final String address;
    public final String name;
    public final String body;
    public final boolean sample;
    public final long time;
    public final AccentSource source;

    public BannerMessage(String address, String name, String body, boolean sample, long time, AccentSource source) {
        this.address = address;
        this.name = name;
        this.body = body;
        this.sample = sample;
        this.time = time;
        this.source = source;
    }
}
