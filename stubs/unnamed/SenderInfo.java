package unnamed;

public class SenderInfo {
}
