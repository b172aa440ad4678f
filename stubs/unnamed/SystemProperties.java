package unnamed;

public class SystemProperties {
}
