/* Stand-in for androidx FragmentManager: holds fragments by tag for its host. */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class FragmentRegistry {
  public final Map<String, Object> byTag = new HashMap<>();
  public final ActivityHost host;

  public FragmentRegistry(ActivityHost host) {
    this.host = host;
  }

  public Object findFragmentByTag(String tag) {
    return byTag.get(tag);
  }
}
