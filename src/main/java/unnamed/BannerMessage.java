package unnamed;

public class BannerMessage {
}
