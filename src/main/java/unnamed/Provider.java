/*
 * Supplies a Handle through its single method, getHandle.
 */
package unnamed;

public interface Provider {
    Handle getHandle();
}
