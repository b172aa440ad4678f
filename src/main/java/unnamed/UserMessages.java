package unnamed;

public class UserMessages {
}
