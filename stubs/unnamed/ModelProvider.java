package unnamed;

public class ModelProvider {
}
