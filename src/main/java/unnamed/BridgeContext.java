package unnamed;

public class BridgeContext {
}
