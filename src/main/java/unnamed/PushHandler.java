package unnamed;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import app.task.AdxExecuteTask;
import io.reactivex.android.messaging.service.ExecuteService;

/** Hands each push message, as a {@link MessageFilter}, to the service queue or runs it here. */
public final class PushHandler {
    private static final PushHandler instance = new PushHandler();

    public static PushHandler getInstance() {
        return instance;
    }

    public void handleMessage(Context context, RemoteMessage remoteMessage) {
        MessageFilter filter = new AdxExecuteTask(context, new MessagePayload(remoteMessage.getData()));
        // Service-run filters are always queued, skippable or not. Only the others check
        // isSkippable, and a skippable one is not run here.
        if (filter.runOnService()) {
            ExecuteService.enqueue(context, filter);
        } else if (!filter.isSkippable()) {
            filter.execute();
        }
    }
}
