package unnamed;

import java.util.Collections;
import java.util.List;

public class Empty {
    public static final List LIST = Collections.emptyList();
}
