package unnamed;

public class ActionSize {
}
