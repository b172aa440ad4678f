package unnamed;

public class ReceiverTask {
}
