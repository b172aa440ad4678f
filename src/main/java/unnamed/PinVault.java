/*
 * Stores named strings in the payamyar_vault_v1 preferences and keeps PINs as a random salt plus a
 * SHA-256 hash. setPin stores the salt in hex, a colon, and the hex hash of salt plus PIN.
 * verifyPin rebuilds that same string from the stored salt and the offered PIN, then compares it
 * with the stored one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/** Values and PINs kept in private preferences as "v:" + name; a PIN is kept as salt:SHA-256. */
public final class PinVault {
    public static final PinVault INSTANCE = new PinVault();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("payamyar_vault_v1", Context.MODE_PRIVATE);
    }

    public String get(Context context, String name) {
        return prefs(context).getString("v:" + name, null);
    }

    public void put(Context context, String name, String value) {
        // commit writes synchronously, so the value is on disk before the call returns.
        prefs(context).edit().putString("v:" + name, value).commit();
    }

    public void remove(Context context, String name) {
        prefs(context).edit().remove("v:" + name).commit();
    }

    public void setPin(Context context, String name, String pin) throws NoSuchAlgorithmException {
        // Sixteen fresh random bytes for each PIN, so equal PINs store different hashes.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String saltHex = HexEncoder.joinBytes(salt, "", new IndexedPredicate(0), 30);
        put(context, "pin_" + name, saltHex + ":" + hash(saltHex, pin));
    }

    public boolean verifyPin(Context context, String name, String pin) throws NoSuchAlgorithmException {
        String stored = get(context, "pin_" + name);
        // A missing entry, or one without the separator, never verifies.
        if (stored == null || stored.indexOf(':') < 0) return false;
        String saltHex = stored.substring(0, stored.indexOf(':'));
        // MessageDigest.isEqual compares the whole strings in a time that does not depend on where
        // they first differ.
        return MessageDigest.isEqual(stored.getBytes(AppCharsets.DEFAULT),
                (saltHex + ":" + hash(saltHex, pin)).getBytes(AppCharsets.DEFAULT));
    }

    private static String hash(String saltHex, String pin) throws NoSuchAlgorithmException {
        // The hash covers the salt's hex text followed by the PIN, not the raw salt bytes.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((saltHex + pin).getBytes(AppCharsets.DEFAULT));
        return HexEncoder.joinBytes(digest, "", new IndexedPredicate(0), 30);
    }
}
