package ir.jalleno.payamyar;

public class QueueReceiver {
}
