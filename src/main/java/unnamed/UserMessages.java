/*
 * Shows a user-facing message as a toast through Notifier.
 */
package unnamed;

public class UserMessages {
    public static void notify(String message) {
        Notifier.showToast(message);
    }
}
