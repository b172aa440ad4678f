package unnamed;

/** Kind 2 answers the value, kind 3 answers the exception as an error. */
public class ResultRunnable implements Runnable {
    public final MethodChannel.Result result;
    public final int kind;
    public final Object value;

    public ResultRunnable(MethodChannel.Result result, int kind, Object value) {
        this.result = result;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 3) result.error("FILE", ((Throwable) value).getMessage(), null);
        else result.success(value);
    }
}
