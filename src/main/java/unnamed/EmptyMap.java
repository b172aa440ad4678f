package unnamed;

import java.util.Collections;
import java.util.Map;

public class EmptyMap {
    public static final Map INSTANCE = Collections.emptyMap();
}
