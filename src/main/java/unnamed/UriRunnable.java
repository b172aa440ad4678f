package unnamed;

import android.content.Intent;
import android.net.Uri;

import ir.jalleno.payamyar.MainActivity;

/** Opens the saved vCard in the system's contacts app, which asks before importing it. */
public class UriRunnable implements Runnable {
    public final Uri uri;
    public final HandlerHolder holder;

    public UriRunnable(Uri uri, int kind, HandlerHolder holder) {
        this.uri = uri;
        this.holder = holder;
    }

    @Override
    public void run() {
        ((MainActivity) holder.activity).startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "text/x-vcard").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
