/* Stand-in for androidx CreationExtras; this app passes none. */
package unnamed;

public class ModelExtras {
}
