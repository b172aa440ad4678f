package unnamed;

/** Answers the result with the failure's class name and message; kind is not used. */
public class FailureRunnable implements Runnable {
    public final MethodChannel.Result result;
    public final Throwable failure;

    public FailureRunnable(MethodChannel.Result result, Throwable failure, int kind) {
        this.result = result;
        this.failure = failure;
    }

    @Override
    public void run() {
        result.error(failure.getClass().getSimpleName(), failure.getMessage(), null);
    }
}
