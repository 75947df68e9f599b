/*
 * Receiver that ignores the broadcast's context and intent and, on every receipt, passes the value
 * 3 to the owner's static state updater.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BroadcastDispatcher extends BroadcastReceiver {
    public final ReceiverOwner owner;

    public BroadcastDispatcher(ReceiverOwner receiverOwner) {
        this.owner = receiverOwner;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        ReceiverOwner.updateState(this.owner, 3);
    }
}
