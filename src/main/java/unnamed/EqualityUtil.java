package unnamed;

public class EqualityUtil {
    public static boolean same(String a, String b) {
        return CommonUtils.areEqual(a, b);
    }
}
