package unnamed;

public class NotificationBuilder {
}
