/*
 * Records a one-time cancellation and passes it to an optional listener and an optional Android
 * CancellationSignal, calling both outside the lock. While those callbacks run, cancelInProgress
 * stays set, so setCancelListener waits for them to finish before replacing the listener. A
 * listener set after cancellation is called right away.
 */
package unnamed;

import android.os.CancellationSignal;

public final class CancellationHelper {
    public OnCancelListener cancelListener;
    public Object cancellationSignal;
    public boolean canceled;
    public boolean cancelInProgress;

    public interface OnCancelListener {
        void onCancel();
    }

    public void cancel() {
        OnCancelListener onCancelListener;
        Object signal;
        synchronized (this) {
            // Only the first call goes on; later calls return without calling the listener or
            // signal again.
            if (this.canceled) {
                return;
            }
            this.canceled = true;
            this.cancelInProgress = true;
            onCancelListener = this.cancelListener;
            signal = this.cancellationSignal;
        }
        try {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
            if (signal != null) {
                ((CancellationSignal) signal).cancel();
            }
        } finally {
            // This runs in finally, so threads blocked in waitForCancellation still wake if a
            // callback throws.
            synchronized (this) {
                this.cancelInProgress = false;
                notifyAll();
            }
        }
    }

    public void setCancelListener(OnCancelListener onCancelListener) {
        synchronized (this) {
            waitForCancellation();
            if (this.cancelListener == onCancelListener) {
                return;
            }
            this.cancelListener = onCancelListener;
            if (!this.canceled || onCancelListener == null) {
                return;
            }
        }
        // Already canceled: notify the new listener outside the lock
        onCancelListener.onCancel();
    }

    public final void waitForCancellation() {
        // Callers must hold this object's monitor, as wait requires. The loop rechecks the flag
        // after wakeups, and interrupts are swallowed.
        while (this.cancelInProgress) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
    }
}
