package androidx.core.graphics.drawable;

public class IconCompat {
}
