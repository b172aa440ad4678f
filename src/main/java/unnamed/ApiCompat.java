/*
 * Thin static wrappers, each forwarding to a single newer-API platform call; none of them checks
 * the SDK level, so callers must do that first.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.SurfaceControl;
import android.view.View;

import java.util.ArrayList;

public abstract class ApiCompat {
    public static PackageManager.ResolveInfoFlags defaultResolveFlags() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    /**
     * Uses the typed lookup added in API 33 and returns null when the key is missing.
     */
    public static ArrayList getSelectedItems(Bundle bundle) {
        return bundle.getParcelableArrayList("selectedItems",
                Parcelable.class
        );
    }

    public static void noop() {
    }

    /**
     * Blocks the calling thread until the fence signals, with no timeout.
     */
    public static void awaitFence(SyncFence fence) {
        fence.awaitForever();
    }

    public static void limitImageCount(ImageReader.Builder builder) {
        // Caps the reader at seven images acquired at the same time.
        builder.setMaxImages(7);
    }

    public static void showSurface(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void setPrivateFormat(ImageReader.Builder builder) {
        builder.setImageFormat(
                ImageFormat.PRIVATE
        );
    }

    public static void setUsageFlags(ImageReader.Builder builder) {
        builder.setUsage(
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE
        );
    }
}
