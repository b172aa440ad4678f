/*
 * Two helpers always throw, one for state errors and one for argument errors, and three clamp a
 * float, int or long. Each clamp takes the min of max and value, then the max with min, so when
 * min exceeds max the result is min.
 */
package unnamed;

public class Checks {
    public static void check(String message) {
        throw new IllegalStateException(message);
    }

    public static void require(String message) {
        throw new IllegalArgumentException(message);
    }

    public static float clampFloat(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static long clampLong(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }
}
