/*
 * Tests `ExecutorUtils`. It covers a thread pool whose threads are named by the first argument, an
 * async call that runs its callable on a worker and hands the result to the main looper, a
 * blocking call with a timeout, and an executor that posts to a `Handler`. The tests pin down how
 * the timeout, a task failure and a dead looper are reported.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ExecutorUtilsTest {
    @Test
    public void asyncCallRunsOnWorkerAndAnswersOnMainThread() throws Exception {
        ThreadPoolExecutor executor = ExecutorUtils.newTimeoutExecutor("worker", 0, 1000);
        AtomicReference<String> worker = new AtomicReference<>();
        AtomicReference<Object> answer = new AtomicReference<>();
        AtomicReference<Thread> answeredOn = new AtomicReference<>();
        // The callable runs on a pool thread named "worker". The result callback is expected to
        // run on the main looper's thread.
        ExecutorUtils.executeAsync(executor, () -> {
            worker.set(Thread.currentThread().getName());
            return 42;
        }, result -> {
            answer.set(result);
            answeredOn.set(Thread.currentThread());
        });
        long end = System.currentTimeMillis() + 5000;
        // The result arrives as a main-looper message, so the loop runs that looper until the
        // answer shows up or 5 s pass.
        while (answer.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(42, answer.get());
        assertEquals("worker", worker.get());
        assertEquals(Looper.getMainLooper().getThread(), answeredOn.get());
        assertEquals("done", ExecutorUtils.callWithTimeout(executor, () -> "done", 1000));
    }

    @Test
    public void timeoutFailureAndShutDownHandlerAreReported() throws Exception {
        ThreadPoolExecutor executor = ExecutorUtils.newTimeoutExecutor("slow", 0, 1000);
        // The task sleeps 2000 ms against a 50 ms limit. The timeout is expected as an
        // `InterruptedException` with the message "timeout".
        Exception timeout = assertThrows(Exception.class, () -> ExecutorUtils.callWithTimeout(
                executor, () -> {
                    Thread.sleep(2000);
                    return null;
                }, 50));
        assertTrue(timeout instanceof InterruptedException);
        assertEquals("timeout", timeout.getMessage());
        // Interrupts the task that is still sleeping, so it does not outlive the test.
        executor.shutdownNow();

        RuntimeException failed = assertThrows(RuntimeException.class, () ->
                ExecutorUtils.callWithTimeout(ExecutorUtils.newTimeoutExecutor("fail", 0, 1000),
                        () -> {
                            throw new IllegalStateException("boom");
                        }, 1000));
        // The task's exception is expected two causes deep inside the `RuntimeException` that the
        // caller receives.
        assertEquals("boom", failed.getCause().getCause().getMessage());

        HandlerThread thread = new HandlerThread("gone");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        // Quitting and then joining ensures that the looper is gone before anything is posted. The
        // executor is expected to refuse the post with `RejectedExecutionException`.
        thread.quit();
        thread.join();
        assertThrows(RejectedExecutionException.class,
                () -> ExecutorUtils.fromHandler(handler).execute(() -> { }));
    }
}
