/*
 * Abstract timing probe: subclasses start, stop, reset and flush it, give the current time, wrap
 * runnables and record values per token.
 */
package unnamed;

public abstract class Probe {

    public abstract void start();

    public abstract void stop();

    public abstract long currentTime();

    public abstract void onThreadStart(Thread thread);

    public abstract void reset();

    public abstract void flush();

    public abstract Runnable wrapRunnable(Runnable delegate);

    public abstract void recordEvent(Object token, long value);
}
