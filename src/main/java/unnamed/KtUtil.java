package unnamed;

public class KtUtil {
    public static boolean areEqual(Object a, Object b) {
        return CommonUtils.areEqual(a, b);
    }
}
