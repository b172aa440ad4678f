/* Stand-in for kotlinx.coroutines' system-property loader state. */
package unnamed;

public class ConfigLoader {
    public static int state;
}
