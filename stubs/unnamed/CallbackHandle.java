package unnamed;

public class CallbackHandle {
}
