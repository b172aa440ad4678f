/*
 * Keeps one random token per install in private preferences, creating it on first use and
 * returning the stored value afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import java.security.SecureRandom;

/** The app's own secret that an open_address intent must carry to be honoured. */
public class Tokens {
    /**
     * Synchronized so two first calls in one process cannot each make and store a different token.
     */
    public static synchronized String openToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("payamyar_tokens", Context.MODE_PRIVATE);
        String token = prefs.getString("open", null);
        if (token == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            token = HexEncoder.joinBytes(bytes, "", new IndexedPredicate(0), 30);
            // apply writes in the background, but the preferences object returns the new value to
            // later reads at once.
            prefs.edit().putString("open", token).apply();
        }
        return token;
    }
}
