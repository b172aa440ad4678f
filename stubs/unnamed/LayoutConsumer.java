package unnamed;

public interface LayoutConsumer {
}
