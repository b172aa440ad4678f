package unnamed;

/** Placeholder click task of the SIM and send buttons, whose real listeners are set right after. */
public class ChoiceTask implements Task {
    public final int kind;

    public ChoiceTask(int kind) {
        this.kind = kind;
    }

    @Override
    public Object execute() {
        return null;
    }
}
