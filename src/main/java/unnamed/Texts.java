package unnamed;

public class Texts {
    public static CharSequence trim(String text) {
        return StringUtils.trim(text);
    }

    public static String take(String text, int count) {
        return StringUtils.truncate(text, count);
    }

    /** Drops control characters, such as a line break pasted into an address. */
    public static String clean(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isISOControl(text.charAt(i))) sb.append(text.charAt(i));
        }
        return sb.toString();
    }
}
