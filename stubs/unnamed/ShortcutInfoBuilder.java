package unnamed;

public class ShortcutInfoBuilder {
}
