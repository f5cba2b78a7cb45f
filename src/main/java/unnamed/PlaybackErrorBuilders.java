package unnamed;

import android.media.metrics.PlaybackErrorEvent;

/** Factory to create builders for {@link PlaybackErrorEvent} objects. */
public abstract class PlaybackErrorBuilders {

  /** Returns a new builder for a {@link PlaybackErrorEvent}. */
  public static PlaybackErrorEvent.Builder createBuilder() {
    // PlaybackErrorEvent exists only from API level 31, so callers must check the SDK version
    // first.
    return new PlaybackErrorEvent.Builder();
  }
}
