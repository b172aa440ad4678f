/* Stand-in for Flutter's FlutterFragment; this host never attaches one. */
package unnamed;

public final class FragmentHost {
  public final FragmentHost delegate = this;
  public boolean attached;
}
