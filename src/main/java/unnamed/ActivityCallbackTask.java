package unnamed;

public class ActivityCallbackTask {
}
