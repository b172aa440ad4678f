/* Stand-in for androidx DataStore's InterProcessCoordinator; one process here. */
package unnamed;

public class ProcessCoordinator {
}
