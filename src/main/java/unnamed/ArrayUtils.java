package unnamed;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
    public static List asList(Object[] items) {
        return Arrays.asList(items);
    }

    public static Object firstOrNull(List items) {
        return ListUtils.firstOrNull(items);
    }
}
