/*
 * Unchecked exception that always carries the code "NO_ACTIVITY" and a fixed message; getMessage
 * returns that stored text.
 */
package unnamed;

public final class NoActivityException extends RuntimeException {

    public final String code;
    public final String message;

    public NoActivityException() {
        super();
        this.code = "NO_ACTIVITY";
        this.message = "Launching a URL requires a foreground activity.";
    }

    @Override
    public final String getMessage() {
        return this.message;
    }
}
