/* Stand-in for the result type a SyncHolder keeps; nothing in this app stores one. */
package unnamed;

public class Result {
}
