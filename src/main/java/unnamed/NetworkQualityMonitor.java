/*
 * Turns transfer samples into a throughput class. addSample converts bytes over elapsed time into
 * a speed and keeps a running average over windows of five samples, or two for the first verdict
 * while quality is UNKNOWN. It then maps that average into bands from POOR to EXCELLENT. When the
 * band changes and a listener is set, a notifier is posted to the main-thread executor. The
 * singleton is created with double-checked locking.
 */
package unnamed;

public class NetworkQualityMonitor {
  public static NetworkQualityMonitor instance;
  public ConnectionQuality quality = ConnectionQuality.UNKNOWN;
  public int average = 0;
  public int sampleCount = 0;
  public ConnectionQualityListener callback;
  public int reportedAverage = 0;

  public static ConnectionQuality getQuality(NetworkQualityMonitor monitor) {
    return monitor.quality;
  }

  public static int getReportedAverage(NetworkQualityMonitor monitor) {
    return monitor.reportedAverage;
  }

  public static ConnectionQualityListener getCallback(NetworkQualityMonitor monitor) {
    return monitor.callback;
  }

  public static NetworkQualityMonitor getInstance() {
    if (instance == null) {
      synchronized (NetworkQualityMonitor.class) {
        if (instance == null) {
          instance = new NetworkQualityMonitor();
        }
      }
    }
    return instance;
  }

  public synchronized void addSample(long bytesReceived, long timeElapsed) {
    // Drops zero-duration samples and any under 20000 bytes, so short bursts do not skew the
    // average.
    if (timeElapsed == 0 || bytesReceived < 20000) {
      return;
    }
    // Bytes times 8 over elapsed time; e.g. 50000 bytes in 400 gives 1000.
    double speed = ((bytesReceived * 1.0) / timeElapsed) * 8;
    if (speed < 10) {
      return;
    }
    // running average over the samples of the current window
    average = (int) (((average * sampleCount) + speed) / (sampleCount + 1));
    sampleCount++;
    // E.g. speeds 100 then 300 while UNKNOWN average to 200, which reports MODERATE after two
    // samples; the window is not reset then, so it runs on to five.
    if (sampleCount == 5 || (quality == ConnectionQuality.UNKNOWN && sampleCount == 2)) {
      ConnectionQuality oldQuality = quality;
      reportedAverage = average;
      if (average <= 0) {
        quality = ConnectionQuality.UNKNOWN;
      } else if (average < 150) {
        quality = ConnectionQuality.POOR;
      } else if (average < 550) {
        quality = ConnectionQuality.MODERATE;
      } else if (average < 2000) {
        quality = ConnectionQuality.GOOD;
      } else if (average > 2000) {
        quality = ConnectionQuality.EXCELLENT;
      }
      // Only a full five-sample window starts over; the early two-sample verdict keeps
      // accumulating.
      if (sampleCount == 5) {
        average = 0;
        sampleCount = 0;
      }
      if (quality != oldQuality && callback != null) {
        {
          AppExecutors.getInstance().getExecutorSupplier().forMainThreadTasks().execute(new ConnectionQualityNotifier(this));
        }
      }
    }
  }
}
