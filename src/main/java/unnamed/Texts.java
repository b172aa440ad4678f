package unnamed;

public class Texts {
    /** Drops control characters, such as a line break pasted into an address. */
    public static String clean(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isISOControl(text.charAt(i))) sb.append(text.charAt(i));
        }
        return sb.toString();
    }
}
