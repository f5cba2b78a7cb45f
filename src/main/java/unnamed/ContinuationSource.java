/*
 * Abstract source that reports readiness and hands out continuations for a given token.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class ContinuationSource {

    public abstract boolean isReady(Object token);

    public abstract Continuation[] getContinuations(Object token);
}
