/*
 * Holds a parent, a callback, a private lock object and a volatile result that other threads can
 * read.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class SyncHolder {
  public final Function1 parent;
  public final Provider callback;
  public final Object lock;
  public volatile Result value;

  public SyncHolder(Function1 parent, Provider callback) {
    this.parent = parent;
    this.callback = callback;
    this.lock = new Object();
  }
}
