package unnamed;

/** Set once the answer it guards has been given. */
public class OnceFlag {
    public boolean done;
}
