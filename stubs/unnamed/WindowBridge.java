/* Stand-in for androidx.window's ConsumerAdapter: subscribes a reference to the component's layout updates. */
package unnamed;

import android.app.Activity;
import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;
import java.util.function.Consumer;
import kotlin.reflect.KClass;

public class WindowBridge {
    /**
     * The type argument is ignored; androidx's ConsumerAdapter casts each delivered value to it.
     */
    public CallbackHandle register(WindowLayoutComponent component, KClass type, Activity activity, BoundMethodReference reference)
            throws NoSuchMethodException {
        Consumer<WindowLayoutInfo> consumer = info -> {
            try {
                reference.invoke(info);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
        component.addWindowLayoutInfoListener(activity, consumer);
        return new CallbackHandle(WindowLayoutComponent.class.getMethod("removeWindowLayoutInfoListener", Consumer.class),
                component, new Object[]{consumer});
    }
}
