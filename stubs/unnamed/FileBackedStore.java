package unnamed;

public class FileBackedStore {
}
