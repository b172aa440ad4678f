package unnamed;

public class ConversationMessage {
}
