/*
 * Iterator whose hasNext takes a coroutine Continuation and may suspend; next does not.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendIterator {
    Object hasNext(Continuation continuation);

    Object next();
}
