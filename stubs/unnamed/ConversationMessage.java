/* Stand-in for androidx.core's MessagingStyle.Message. */
package unnamed;

public class ConversationMessage {
    public final CharSequence text;
    public final long time;
    public final SenderInfo sender;

    public ConversationMessage(CharSequence text, long time, SenderInfo sender) {
        this.text = text;
        this.time = time;
        this.sender = sender;
    }
}
