/*
 * Broadcast receiver that writes the referrer extra of an incoming intent into the DebugFlags
 * store under category 0, then saves it, unless SdkHolder reports that a first load has already
 * happened.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.DebugFlags;
import unnamed.SdkHolder;

public class AppInstallReferrerReceiver extends BroadcastReceiver {
    public AppInstallReferrerReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkHolder sdk = SdkHolder.getInstance();
        // A referrer already recorded is not recorded again.
        if (sdk.isFirstLoaded()) return;
        // Intents without extras are ignored; if the referrer key is absent, getString yields null
        // and that null is stored.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            DebugFlags flags = DebugFlags.getInstance(context);
            flags.setCategory(0);
            flags.put("referrer", bundle.getString("referrer"));
            flags.save();
        }
    }

}
