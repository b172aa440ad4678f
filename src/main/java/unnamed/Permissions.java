package unnamed;

public class Permissions {
}
