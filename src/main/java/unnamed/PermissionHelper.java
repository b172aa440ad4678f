package unnamed;

public class PermissionHelper {
    /** Format characters such as the zero-width joiner and direction marks. */
    public static boolean isInvisible(char c) {
        return Character.getType(c) == Character.FORMAT;
    }
}
