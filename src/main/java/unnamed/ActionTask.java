package unnamed;

public class ActionTask {
}
