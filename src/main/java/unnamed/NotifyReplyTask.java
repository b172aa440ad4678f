package unnamed;

public class NotifyReplyTask {
}
