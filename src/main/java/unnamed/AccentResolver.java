package unnamed;

public class AccentResolver {
}
