package unnamed;

public class ShowResultReceiver {
}
