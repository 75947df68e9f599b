/*
 * Forwards media playback events to an optional MediaEventListener by posting each call as a
 * Runnable on a Handler, so the listener runs on that handler's thread, not the caller's. The
 * constructor pairs the two: a handler is required and kept only when a listener is given, and
 * otherwise both stay null. Every on* method checks the listener first, which makes dispatching a
 * no-op when none was set and keeps the null handler from being used.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.internal.ads.zzgo;

/**
 * Dispatches events to a {@link MediaEventListener}.
 */
public final class EventDispatcher {

  public final Handler handler;
  public final MediaEventListener listener;

  /**
   * @param handler A handler for dispatching events; only required when a listener is given.
   * @param listener The listener to which events should be dispatched, or null.
   */
  public EventDispatcher(Handler handler, MediaEventListener listener) {
    // With no listener the handler is dropped, since no method will post to it.
    if (listener != null) {
      Preconditions.checkNotNull(handler);
      this.handler = handler;
    } else {
      this.handler = null;
    }
    this.listener = listener;
  }

  /**
   * Static accessor for the dispatcher's listener, which may be null.
   */
  public static MediaEventListener getListener(EventDispatcher dispatcher) {
    return dispatcher.listener;
  }

  public final void onDecoderInitialized(
      final String decoderName,
      final long initializedTimestampMs,
      final long initializationDurationMs) {
    if (listener != null) {
      // The arguments are final captures, so the posted Runnable delivers them unchanged when the
      // handler runs it later.
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onDecoderInitialized(
              decoderName, initializedTimestampMs, initializationDurationMs);
        }
      });
    }
  }

  public final void onEnabled(final MediaEvent mediaEvent) {
    if (listener != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onEnabled(mediaEvent);
        }
      });
    }
  }

  public final void onDisabled(final MediaEvent mediaEvent) {
    if (listener != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onDisabled(mediaEvent);
        }
      });
    }
  }

  public final void onAudioSessionId(final int audioSessionId) {
    if (listener != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onAudioSessionId(audioSessionId);
        }
      });
    }
  }

  public final void onDroppedFrames(final int count, final long elapsedMs, final long elapsedSinceLastFeedMs) {
    if (listener != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onDroppedFrames(count, elapsedMs, elapsedSinceLastFeedMs);
        }
      });
    }
  }

  public final void onAudioInputFormatChanged(final zzgo format) {
    if (listener != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onAudioInputFormatChanged(format);
        }
      });
    }
  }
}
