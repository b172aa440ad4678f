package unnamed;

public class HexEncoder {
    /** Joins each byte as the transform formats it; defaults, a Kotlin default mask, is not used. */
    public static String joinBytes(byte[] bytes, String separator, IndexedPredicate transform, int defaults) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(transform.apply(bytes[i]));
        }
        return sb.toString();
    }
}
