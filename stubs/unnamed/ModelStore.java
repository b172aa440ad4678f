/* Stand-in for androidx ViewModelStore: the activity's models by key. */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ModelStore {
    public final Map<String, Object> models = new HashMap<>();
}
