package unnamed;

public class AuthCallback {
}
