package unnamed;

import android.content.Context;
import java.util.Arrays;
import java.util.List;

public class Helpers {
    /** Whether the user turned the floating overlay on. */
    public static boolean isAllowed(Context context) {
        return OverlayUtils.isEnabled(context);
    }

    public static List<Integer> listOf(Integer... items) {
        return Arrays.asList(items);
    }
}
