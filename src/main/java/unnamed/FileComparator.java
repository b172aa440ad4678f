package unnamed;

public class FileComparator {
}
