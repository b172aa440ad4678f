package unnamed;

import ir.jalleno.payamyar.MainActivity;

/** Kind 1 reschedules the birthday alarm; kind 2 refreshes the inbox widget, which a secure screen hides. */
public class ActivityTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public ActivityTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) ReceiverTask.scheduleBirthdays(activity);
        else ReceiverTask.updateWidgets(activity);
    }
}
