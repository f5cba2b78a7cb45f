/*
 * Interface for an object that reports whether it is active, closes with an optional cause,
 * registers a close handler, recovers values and makes suspending calls.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public interface Closer {
    boolean isActive();

    boolean close(Throwable cause);

    void invokeOnClose(Function1 handler);

    Object recover(Object value);

    Object suspendCall(Object value, Continuation continuation);


    abstract class DefaultImpls {
        public static boolean close(Closer closer, Throwable cause, int mask, Object thiz) {
            if (thiz != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
            } else {
                // Bit 0 of mask marks the cause argument as omitted, so it defaults to null; a
                // non-null thiz is rejected as a super call.
                if ((mask & 1) != 0) {
                    cause = null;
                }

                return closer.close(cause);
            }
        }
    }

}
