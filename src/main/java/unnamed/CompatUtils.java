package unnamed;

public class CompatUtils {
}
