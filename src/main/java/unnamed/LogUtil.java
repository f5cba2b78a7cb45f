package unnamed;

import android.util.Log;

public final class LogUtil {
    /**
     * Level 2 is Log.VERBOSE.
     */
    public static void logVerbose(String tag, String message) {
        if (Log.isLoggable(tag, 2)) Log.v(tag, message);
    }

    /**
     * Level 5 is Log.WARN.
     */
    public static void logWarn(String tag, String message) {
        if (Log.isLoggable(tag, 5)) Log.w(tag, message);
    }
}
