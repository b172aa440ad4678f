package unnamed;

public class ScreenReceiver {
}
