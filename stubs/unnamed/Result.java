package unnamed;

public class Result {
}
