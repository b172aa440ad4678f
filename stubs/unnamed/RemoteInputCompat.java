package unnamed;

public class RemoteInputCompat {
}
