package unnamed;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

/**
 * Adds access to the cancellation exception on top of Job.
 */
public interface JobHandle extends Job {
   CancellationException getCancellationException();
}
