package unnamed;

import java.util.Collections;
import java.util.List;

public class EmptyLists {
    public static final List EMPTY = Collections.emptyList();
    public static final List INSTANCE = EMPTY;
}
