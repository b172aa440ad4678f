package unnamed;

public class FragmentStrictPolicy {
}
