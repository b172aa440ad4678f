/*
 * Holds a raw contact id; zero makes HandlerHolder.builderFor point at the batch's first insert
 * instead.
 */
package unnamed;

public class LongBox {
    public long rawContactId;
}
