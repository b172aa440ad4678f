package unnamed;

public class TextUtil {
    public static CharSequence trim(String text) {
        return StringUtils.trim(text);
    }
}
