/* Stand-in for androidx DialogFragment as its cancel listener uses it. */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public class BaseDialogFragment {
    public Dialog dialog;

    public void onCancel(DialogInterface dialog) {
    }
}
