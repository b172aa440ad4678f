package unnamed;

/** Answers the result with the value on the thread it is posted to; kind is not used. */
public class SuccessRunnable implements Runnable {
    public final MethodChannel.Result result;
    public final Object value;

    public SuccessRunnable(MethodChannel.Result result, Object value, int kind) {
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        result.success(value);
    }
}
