package unnamed;

public class NumberText {
    /** True for a plain decimal number such as "-12.5". */
    public static boolean isNumeric(String text) {
        return text.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    }
}
