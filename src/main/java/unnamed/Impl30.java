/*
 * Answers inset queries straight from the platform WindowInsets. Each query turns the library's
 * type mask into a platform mask with TypeMasks.toPlatform, and getInsets and
 * getInsetsIgnoringVisibility turn the returned platform Insets back with
 * InsetsValues.fromPlatform.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class Impl30 extends InsetsImplBase {
    /**
     * Compat wrapper of the platform's consumed insets, built once when the class loads.
     */
    public static final InsetsCompat CONSUMED_COMPAT = InsetsCompat.toCompat(WindowInsets.CONSUMED, null);

    public Impl30(InsetsCompat rootWindowInsets, WindowInsets windowInsets) {
        super(rootWindowInsets, windowInsets);
    }

    /**
     * Nothing to set up on attach, since every query reads platformInsets directly.
     */
    @Override
    public void onAttachedToView(View view) {
    }

    @Override
    public InsetsValues getInsets(int n) {
        // The typed getInsets(int) and the related visibility queries on WindowInsets exist from
        // API level 30.
        return InsetsValues.fromPlatform(platformInsets.getInsets(TypeMasks.toPlatform(n)));
    }

    @Override
    public InsetsValues getInsetsIgnoringVisibility(int n) {
        return InsetsValues.fromPlatform(platformInsets.getInsetsIgnoringVisibility(TypeMasks.toPlatform(n)));
    }

    @Override
    public boolean isVisible(int n) {
        return platformInsets.isVisible(TypeMasks.toPlatform(n));
    }
}
