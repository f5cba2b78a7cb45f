package unnamed;

import android.util.Log;

public final class LogUtil {
    /**
     * Level 2 is Log.VERBOSE. The result of the check is discarded.
     */
    public static void logVerbose(String tag, String message) {
        Log.isLoggable(tag, 2);
    }

    /**
     * Level 5 is Log.WARN.
     */
    public static void logWarn(String tag, String message) {
        Log.isLoggable(tag, 5);
    }
}
