package unnamed;

public class FragmentLogging {
}
