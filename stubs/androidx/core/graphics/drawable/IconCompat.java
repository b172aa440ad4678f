/* Stand-in for androidx.core's IconCompat: a bitmap icon (d is its createWithBitmap) as a platform Icon. */
package androidx.core.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class IconCompat {
    public final Bitmap bitmap;

    public IconCompat(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static IconCompat d(Bitmap bitmap) {
        return new IconCompat(bitmap);
    }

    public Icon toIcon() {
        return Icon.createWithBitmap(bitmap);
    }
}
