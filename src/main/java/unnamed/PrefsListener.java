package unnamed;

public class PrefsListener {
}
