package unnamed;

public class ShortcutLocus {
}
