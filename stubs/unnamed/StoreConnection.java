package unnamed;

public class StoreConnection {
}
