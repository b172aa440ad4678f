package unnamed;

public class ChannelFactory {
}
