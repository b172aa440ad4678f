/* Stand-in for androidx.core's NotificationCompat.Action.Builder. */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;
import java.util.ArrayList;

public class ActionBuilder {
    public final int icon;
    public final CharSequence label;
    public final PendingIntent intent;
    public ArrayList<RemoteInputCompat> remoteInputs;
    public boolean allowGeneratedReplies;
    public boolean showsUserInterface = true;
    public int semanticAction;
    public boolean authenticationRequired;

    public ActionBuilder(int icon, CharSequence label, PendingIntent intent) {
        this.icon = icon;
        this.label = label;
        this.intent = intent;
    }

    public NotificationAction build() {
        // All remote inputs go into one array; the library's build puts data-only ones in a
        // separate array.
        NotificationAction action = new NotificationAction(null, label, intent, new Bundle(),
                remoteInputs == null ? null : remoteInputs.toArray(new RemoteInputCompat[0]), allowGeneratedReplies,
                semanticAction, showsUserInterface, authenticationRequired);
        action.icon = icon;
        return action;
    }
}
