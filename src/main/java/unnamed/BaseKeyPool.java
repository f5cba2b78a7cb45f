/*
 * Abstract pool of reusable keys. Subclasses supply create; get reuses a pooled key or makes a new
 * one, and offer hands a key back for reuse.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

/** Keeps up to 20 reusable keys (Glide's package-private BaseKeyPool). */
public abstract class BaseKeyPool {
    private static final int MAX_SIZE = 20;
    private final Queue<Poolable> keyPool = new ArrayDeque<>(MAX_SIZE);

    public Poolable get() {
        Poolable result = keyPool.poll();
        return result != null ? result : create();
    }

    /**
     * When 20 keys are already held, the offered key is dropped rather than growing the pool.
     */
    public void offer(Poolable key) {
        if (keyPool.size() < MAX_SIZE) {
            keyPool.offer(key);
        }
    }

    public abstract Poolable create();
}
