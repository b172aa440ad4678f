package unnamed;

public interface Invokable {
}
