package unnamed;

public class NotificationAccess {
}
