/* Stand-in for androidx FragmentHostCallback: ties an activity to its fragment manager. */
package unnamed;

import android.app.Activity;

public final class ActivityHost {
  public final Activity activity;
  public final FragmentRegistry fragmentManager = new FragmentRegistry(this);

  public ActivityHost(Activity activity) {
    this.activity = activity;
  }
}
