package unnamed;

public class BiometricInjector {
}
