package unnamed;

public class ProgressStyle {
}
