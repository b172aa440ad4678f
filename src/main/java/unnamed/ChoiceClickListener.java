package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** The banner's SIM button: each tap moves to the next SIM and shows its label. */
public class ChoiceClickListener implements View.OnClickListener {
    private final ClickState index;
    private final List simCards;
    private final TextView button;

    public ChoiceClickListener(ClickState index, List simCards, TextView button) {
        this.index = index;
        this.simCards = simCards;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        index.value = (index.value + 1) % simCards.size();
        button.setText("سیم‌کارت: " + ((Map) simCards.get(index.value)).get("label"));
    }
}
