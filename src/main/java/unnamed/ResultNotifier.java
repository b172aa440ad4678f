package unnamed;

public class ResultNotifier {
}
