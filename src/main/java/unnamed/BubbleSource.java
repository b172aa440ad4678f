package unnamed;

public enum BubbleSource {
}
