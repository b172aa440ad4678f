package unnamed;

public class BoundMethodReference {
}
