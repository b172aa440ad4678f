/* Stand-in for androidx.window's consumer adapter subscription: the call that unsubscribes. */
package unnamed;

import java.lang.reflect.Method;

public class CallbackHandle {
    public final Method method;
    public final Object receiver;
    public final Object[] args;

    public CallbackHandle(Method method, Object receiver, Object[] args) {
        this.method = method;
        this.receiver = receiver;
        this.args = args;
    }
}
