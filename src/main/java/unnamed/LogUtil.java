/*
 * Writes verbose or warning messages only when Android reports that level as loggable for the tag.
 */
package unnamed;

import android.util.Log;

public final class LogUtil {
    public static void logVerbose(String tag, String message) {
        if (Log.isLoggable(tag, Log.VERBOSE)) Log.v(tag, message);
    }

    public static void logWarn(String tag, String message) {
        if (Log.isLoggable(tag, Log.WARN)) Log.w(tag, message);
    }
}
