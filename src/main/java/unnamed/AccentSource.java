package unnamed;

public enum AccentSource {
}
