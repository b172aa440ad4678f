package unnamed;

public class SmsObserver {
}
