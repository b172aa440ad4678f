package unnamed;

/** Answers that the method is not implemented; kind is not used. */
public class ResultNotifier implements Runnable {
    public final MethodChannel.Result result;

    public ResultNotifier(MethodChannel.Result result, int kind) {
        this.result = result;
    }

    @Override
    public void run() {
        result.notImplemented();
    }
}
