/*
 * Stand-in for Flutter's FlutterFragmentActivity: creates the engine in onCreate and hands it to
 * configureFlutterEngine; keeps the fragment host and the activity-scoped model store.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
  public FragmentHost flutterFragment;
  public final ActivityHost fragmentHost = new ActivityHost(this);
  public final FragmentRegistry fragments = fragmentHost.fragmentManager;
  public final ModelStore modelStore = new ModelStore();
  public EngineRef engine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    engine = new EngineRef();
    configureFlutterEngine(engine);
  }

  public void configureFlutterEngine(EngineRef engine) {
  }

  public ModelStore getModelStore() {
    return modelStore;
  }

  public ModelFactory getModelFactory() {
    return new ModelFactory();
  }

  public ModelExtras getModelExtras() {
    return new ModelExtras();
  }
}
