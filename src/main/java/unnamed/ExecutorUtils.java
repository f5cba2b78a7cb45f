/*
 * Helpers for running work on other threads. callWithTimeout blocks the caller for a bounded time.
 * newTimeoutExecutor builds a single-thread pool whose thread exits when idle. fromHandler adapts
 * an Android Handler to an Executor. executeAsync runs a callable on any executor, and
 * CallbackTask posts the result to the handler from MainThreads.getHandler(), so the consumer runs
 * on that handler's thread rather than the worker. Pool threads set their Android process priority
 * when they start, before running the task.
 */
package unnamed;

import android.os.Handler;

import androidx.core.util.Consumer;
import androidx.core.util.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ExecutorUtils {

    public static Object callWithTimeout(ExecutorService executor, Callable callable, int timeoutMillis) {
        try {
            // submit wraps the callable in a Future; the calling thread then blocks in get for at
            // most timeoutMillis.
            Future future = executor.submit(callable);
            try {
                return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                // A failure inside the callable arrives wrapped as ExecutionException and is
                // wrapped again as an unchecked RuntimeException.
                throw new RuntimeException(e);
            } catch (InterruptedException e) {
                throw e;
            } catch (TimeoutException e) {
                // A timeout is reported as InterruptedException, so callers see one exception type
                // for both interruption and timeout; nothing here cancels the task, so it keeps
                // running after the timeout.
                throw new InterruptedException("timeout");
            }
        } catch (Throwable t) {
            // Every Throwable, including the checked InterruptedException, is rethrown unchanged
            // through sneakyThrow, so the method needs no throws clause; sneakyThrow never returns
            // normally.
            throw sneakyThrow(t);
        }
    }

    public static ThreadPoolExecutor newTimeoutExecutor(String name, int priority, int keepAliveMillis) {
        // Core size 0, maximum 1 and an unbounded deque: tasks queue up and run one at a time on a
        // single thread, because the pool only grows past core size when the queue refuses a task,
        // which an unbounded deque never does.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, keepAliveMillis, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(name, priority));
        // Lets the idle thread exit after keepAliveMillis, so the pool holds no thread between
        // bursts of work.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    public static Executor fromHandler(Handler handler) {
        return new HandlerExecutor(handler);
    }

    public static void executeAsync(Executor executor, Callable callable, Consumer resultCallback) {
        // The handler is fetched now, on the calling thread, and CallbackTask uses it later to
        // deliver the result.
        executor.execute(new CallbackTask(MainThreads.getHandler(), callable, resultCallback));
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged while
        // the compiler treats the throw as unchecked.
        throw (T) thrown;
    }

    public static class HandlerExecutor implements Executor {
        public final Handler handler;

        public HandlerExecutor(Handler handler) {
            // A null handler fails here at construction, so execute never runs with one.
            this.handler = Preconditions.checkNotNull(handler);
        }

        @Override
        public void execute(Runnable runnable) {
            // Handler.post returns false when its looper is exiting; that is reported as
            // RejectedExecutionException.
            if (!this.handler.post(Preconditions.checkNotNull(runnable))) {
                throw new RejectedExecutionException(this.handler + " is shutting down");
            }
        }
    }

    public static class CallbackTask implements Runnable {
        public Callable callable;
        public Consumer callback;
        public Handler handler;

        public CallbackTask(Handler handler, Callable callable, Consumer resultCallback) {
            this.callable = callable;
            this.callback = resultCallback;
            this.handler = handler;
        }

        @Override
        public void run() {
            Object result;
            try {
                // Any Exception thrown by the callable is swallowed and delivered as a null
                // result; an Error is not caught, and then no callback is posted.
                result = this.callable.call();
            } catch (Exception e) {
                result = null;
            }
            final Consumer resultCallback = this.callback;
            final Object finalResult = result;
            // The callback is posted rather than called, so it runs on the handler's thread, not
            // on the executor thread.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.accept(finalResult);
                }
            });
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public String name;
        public int priority;

        public NamedThreadFactory(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new PriorityThread(runnable, this.name, this.priority);
        }

        public static class PriorityThread extends Thread {
            public final int priority;

            public PriorityThread(Runnable runnable, String name, int priority) {
                super(runnable, name);
                this.priority = priority;
            }

            @Override
            public void run() {
                // Process.setThreadPriority acts on the calling thread, so it must run inside the
                // new thread; the value is an Android process priority, not a java.lang.Thread
                // priority.
                android.os.Process.setThreadPriority(this.priority);
                super.run();
            }
        }
    }
}
