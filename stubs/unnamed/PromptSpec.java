package unnamed;

public class PromptSpec {
}
