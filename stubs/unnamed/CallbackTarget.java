/* Stand-in for the callback owner that CallbackRunnable reports to. */
package unnamed;

public interface CallbackTarget {
    void update(boolean value);

    void complete();
}
