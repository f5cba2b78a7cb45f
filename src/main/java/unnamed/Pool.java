/*
 * An ArrayPool with untyped arrays. The default methods forward ArrayPool's typed put, clearMemory
 * and trimMemory to put, clear and trim, so an implementer supplies those.
 */
package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public interface Pool extends ArrayPool {
    Object get(int length, Class arrayClass);

    void trim(int trimStrategy);

    void clear();

    void put(Object array);

    Object getExact(int length, Class arrayClass);

    // ArrayPool's members, each handed to its counterpart above.
    @Override
    default <T> void put(T array, Class<T> arrayClass) {
        put(array);
    }

    @Override
    default void clearMemory() {
        clear();
    }

    @Override
    default void trimMemory(int level) {
        trim(level);
    }
}
