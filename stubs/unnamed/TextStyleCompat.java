/* Stand-in for androidx.core's BigTextStyle (kind 0) and InboxStyle (kind 1). */
package unnamed;

import android.app.Notification;
import android.os.Bundle;

public class TextStyleCompat extends StyleCompat {
    public final int kind;
    public CharSequence bigText;

    public TextStyleCompat(int kind) {
        this.kind = kind;
    }

    @Override
    public void restoreFrom(Bundle extras) {
        bigText = extras.getCharSequence("android.bigText");
    }

    @Override
    public void apply(Notification.Builder builder) {
        // Kind 1 sets no style, unlike androidx's InboxStyle.
        if (kind == 0) builder.setStyle(new Notification.BigTextStyle().bigText(bigText));
    }
}
