/* Stand-in for androidx.core's NotificationCompat.Action. */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import androidx.core.graphics.drawable.IconCompat;

public class NotificationAction {
    public int icon;
    public final CharSequence title;
    public final PendingIntent intent;
    public final Bundle extras;
    public final RemoteInputCompat[] remoteInputs;
    public final boolean allowGeneratedReplies;
    public final int semanticAction;
    public final boolean showsUserInterface;
    public final boolean authenticationRequired;

    /**
     * The icon argument is dropped, so icon stays 0 unless set directly, while androidx keeps the
     * IconCompat.
     */
    public NotificationAction(IconCompat icon, CharSequence title, PendingIntent intent, Bundle extras, RemoteInputCompat[] remoteInputs,
                              boolean allowGeneratedReplies, int semanticAction, boolean showsUserInterface, boolean authenticationRequired) {
        this.title = title;
        this.intent = intent;
        this.extras = extras;
        this.remoteInputs = remoteInputs;
        this.allowGeneratedReplies = allowGeneratedReplies;
        this.semanticAction = semanticAction;
        this.showsUserInterface = showsUserInterface;
        this.authenticationRequired = authenticationRequired;
    }

    /**
     * showsUserInterface is never passed on, while androidx writes it into the action's extras.
     */
    public Notification.Action toPlatform() {
        Notification.Action.Builder builder = new Notification.Action.Builder(icon, title, intent).addExtras(extras)
                .setAllowGeneratedReplies(allowGeneratedReplies).setSemanticAction(semanticAction)
                .setAuthenticationRequired(authenticationRequired);
        if (remoteInputs != null) for (RemoteInputCompat input : remoteInputs) builder.addRemoteInput(input.toPlatform());
        return builder.build();
    }
}
