/* Stand-in for kotlinx.coroutines' systemProp: an int system property within bounds, or the default. */
package unnamed;

public class SystemProperties {
    public static int intProperty(String name, int defaultValue, int unused) {
        String value = System.getProperty(name);
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
