package unnamed;

public class PendingDialog {
}
