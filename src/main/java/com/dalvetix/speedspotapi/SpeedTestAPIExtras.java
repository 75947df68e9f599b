package com.dalvetix.speedspotapi;

import android.content.Context;
import android.content.Intent;

import com.dalvetix.speedtest.HotelIds;
import com.dalvetix.speedtest.IsRelevantForSpeedTesting;
import com.dalvetix.speedtest.NetworkInformation;
import com.dalvetix.speedtest.RegisterReceiversForBST;
import com.dalvetix.speedtest.SpeedTestIntentService;

import java.util.List;

public class SpeedTestAPIExtras {

  /**
   * This is an internal function and should only be used internally
   */
  public void registerBSTReceiver(Context context) {
    // Registers with allowInitialSticky set to true, so the current connection state is handled
    // right away.
    final RegisterReceiversForBST registerReceiversForBST = new RegisterReceiversForBST();
    registerReceiversForBST.registerBSTReceiver(context, true);
  }

  /**
   * Publishes a list of hotel ids used for background speedtests
   * @param context android Context
   * @param hotelIds list of hotelIds
   * @param lastUsed date when user last used wifi at the hotel
   * @param ttl time that this set will be kept without renewal
   */
  @SuppressWarnings("unused")
  public void setHotelIds(Context context, List<Integer> hotelIds, Long lastUsed, long ttl) {
    HotelIds newHotelIds = new HotelIds();
    // The ttl limits how long this set is used without a renewal call.
    newHotelIds.setHotelIds(context, hotelIds, lastUsed, ttl);
  }

  public void shouldSpeedTestBePerformed(Context context, OnShouldSpeedTestBePerformed onShouldSpeedTestBePerformed) {
    // A null hotel list means the check runs without hotel ids. The answer comes back through the
    // callback.
    new IsRelevantForSpeedTesting().isRelevantForSpeedTesting(context, null, onShouldSpeedTestBePerformed);
  }

  /**
   * This method will initiate a complete speedtest if Wi-Fi is connected. No results will be shown to the user.
   * @param context Android context
   * @return true if a speedtest will be started
   */
  public boolean startSpeedTestIfWiFiWithoutShowingResults(Context context) {
    // Only Wi-Fi qualifies; cellular or ethernet returns false without starting anything.
    if (context == null || !(new NetworkInformation(context).connectionIsWiFi())) return false;
    //start speedtest without results
    Intent intent = new Intent(context, SpeedTestIntentService.class);
    // The "ShowResults" extra is false, so the test runs without showing results to the user.
    intent.putExtra("ShowResults", false);
    // startService may be refused on newer Android versions while the app is in the background.
    try {
      context.startService(intent);
    } catch (IllegalStateException e) {
      return false;
    }
    return true;
  }

  @SuppressWarnings("unused")
  public void shouldSpeedTestBePerformed(Context context, List<Integer> hotelIds, OnShouldSpeedTestBePerformed onShouldSpeedTestBePerformed) {
    new IsRelevantForSpeedTesting().isRelevantForSpeedTesting(context, hotelIds, onShouldSpeedTestBePerformed);
  }
  @SuppressWarnings({"unused", "WeakerAccess"})
  public interface OnShouldSpeedTestBePerformed {
    void onResult(boolean isRelevant);
  }

  @SuppressWarnings("unused")
  public void unregisterBSTReceiver(Context context) {
    final RegisterReceiversForBST registerReceiversForBST = new RegisterReceiversForBST();
    registerReceiversForBST.unregisterBSTReceiver(context);
  }
}
