/*
 * Reads the method name and arguments of one channel call, runs the matching engine or activity
 * method on the calling thread, and posts the answer back through the activity's handler. Success,
 * failure and an unknown method each become their own runnable posted to that handler, so the
 * result is only touched on the handler's thread.
 */
package unnamed;

import ir.jalleno.payamyar.MainActivity;

import java.util.List;

/**
 * The sms channel's calls that ChannelHandler hands on, run on the activity's executor and
 * answered on the main thread. Built (activity, call, result) it runs birthdaySendNow.
 */
public class MethodTask implements Runnable {
    public final MethodCall call;
    public final MainActivity activity;
    public final MethodChannel.Result result;

    public MethodTask(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        this.call = call;
        this.activity = activity;
        this.result = result;
    }

    /**
     * Same as the other constructor with the first two arguments swapped; both build an identical
     * task.
     */
    public MethodTask(MethodCall call, MainActivity activity, MethodChannel.Result result) {
        this(activity, call, result);
    }

    @Override
    public void run() {
        try {
            Object value;
            switch (call.method) {
                case "birthdaySendNow":
                    value = ReceiverTask.sendBirthdayGreetings(activity);
                    break;
                case "sendSms": {
                    // Channel numbers may arrive as Integer or Long, so they are read as Number; a
                    // missing sim becomes -1 and a missing at becomes 0.
                    Number sim = (Number) call.argument("sim");
                    Number at = (Number) call.argument("at");
                    value = SmsEngine.INSTANCE.sendMessageAt(activity, (String) call.argument("to"), (String) call.argument("body"),
                            sim == null ? -1 : sim.intValue(), at == null ? 0L : at.longValue());
                    break;
                }
                case "simCards":
                    value = SmsEngine.listSimCards(activity);
                    break;
                case "permissionStatus":
                    value = activity.getPermissionStatus();
                    break;
                case "loadContacts":
                    value = activity.loadContacts();
                    break;
                case "matchContacts":
                    value = activity.matchContacts((List<String>) call.argument("addresses"));
                    break;
                case "contactPhoto":
                    value = activity.loadContactPhoto((String) call.argument("address"));
                    break;
                // An unknown method is reported through ResultNotifier and returns before the
                // success post, so the result is answered only once.
                default:
                    activity.handler.post(new ResultNotifier(result, 0));
                    return;
            }
            activity.handler.post(new SuccessRunnable(result, value, 0));
        } catch (Exception e) {
            activity.handler.post(new FailureRunnable(result, e, 0));
        }
    }
}
