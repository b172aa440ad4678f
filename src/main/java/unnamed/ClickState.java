package unnamed;

/** A small int shared between listeners: a selection index, a pointer id or a moved flag. */
public class ClickState {
    public int value;
}
