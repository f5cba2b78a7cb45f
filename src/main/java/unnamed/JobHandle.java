package unnamed;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.com3;

/**
 * Adds access to the cancellation exception on top of com3.
 */
public interface JobHandle extends com3 {
   CancellationException getCancellationException();
}
