package unnamed;

public class ReleasingCallback {
}
