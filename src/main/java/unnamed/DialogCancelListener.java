/*
 * Passes a dialog cancel event to the owning BaseDialogFragment, using the fragment's own dialog
 * rather than the DialogInterface it receives, and drops the event if the fragment has no dialog
 * at that moment.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final BaseDialogFragment owner;

    public DialogCancelListener(BaseDialogFragment dialogFragment) {
        this.owner = dialogFragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        BaseDialogFragment dialogFragment = this.owner;
        Dialog dialog = dialogFragment.dialog;
        if (dialog != null) {
            dialogFragment.onCancel(dialog);
        }
    }
}
