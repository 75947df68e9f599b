package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Hands the cross-promotion screen's events (app.alvitia.LOAD, ERROR, CLICK, IMPRESS, CLOSE) back to
 * the part of the app that opened it, inside the app's process; the "broadcast" extra carries the id
 * the opener gave, so that it can tell its own screen's events apart.
 */
public final class AdBroadcast {

    private AdBroadcast() {
    }

    public static void send(Context context, long broadcastId, Intent intent) {
        // This is put on the caller's own intent, so it replaces any "broadcast" extra already
        // there.
        intent.putExtra("broadcast", broadcastId);
        // Only receivers in this process that registered with the same manager get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
