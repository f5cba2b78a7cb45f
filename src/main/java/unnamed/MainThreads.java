package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Hands out a handler on the main thread's looper. */
public final class MainThreads {
    /**
     * Each call makes a new handler, but all of them post to the one main queue.
     */
    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
