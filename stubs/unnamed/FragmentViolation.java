package unnamed;

public class FragmentViolation {
}
