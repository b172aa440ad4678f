package unnamed;

public class RoleHelper {
}
