package ir.jalleno.payamyar;

public class SendStatusReceiver {
}
