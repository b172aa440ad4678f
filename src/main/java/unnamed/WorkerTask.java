/*
 * Reads all stored SMS newest first on a worker thread and cuts them into pages of PAGE rows. Only
 * the first page answers the method result. Each later page is posted to the main thread, and the
 * worker blocks on a fresh semaphore until that page is released, so at most one page waits in the
 * main queue at a time.
 */
package unnamed;

import android.database.Cursor;
import android.provider.Telephony;

import ir.jalleno.payamyar.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * loadAllMessages: answers the newest page of messages at once, then hands each further page to
 * Dart as messagesPage with the call's generation, waiting for each page to be taken.
 */
public class WorkerTask implements Runnable {
    /**
     * Example: 1200 messages go out as an answer of 500 followed by pages of 500 and 200.
     */
    public static final int PAGE = 500;
    public final int generation;
    public final MainActivity activity;
    public final MethodChannel.Result result;

    public WorkerTask(int generation, int kind, MainActivity activity, MethodChannel.Result result) {
        this.generation = generation;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        // The order of these columns fixes the indexes read below, 0 through 7.
        String[] columns = {Telephony.Sms._ID, Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY,
                Telephony.Sms.DATE, Telephony.Sms.TYPE, Telephony.Sms.READ, Telephony.Sms.SUBSCRIPTION_ID};
        try (Cursor c = activity.getContentResolver().query(Telephony.Sms.CONTENT_URI, columns, null, null, Telephony.Sms.DATE + " DESC")) {
            List<Map<String, Object>> page = new ArrayList<>();
            boolean first = true;
            while (c != null && c.moveToNext()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.getLong(0));
                m.put("thread", c.getLong(1));
                m.put("address", c.getString(2));
                m.put("body", c.getString(3));
                m.put("date", c.getLong(4));
                m.put("type", c.getInt(5));
                m.put("read", c.getInt(6) != 0);
                m.put("sub", c.getInt(7));
                page.add(m);
                // A page is handed on as soon as it fills, then a new list is started so the
                // handed list is never changed again.
                if (page.size() == PAGE) {
                    hand(page, first);
                    first = false;
                    page = new ArrayList<>();
                }
            }
            // With no messages first is still true, so the result is answered with an empty list.
            // With exactly 500 the leftover page is empty and nothing more is sent.
            if (first || !page.isEmpty()) hand(page, first);
        } catch (Exception e) {
            activity.handler.post(new FailureRunnable(result, e, 0));
        }
    }

    private void hand(List<Map<String, Object>> page, boolean first) throws InterruptedException {
        if (first) {
            activity.handler.post(new SuccessRunnable(result, page, 0));
            return;
        }
        // Starts with no permits, so acquire waits until the posted task releases one.
        Semaphore taken = new Semaphore(0);
        activity.handler.post(new ContentUriTask(activity, Collections.singletonMap("messages", page), generation, taken, 1));
        taken.acquire();
    }
}
