package unnamed;

public class SendReplyClick {
}
