/*
 * Static wrappers that read and write the current value of an AtomicReference through plain get
 * and set calls.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AtomicRefs {

    public static final Object getValue(AtomicReference reference) {
        return reference.get();
    }

    public static final void setValue(AtomicReference reference, Object value) {
        reference.set(value);
    }
}
