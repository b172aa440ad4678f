package unnamed;

public class NotificationManagerWrapper {
}
