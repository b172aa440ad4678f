package unnamed;

import java.util.Map;

public class MapUtils {
    public static Map<String, Object> mapOf(Pair... pairs) {
        return Pair.toMap(pairs);
    }
}
