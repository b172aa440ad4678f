package unnamed;

import android.content.SharedPreferences;

/** Kinds of senders whose messages get their own accent colour and label. */
public enum AccentSource {
    BANK("بانک", 0xFF1565C0),
    OPERATOR("اپراتور", 0xFF2E7D32),
    SERVICE("سامانه خدماتی", 0xFF6A1B9A);

    public static final AccentSource Companion = BANK;
    public final String label;
    public final int color;

    AccentSource(String label, int color) {
        this.label = label;
        this.color = color;
    }

    /** The colour stored under flutter.accent_NAME, or this source's own colour. */
    public int read(SharedPreferences prefs) {
        Object stored = prefs.getAll().get("flutter.accent_" + name());
        return stored instanceof Number ? ((Number) stored).intValue() : color;
    }

    public int colorFor(SharedPreferences prefs) {
        return read(prefs);
    }
}
