package unnamed;

public class BiometricModel {
}
