package unnamed;

public class MessageClickListener {
}
