package unnamed;

public class Api26 {
}
