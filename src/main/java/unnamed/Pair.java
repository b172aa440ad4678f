package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class Pair {
    public final String first;
    public final Object second;

    public Pair(String first, Object second) {
        this.first = first;
        this.second = second;
    }

    /** Keeps the order of the pairs; a later pair with the same key replaces the earlier value. */
    public static Map<String, Object> toMap(Pair... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Pair pair : pairs) map.put(pair.first, pair.second);
        return map;
    }
}
