package unnamed;

public class PinVault {
}
