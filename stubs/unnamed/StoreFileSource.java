package unnamed;

public class StoreFileSource {
}
