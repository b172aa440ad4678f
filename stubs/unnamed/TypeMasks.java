/* Stand-in for androidx.core's WindowInsetsCompat.TypeImpl30.toPlatformType. */
package unnamed;

import android.view.WindowInsets;

public class TypeMasks {
    public static int toPlatform(int typeMask) {
        int[] platform = {WindowInsets.Type.statusBars(), WindowInsets.Type.navigationBars(), WindowInsets.Type.captionBar(),
                WindowInsets.Type.ime(), WindowInsets.Type.systemGestures(), WindowInsets.Type.mandatorySystemGestures(),
                WindowInsets.Type.tappableElement(), WindowInsets.Type.displayCutout()};
        int result = 0;
        for (int i = 0; i < platform.length; i++) if ((typeMask & (1 << i)) != 0) result |= platform[i];
        return result;
    }
}
