package host;

import android.os.SystemClock;

import java.time.Duration;
import java.time.Instant;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The host's clock as a device has it: real time passes. Robolectric's clock only moves when a test
 * moves it; this shadow moves it forward by the real time that has passed whenever the clock is read,
 * and a ticker keeps it moving for loopers that wait on it, and {@code SystemClock.sleep} really
 * sleeps. Register it with {@code @Config(shadows = RealTimeSystemClock.class)}.
 */
@Implements(SystemClock.class)
public class RealTimeSystemClock extends ShadowPausedSystemClock {
    /**
     * Volatile because the ticker thread reads it without the lock. Null means no baseline yet, or
     * the clock was reset.
     */
    private static volatile Instant start;
    private static long startUptime;
    private static Thread ticker;

    /**
     * Moves the paused clock up to the real time since the baseline, and never back. For example,
     * with a baseline uptime of 100 ms and 40 ms of real time passed, a clock at 120 is advanced
     * by 20. A clock that a test already moved past that point is left alone.
     */
    private static void catchUp() {
        startTicker();
        // Read once, because reset() may clear the field while this runs.
        Instant since = start;
        if (since == null) {
            return;
        }
        long behind = startUptime + Duration.between(since, Instant.now()).toMillis() - ShadowPausedSystemClock.uptimeMillis();
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
    }

    private static synchronized void startTicker() {
        if (ticker == null) {
            // The baseline is taken before the thread starts, so its first catch-up already has
            // both values.
            startUptime = ShadowPausedSystemClock.uptimeMillis();
            start = Instant.now();
            ticker = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                    catchUp();
                }
            }, "real-time-clock");
            // A daemon thread does not keep the test JVM alive after the run.
            ticker.setDaemon(true);
            ticker.start();
        }
    }

    /** Whether this clock is in use (the test registered it and something read the time). */
    static boolean running() {
        return ticker != null;
    }

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt visible to the caller; the clock still catches up for the time
            // actually slept.
            Thread.currentThread().interrupt();
        }
        catchUp();
    }

    @Implementation
    protected static long uptimeMillis() {
        catchUp();
        return ShadowPausedSystemClock.uptimeMillis();
    }

    @Implementation
    protected static long elapsedRealtime() {
        catchUp();
        return ShadowPausedSystemClock.elapsedRealtime();
    }

    @Implementation
    protected static long uptimeNanos() {
        catchUp();
        return ShadowPausedSystemClock.uptimeNanos();
    }

    @Implementation
    protected static long elapsedRealtimeNanos() {
        catchUp();
        return ShadowPausedSystemClock.elapsedRealtimeNanos();
    }

    @Resetter
    public static synchronized void reset() {
        // The interrupt ends the ticker loop. Clearing start makes a catch-up already in flight
        // return without advancing the fresh clock.
        if (ticker != null) {
            ticker.interrupt();
        }
        ticker = null;
        start = null;
        ShadowPausedSystemClock.reset();
    }
}
