package unnamed;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

public class SoundPlayer {
    public static void playSentSound(Context context) {
        Ringtone tone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (tone != null) tone.play();
    }
}
