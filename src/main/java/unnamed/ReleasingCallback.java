package unnamed;

import java.util.concurrent.Semaphore;

/** Releases the waiting page loader once Dart has answered the page, however it answers. */
public class ReleasingCallback implements MethodChannel.Result {
    public final Semaphore semaphore;

    public ReleasingCallback(Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    @Override
    public void success(Object result) {
        semaphore.release();
    }

    @Override
    public void error(String code, String message, Object details) {
        semaphore.release();
    }

    @Override
    public void notImplemented() {
        semaphore.release();
    }
}
