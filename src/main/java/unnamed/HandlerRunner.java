package unnamed;

public class HandlerRunner {
}
