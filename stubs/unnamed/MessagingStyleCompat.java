package unnamed;

public class MessagingStyleCompat {
}
