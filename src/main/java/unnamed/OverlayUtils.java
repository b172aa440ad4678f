package unnamed;

public class OverlayUtils {
}
