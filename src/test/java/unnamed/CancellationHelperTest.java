/*
 * Checks that `CancellationHelper.cancel` calls the listener and cancels the attached
 * `CancellationSignal` only once, even when it is called twice. A listener set after cancellation
 * is expected to run at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.CancellationSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancellationHelperTest {
    @Test
    public void cancelRunsListenerAndSignalOnceAndLateListenerAtOnce() {
        CancellationHelper helper = new CancellationHelper();
        // Slot 0 counts calls to the listener set before cancelling, and slot 1 counts calls to
        // the listener set afterwards.
        int[] calls = new int[2];
        CancellationSignal signal = new CancellationSignal();
        helper.cancellationSignal = signal;
        helper.setCancelListener(() -> calls[0]++);
        helper.cancel();
        helper.cancel();
        assertEquals(1, calls[0]);
        assertTrue(signal.isCanceled());
        helper.setCancelListener(() -> calls[1]++);
        assertEquals(1, calls[1]);
    }
}
