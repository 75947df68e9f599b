/*
 * Relays speed-test engine events to a speed-check fragment's screen. The phases run ping, then
 * download, then upload. Each result stops the blink on the finished phase's title and starts it
 * on the next one, while live updates move the needle and show a one-decimal value. On completion
 * or error the stored ping and download values are zeroed, the needle returns to 0 and the running
 * state is cleared. Completion also saves a result and opens its screen a second later.
 */
package unnamed;

import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.activity.SpeedCheckResultActivity;
import app.fragment.SpeedCheckFragment;
import app.module.SpeedTest;

import com.internet.speedtest.networkmaster.R;
import com.dalvetix.speedspotapi.SpeedTestAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SpeedTestCallback implements SpeedTestAPI.SpeedTestListener {
  public final SpeedCheckFragment fragment;

  public SpeedTestCallback(SpeedCheckFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPingResult(int pingMs, int color, String unit) {
    // Stores the ping, hides the spinner shown at start and marks the run active, then hands the
    // blink from the ping title to the download title.
    SpeedCheckFragment.setPingMs(fragment, pingMs);
    if (fragment.progress != null) {
      fragment.progress.setVisibility(View.GONE);
    }
    if (fragment.tvPingValue != null) {
      fragment.tvPingValue.setText(Html.fromHtml(fragment.getString(R.string.speed_test_ping_w, pingMs, "ms")));
    }
    SpeedCheckFragment.applyTestRunning(fragment, true);
    SpeedCheckFragment.clearViewAnimation(fragment, fragment.tvPingTitle);
    SpeedCheckFragment.startBlinkFor(fragment, fragment.tvDownloadTitle);
  }

  @Override
  public void onExternalIP(String ip) {
  }

  @Override
  public void onDownloadUpdate(float downloadSpeedMbps, int color, String unit, float progress, ArrayList<Float> histogram) {
    // Live values are always converted with the fixed unit "Mbps", while final results use the
    // fragment's chosen unit.
    SpeedCheckFragment.animateNeedleTo(fragment, downloadSpeedMbps);
    fragment.tvSpeedTitle.setText(R.string.speed_test_download);
    fragment.tvSpeedValue.setText(String.format(Locale.ROOT, "%.1f", ShareUtils.convertToMbps(downloadSpeedMbps, "Mbps")));
  }

  @Override
  public void onDownloadResult(float downloadSpeedMbps, int color, String unit, ArrayList<Float> histogram) {
    // Keeps the final download speed and sweeps the needle back to 0 over 300 ms.
    SpeedCheckFragment.setDownloadSpeed(fragment, downloadSpeedMbps);
    SpeedCheckFragment.animateNeedleWithDuration(fragment, 0f, 300L);
    // Two decimals; Locale.ROOT keeps a dot as the decimal separator whatever the device locale
    // is.
    String formattedDownload = String.format(Locale.ROOT, "%.2f", ShareUtils.convertToMbps(downloadSpeedMbps, SpeedCheckFragment.getSpeedUnit(fragment)));
    fragment.tvDownloadValue.setText(Html.fromHtml(fragment.getString(R.string.speed_test_download_w, formattedDownload, SpeedCheckFragment.getSpeedUnit(fragment))));
    SpeedCheckFragment.clearViewAnimation(fragment, fragment.tvDownloadTitle);
    SpeedCheckFragment.startBlinkFor(fragment, fragment.tvUploadTitle);
  }

  @Override
  public void onUploadUpdate(float uploadSpeedMbps, int color, String unit, float progress, ArrayList<Float> histogram) {
    if (fragment.tvSpeedTitle != null) {
      fragment.tvSpeedTitle.setText(R.string.speed_test_upload);
      fragment.tvSpeedValue.setText(String.format(Locale.ROOT, "%.1f", ShareUtils.convertToMbps(uploadSpeedMbps, "Mbps")));
    }
    SpeedCheckFragment.animateNeedleTo(fragment, uploadSpeedMbps);
  }

  @Override
  public void onUploadResult(float uploadSpeedMbps, int color, String unit, ArrayList<Float> histogram) {
    // Formatted before the null check; ending the blink on the upload title leaves no title
    // blinking.
    String formattedUpload = String.format(Locale.ROOT, "%.2f", ShareUtils.convertToMbps(uploadSpeedMbps, SpeedCheckFragment.getSpeedUnit(fragment)));
    if (fragment.tvUploadValue != null) {
      fragment.tvUploadValue.setText(Html.fromHtml(fragment.getString(R.string.speed_test_upload_w, formattedUpload, SpeedCheckFragment.getSpeedUnit(fragment))));
    }
    SpeedCheckFragment.clearViewAnimation(fragment, fragment.tvUploadTitle);
  }

  @Override
  public void onSpeedTestStarted(String connection, String ssid, String internalIp, Integer signalStrength, String device) {
    // Clears earlier readings, marks the run active, hides the speed title and shows the spinner
    // until the ping result arrives.
    SpeedCheckFragment.resetDisplay(fragment);
    SpeedCheckFragment.applyTestRunning(fragment, true);
    if (fragment.tvSpeedTitle != null) {
      fragment.tvSpeedTitle.setVisibility(View.GONE);
    }
    if (fragment.progress != null) {
      fragment.progress.setVisibility(View.VISIBLE);
    }
    SpeedCheckFragment.startBlinkFor(fragment, fragment.tvPingTitle);
  }

  @Override
  public void onSpeedTestDone(boolean finished, String device, Date date, String connection, String connectionSub, String carrier, String ssid, String bssid, String encryptionType, String ip, String internalIp, String isp, Integer signalLevel, int pingMs, int pingColor, String pingUnit, float downloadSpeed, int downloadColor, String downloadUnit, ArrayList<Float> downloadHistogram, float downloadStability, long downloadedBytes, float uploadSpeed, int uploadColor, String uploadUnit, ArrayList<Float> uploadHistogram, float uploadStability, long uploadedBytes, int emailQuality, int browseQuality, int gameQuality, int streamQuality, int videochatQuality, Location location, Long speedTestId) {
    String pingFormatted;
    // A missing signal level becomes 0, so the result object always receives a value.
    Integer safeSignalLevel = signalLevel == null ? 0 : signalLevel;
    // Zeros the stored ping and download values and swings the needle back over 500 ms, the same
    // reset the error path performs.
    SpeedCheckFragment.setPingMs(fragment, 0);
    SpeedCheckFragment.setDownloadSpeed(fragment, 0f);
    SpeedCheckFragment.animateNeedleWithDuration(fragment, 0f, 500L);
    SpeedCheckFragment.applyTestRunning(fragment, false);
    // The ping goes through convertToMbps with unit "ms" and is shown with one decimal.
    pingFormatted = String.format(Locale.ROOT, "%.1f", ShareUtils.convertToMbps(pingMs, "ms"));
    String createdAtFormatted = ShareUtils.formatDate(date);
    // Each text field is built by concatenating with "", so a null argument becomes the text
    // "null" rather than null.
    SpeedCheckFragment.setSpeedTestResult(fragment, new SpeedTest("" + connection, createdAtFormatted, "" + pingFormatted, "" + downloadSpeed, "" + uploadSpeed, "" + ip, "" + isp, "" + ssid, "" + bssid, "" + internalIp, safeSignalLevel, "" + encryptionType));
    // The result is persisted through the fragment's network monitor before the delayed task reads
    // it again for navigation.
    SpeedCheckFragment.getNetworkMonitor(fragment).saveResult(SpeedCheckFragment.getSpeedTestResult(fragment));
    // When run, the task clears readings, the spinner and all blinks. It then opens the result
    // screen with the test as the "extras_speed_test" extra, unless an interstitial ad is loaded,
    // in which case only the ad is shown.
    SpeedCheckFragment.setHideRunnable(fragment, () -> {
      SpeedCheckFragment.resetDisplay(fragment);
      if (fragment.progress != null) {
        fragment.progress.setVisibility(View.GONE);
      }
      SpeedCheckFragment.clearViewAnimation(fragment, fragment.tvPingTitle);
      SpeedCheckFragment.clearViewAnimation(fragment, fragment.tvDownloadTitle);
      SpeedCheckFragment.clearViewAnimation(fragment, fragment.tvUploadTitle);
      if ((SpeedCheckFragment.getInterstitialAd(fragment) == null) || (!SpeedCheckFragment.getInterstitialAd(fragment).isAdLoaded())) {
        Intent intent = new Intent(SpeedCheckFragment.getContext(fragment), SpeedCheckResultActivity.class);
        intent.putExtra("extras_speed_test", SpeedCheckFragment.getSpeedTestResult(fragment));
        fragment.startActivity(intent);
      } else {
        SpeedCheckFragment.getInterstitialAd(fragment).show();
        return;
      }
    });
    // new Handler() binds to the calling thread's looper, so this callback must arrive on a looper
    // thread; the stored task runs 1000 ms later.
    SpeedCheckFragment.setUiHandler(fragment, new Handler());
    SpeedCheckFragment.getUiHandler(fragment).postDelayed(SpeedCheckFragment.getHideRunnable(fragment), 1000L);
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onError(String reason, String message) {
    // Same reset as on completion, plus hiding the spinner and stopping all three blinks; no
    // result is built or saved.
    SpeedCheckFragment.setPingMs(fragment, 0);
    SpeedCheckFragment.setDownloadSpeed(fragment, 0f);
    SpeedCheckFragment.animateNeedleWithDuration(fragment, 0f, 500L);
    SpeedCheckFragment.applyTestRunning(fragment, false);
    if (fragment.progress != null) {
      fragment.progress.setVisibility(View.GONE);
    }
    SpeedCheckFragment.clearViewAnimation(fragment, fragment.tvPingTitle);
    SpeedCheckFragment.clearViewAnimation(fragment, fragment.tvDownloadTitle);
    SpeedCheckFragment.clearViewAnimation(fragment, fragment.tvUploadTitle);
  }
}
