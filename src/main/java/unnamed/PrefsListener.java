/*
 * Listens for preference changes and rebuilds the floating service's overlays.
 */
package unnamed;

import android.content.SharedPreferences;

import ir.jalleno.payamyar.FloatingNotifications;

/** Redraws the overlays when a setting changes. */
public class PrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final FloatingNotifications service;

    public PrefsListener(FloatingNotifications service) {
        this.service = service;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The key is ignored, so every changed key triggers a full rebuild, and one batch of edits
        // can rebuild several times.
        service.rebuildOverlays();
    }
}
