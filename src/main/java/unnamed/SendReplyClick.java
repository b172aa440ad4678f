package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.jalleno.payamyar.FloatingNotifications;

import java.util.List;
import java.util.Map;

/**
 * The banner's send button: sends the typed reply on the chosen SIM and marks the sender read,
 * which also takes the sender off the overlay and closes its banner.
 */
public class SendReplyClick implements View.OnClickListener {
    private final EditText input;
    private final FloatingNotifications service;
    private final String address;
    private final List simCards;
    private final ClickState simIndex;
    private final TextView simButton;
    private final TextView send;

    public SendReplyClick(EditText input, FloatingNotifications service, String address, List simCards,
                          ClickState simIndex, TextView simButton, TextView send) {
        this.input = input;
        this.service = service;
        this.address = address;
        this.simCards = simCards;
        this.simIndex = simIndex;
        this.simButton = simButton;
        this.send = send;
    }

    @Override
    public void onClick(View view) {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return;
        simButton.setEnabled(false);
        send.setEnabled(false);
        int sim = ((Number) ((Map) simCards.get(simIndex.value)).get("id")).intValue();
        try {
            SmsEngine.INSTANCE.sendMessage(service, address, text, sim);
            SmsEngine.markRead(service, address);
        } catch (RuntimeException e) {
            simButton.setEnabled(true);
            send.setEnabled(true);
            Toast.makeText(service, "ارسال پیامک انجام نشد", Toast.LENGTH_SHORT).show();
        }
    }
}
