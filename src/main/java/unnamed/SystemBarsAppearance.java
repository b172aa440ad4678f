/*
 * Static wrappers over WindowInsetsController.setSystemBarsAppearance; each call changes only the
 * bits in its mask and leaves other appearance bits unchanged.
 */
package unnamed;

import android.view.WindowInsetsController;

public abstract class SystemBarsAppearance {

    public static void clearSystemBarsAppearance(WindowInsetsController windowInsetsController, int mask) {
        // Passing 0 as the appearance with a mask clears exactly the bits in that mask.
        windowInsetsController.setSystemBarsAppearance(0, mask);
    }

    public static void setLightNavigationBars(WindowInsetsController windowInsetsController, int appearance) {
        // Any appearance bits outside APPEARANCE_LIGHT_NAVIGATION_BARS are ignored by the mask, so
        // pass that flag to turn it on or 0 to turn it off.
        windowInsetsController.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void setLightStatusBars(WindowInsetsController windowInsetsController, int appearance) {
        windowInsetsController.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
