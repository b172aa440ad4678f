package unnamed;

public class PermissionEntry extends Pair {
    public PermissionEntry(String first, Object second) {
        super(first, second);
    }
}
