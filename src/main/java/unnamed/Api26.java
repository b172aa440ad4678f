package unnamed;

/** Marks where an API 26 channel is created; nothing needs doing there. */
public class Api26 {
    public static void noop() {
    }
}
