package unnamed;

public class OnceFlag {
}
