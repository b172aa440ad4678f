package unnamed;

public class Api29 {
}
