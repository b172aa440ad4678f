/*
 * Holds shared constants for a segment-based semaphore: a spin-cycle limit and a segment size read
 * from system properties with defaults of 100 and 16, and four named state objects.
 */
package unnamed;

public abstract class SemaphoreSettings {
    public static final int MAX_SPIN_CYCLES = SystemProperties.intProperty("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 12);
    public static final SemaphoreState PERMIT = new SemaphoreState("PERMIT", 3);
    public static final SemaphoreState TAKEN = new SemaphoreState("TAKEN", 3);
    public static final SemaphoreState BROKEN = new SemaphoreState("BROKEN", 3);
    public static final SemaphoreState CANCELLED = new SemaphoreState("CANCELLED", 3);
    public static final int SEGMENT_SIZE = SystemProperties.intProperty("kotlinx.coroutines.semaphore.segmentSize", 16, 12);
}
