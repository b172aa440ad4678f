/*
 * Callback shape of a Kotlin suspend function taking one payload.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendAction {

   Object process(Object payload, Continuation continuation);
}
