package unnamed;

public class UpdateInstallTask {
}
