/*
 * Tests the suffix by comparing the text's tail region, and a suffix longer than the text yields
 * false.
 */
package unnamed;

public class StringMatch {
    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }
}
