/*
 * Holds a parent, a callback, a private lock object and a volatile result that other threads can
 * read.
 */
package unnamed;

public final class SyncHolder {
  public final Invokable parent;
  public final Provider callback;
  public final Object lock;
  public volatile Result value;

  public SyncHolder(Invokable parent, Provider callback) {
    this.parent = parent;
    this.callback = callback;
    this.lock = new Object();
  }
}
