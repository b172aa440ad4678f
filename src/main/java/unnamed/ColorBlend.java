package unnamed;

import android.graphics.Color;

public class ColorBlend {
    /** Mixes the two colours channel by channel; ratio 0 gives from, 1 gives to. */
    public static int blend(int from, int to, float ratio) {
        float keep = 1 - ratio;
        return Color.argb(Math.round(Color.alpha(from) * keep + Color.alpha(to) * ratio),
                Math.round(Color.red(from) * keep + Color.red(to) * ratio),
                Math.round(Color.green(from) * keep + Color.green(to) * ratio),
                Math.round(Color.blue(from) * keep + Color.blue(to) * ratio));
    }
}
