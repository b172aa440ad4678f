package unnamed;

import java.util.Locale;

/** Tells the kind of sender from its address, or null for a person. */
public class AccentResolver {
    public static AccentSource resolve(String address) {
        String lower = address.toLowerCase(Locale.ROOT);
        if (lower.contains("bank") || address.contains("بانک")) return AccentSource.BANK;
        if (lower.contains("mci") || lower.contains("irancell") || lower.contains("rightel")) return AccentSource.OPERATOR;
        // Service lines are short codes or the 1000/2000/3000 ranges, never a mobile number.
        String digits = address.replaceAll("[^0-9]", "");
        if (digits.length() == address.length() && (digits.length() <= 6 || digits.matches("(1000|2000|3000|9999)\\d+"))) {
            return AccentSource.SERVICE;
        }
        return null;
    }
}
