package ir.jalleno.payamyar;

/**
 * Thin subclass that simply reuses MainActivity's behaviour.
 */
public final class BubbleActivity extends MainActivity {
}
