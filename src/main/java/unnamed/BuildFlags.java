package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Build-time switches read at start-up.
 */
public class BuildFlags {

    /**
     * Test ads are used on debuggable builds.
     */
    public static boolean shouldUseTestAds(Context context) {
        // FLAG_DEBUGGABLE follows the manifest's debuggable setting, which debug builds turn on.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
