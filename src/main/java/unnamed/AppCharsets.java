/*
 * Holds the one charset the app uses to encode and decode text, UTF-8.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AppCharsets {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;
}
