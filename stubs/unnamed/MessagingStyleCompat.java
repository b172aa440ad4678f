/* Stand-in for androidx.core's MessagingStyle: the conversation so far, restored from the posted notification. */
package unnamed;

import android.app.Notification;
import android.app.Person;
import android.os.Bundle;
import android.os.Parcelable;
import java.util.ArrayList;

public class MessagingStyleCompat extends StyleCompat {
    public SenderInfo user;
    public final ArrayList<ConversationMessage> messages = new ArrayList<>();

    public MessagingStyleCompat() {
    }

    public MessagingStyleCompat(SenderInfo user) {
        this.user = user;
    }

    @Override
    public void restoreFrom(Bundle extras) {
        // Reads only the user and the message list, while androidx also restores the conversation
        // title, the group flag and historic messages.
        user = SenderInfo.fromPerson(extras.getParcelable("android.messagingUser", Person.class));
        Parcelable[] stored = extras.getParcelableArray("android.messages");
        if (stored == null) return;
        for (Parcelable item : stored) {
            Bundle bundle = (Bundle) item;
            messages.add(new ConversationMessage(bundle.getCharSequence("text"), bundle.getLong("time"),
                    SenderInfo.fromPerson(bundle.getParcelable("sender_person", Person.class))));
        }
    }

    @Override
    public void apply(Notification.Builder builder) {
        Notification.MessagingStyle style = new Notification.MessagingStyle(user.toPerson());
        for (ConversationMessage message : messages) {
            style.addMessage(message.text, message.time, message.sender == null ? null : message.sender.toPerson());
        }
        builder.setStyle(style);
    }
}
