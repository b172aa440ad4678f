package unnamed;

public class SwitchTask {
}
