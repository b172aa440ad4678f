/* Stand-in for kotlinx.coroutines' Symbol: a named marker. */
package unnamed;

public class SemaphoreState {
    public final String name;

    public SemaphoreState(String name, int unused) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
