package unnamed;

public final class SmsEngine {
}
