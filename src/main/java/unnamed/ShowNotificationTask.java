package unnamed;

public class ShowNotificationTask {
}
