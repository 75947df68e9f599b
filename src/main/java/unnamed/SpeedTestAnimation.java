/*
 * View controller that runs a network speed test on screen. attachActivity looks up the views,
 * applies the dashboard colours and a 200 MiB scale, asks WifiBoostManager for a native ad
 * controller, then calls startSpeedTest. startSpeedTest labels the connection, starts the
 * dashboard animation and a SpeedTestRunner whose stage listener gets this controller and the
 * activity, and switches to an error state if NetworkUtils reports no connection. onDestroy stops
 * any running task.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrevel.nativead.MatrixNativeAdView;
import com.norretor.wifibooster.R;
import com.norretor.wifibooster.views.DashboardView;

import net.valvinex.support.ui.NetworkUtils;

public class SpeedTestAnimation extends ViewController
{
	public final String tag = "SpeedTestAnimation";
	public DashboardView dashboardView;
	public TextView logView;
	public View logProgress;
	public SpeedTestTask speedTestTask;
	public TextView operatorText;
	public ImageView networkIcon;
	public MatrixNativeAdView adView;
	public Probe nativeAd;

	public SpeedTestAnimation(Context context)
	{
		super(context);
	}

	public final void loadNativeAd()
	{
		Log.i(tag, "loadNativeAd: ");
		// peekInstance().getController() may return null, which is why every use of nativeAd is
		// guarded.
		nativeAd = WifiBoostManager.peekInstance().getController();
		if (nativeAd != null)
		{
			nativeAd.isAvailable();
		}
	}

	@Override
	public void stopCallback()
	{
		// The ad controller is handled before the base class stops, and only if loadNativeAd found
		// one.
		if (nativeAd != null)
		{
			nativeAd.isAvailable();
		}
		super.stopCallback();
	}

	public final void startSpeedTest(Activity activity)
	{
		Log.i(tag, "speedTest: ");

		// Two separate checks: NetworkHelper decides the SSID branch, and only when it reports
		// false does NetworkUtils get a chance to select the cellular branch; if both fail,
		// neither label is set.
		boolean connected = new NetworkHelper(activity).isNetworkConnected();

		if (connected)
		{
			try
			{
				String ssid = new NetworkHelper(activity).getWifiSsid();
				// A null SSID is shown as "N/A"; any exception while reading it is only printed,
				// and the rest of the setup continues.
				operatorText.setText(ssid == null ? "N/A" : ssid);
			} catch (Exception e2)
			{
				e2.printStackTrace();
			}
		} else if (NetworkUtils.isNetworkConnected(activity))
		{
			TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = manager.getNetworkType();
			String network = "N/A";

			// Groups network type codes into generations. Any code not listed keeps "N/A".
			switch (networkType)
			{
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					network = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					network = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					network = "4G";
					break;
			}

			networkIcon.setImageResource(R.drawable.wifibooster_signal);
			operatorText.setText(String.format("%s %s", activity.getString(R.string.speed_test_using), network));
		}

		// Set after both branches, so this is the icon left showing on every path, including after
		// the cellular branch set the signal icon.
		networkIcon.setImageResource(R.drawable.wifibooster_wifi_name);

		logView.setVisibility(View.VISIBLE);
		dashboardView.setAlpha(1f);
		dashboardView.startAnimation();
		// The task is stored before start so that onDestroy can stop it even if the test is still
		// running.
		speedTestTask = new SpeedTestRunner(new SpeedTestStageListener(this, activity));
		speedTestTask.start(activity);

		logView.setText(R.string.speed_test_initializing);
		logProgress.setVisibility(View.VISIBLE);

		// The network is checked again after the test has started. On failure the log shows an
		// error, the spinner is hidden, and super.stopCallback is called directly, which skips
		// this class's override and its ad-controller step.
		if (!NetworkUtils.isNetworkConnected(activity))
		{
			logView.setText(R.string.speed_test_error);
			logProgress.setVisibility(View.GONE);
			super.stopCallback();
		}
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.view_anim_speed_test;
	}

	@Override
	public void onDestroy()
	{
		// speedTestTask stays null until startSpeedTest runs, for example when attachActivity was
		// never called.
		if (speedTestTask != null)
		{
			speedTestTask.stop();
		}
	}

	@Override
	public void attachActivity(Activity activity)
	{
		super.attachActivity(activity);

		// All four colours are read from resources before the views are looked up, and are applied
		// to the dashboard once it exists.
		int textColor = ContextCompat.getColor(activity, R.color.wbt_speed_test_clock_text);
		int clockWiseColor = ContextCompat.getColor(activity, R.color.wbt_speed_test_clockwise);
		int innerProgress = ContextCompat.getColor(activity, R.color.wbt_speed_test_inner_progress);
		int outerProgressColor = ContextCompat.getColor(activity, R.color.wbt_speed_test_outer_progress);

		logView = (TextView) findViewById(R.id.logview);
		logProgress = findViewById(R.id.log_progress);
		dashboardView = (DashboardView) findViewById(R.id.dashboardView);
		operatorText = (TextView) findViewById(R.id.tv_operators_ssid);
		networkIcon = (ImageView) findViewById(R.id.net_icon);
		adView = (MatrixNativeAdView) findViewById(R.id.wbt_speedtest_view_ad);

		loadNativeAd();
		// 200 MiB
		dashboardView.setMaxSize(209715200L);

		// Each colour is applied only when it differs from -1. As an ARGB int, -1 is opaque white
		// (0xFFFFFFFF), so a white colour resource leaves the dashboard's default in place.
		if (textColor != -1)
		{
			dashboardView.setTextColor(textColor);
		}
		if (clockWiseColor != -1)
		{
			dashboardView.setClockwiseColor(clockWiseColor);
		}
		if (innerProgress != -1)
		{
			dashboardView.setInnerProgressColor(innerProgress);
		}
		if (outerProgressColor != -1)
		{
			dashboardView.setOuterProgressColor(outerProgressColor);
		}
		// Called last, so that every view field used by startSpeedTest is already assigned and the
		// dashboard is configured.
		startSpeedTest(activity);
	}
}
