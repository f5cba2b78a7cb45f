/*
 * Static holder whose only member is a zero-length Continuation array.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Shared empty continuation array.
 */
public abstract class Continuations {
    public static final Continuation[] EMPTY_CONTINUATIONS = new Continuation[0];
}
