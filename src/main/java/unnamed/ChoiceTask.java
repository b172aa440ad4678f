package unnamed;

public class ChoiceTask {
}
