/*
 * On every widget update it calls goAsync and runs ReceiverTask on a new thread with the value 2
 * and the PendingResult, without using the manager or the widget ids.
 */
package ir.jalleno.payamyar;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import unnamed.ReceiverTask;

/**
 * ویجت صفحهٔ اصلی برای صندوق ورودی؛ به‌روزرسانی روی یک نخ جدا انجام می‌شود.
 */
public final class InboxWidget extends AppWidgetProvider {

    @Override
    public final void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        PendingResult pendingResult = goAsync();
        new Thread(new ReceiverTask(context, pendingResult, 2)).start();
    }
}
