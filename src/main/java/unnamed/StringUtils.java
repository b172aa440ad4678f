/*
 * Small text helpers; only isBlank accepts null, and the others throw on a null text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static CharSequence trim(String text) {
        return text.trim();
    }

    public static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    public static String takeLast(String text, int count) {
        // A count above the length clamps the start to 0, so the whole text comes back: "abc" with
        // 5 gives "abc".
        return text.substring(Math.max(0, text.length() - count));
    }

    public static String truncate(String text, int max) {
        return text.length() <= max ? text : text.substring(0, max);
    }

    /** Splits on any of the delimiters, keeping empty parts. */
    public static List<String> split(String text, char[] delimiters) {
        // Each delimiter closes one part, so "a,,b" with ',' gives ["a", "", "b"].
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (new String(delimiters).indexOf(text.charAt(i)) >= 0) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        // The last part is always added, so "a," gives ["a", ""] and an empty text gives [""].
        parts.add(text.substring(start));
        return parts;
    }
}
