package unnamed;

public class ActionBuilder {
}
