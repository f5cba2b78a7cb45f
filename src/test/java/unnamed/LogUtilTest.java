/*
 * Checks that `LogUtil` writes a message only when Android reports the tag as loggable at that
 * level. Robolectric's `ShadowLog` is used to switch the verbose level on and to read back what
 * was written.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Test
    public void writesOnlyWhenTheTagIsLoggableAtThatLevel() {
        // Verbose is not enabled for the tag yet, so this message is expected to be dropped, while
        // the warning below gets through.
        LogUtil.logVerbose("recipes", "hidden");
        LogUtil.logWarn("recipes", "warned");
        // From here on the tag is loggable at verbose, so the same call writes.
        ShadowLog.setLoggable("recipes", Log.VERBOSE);
        LogUtil.logVerbose("recipes", "shown");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("recipes");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("warned", logs.get(0).msg);
        assertEquals(Log.VERBOSE, logs.get(1).type);
        assertEquals("shown", logs.get(1).msg);
    }
}
