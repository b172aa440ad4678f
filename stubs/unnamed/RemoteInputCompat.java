/* Stand-in for androidx.core's RemoteInput: the reply field, its result under reply_text. */
package unnamed;

import android.app.RemoteInput;
import android.os.Bundle;
import java.util.Set;

public class RemoteInputCompat {
    public final CharSequence label;
    public final CharSequence[] choices;
    public final Bundle extras;

    /**
     * allowedDataTypes is ignored, while androidx passes the allowed types to the platform input.
     */
    public RemoteInputCompat(CharSequence label, CharSequence[] choices, Bundle extras, Set allowedDataTypes) {
        this.label = label;
        this.choices = choices;
        this.extras = extras;
    }

    public RemoteInput toPlatform() {
        return new RemoteInput.Builder("reply_text").setLabel(label).setChoices(choices).addExtras(extras).build();
    }
}
