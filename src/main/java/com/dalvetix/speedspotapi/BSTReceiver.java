package com.dalvetix.speedspotapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvetix.speedtest.ConnectionChangeHandlerBSTOnly;

/**
 * This is an internal class and should only be used by the API itself to receive all BST commands
 * Do not change or modify this class or its functionality.
 */
public class BSTReceiver extends BroadcastReceiver {
  /**
   * Defaults apply only when the receiver is created through a no-argument constructor; the
   * constructor below always sets explicitlyConfigured to true.
   */
  public boolean allowInitialSticky = true;
  public boolean notifyResults = true;
  public boolean explicitlyConfigured = false;

  /**
   * This is an internal class - do not use it!
   * @param allowInitialStickyIntents Do not change or modify this parameter.
   * @param notifyResults Do not change or modify this parameter.
   */
  public BSTReceiver(boolean allowInitialStickyIntents, boolean notifyResults) {
    allowInitialSticky = allowInitialStickyIntents;
    this.notifyResults = notifyResults;
    explicitlyConfigured = true;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // When allowInitialSticky is false, the sticky broadcast replayed at registration is skipped
    // and only live connection changes are handled.
    if (allowInitialSticky || !isInitialStickyBroadcast()) {
      new ConnectionChangeHandlerBSTOnly().handleBroadcast(context, notifyResults, explicitlyConfigured);
    }
  }
}
