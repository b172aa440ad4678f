package unnamed;

public class NotifySettings {
}
