package unnamed;

public class AppFragment {
}
