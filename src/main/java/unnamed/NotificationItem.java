package unnamed;

public class NotificationItem {
}
