/*
 * Firebase messaging service. Incoming messages go straight to the PushHandler singleton with the
 * application context. Each new token is saved to SdkHolder with the Firebase application id, then
 * written into DebugFlags category 1 together with the instance id and the current time in
 * milliseconds.
 */
package app.service;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

import unnamed.DebugFlags;
import unnamed.PushHandler;
import unnamed.SdkHolder;

public class MyMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        PushHandler.getInstance().handleMessage(this.getApplicationContext(), remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        try {
            // The application id comes from the default FirebaseApp. If that app is not
            // initialized, getInstance throws, and the catch below prints the trace without saving
            // anything.
            String appId = FirebaseApp.getInstance().getOptions().getApplicationId();
            SdkHolder.getInstance().save(appId, token);
            DebugFlags flags = DebugFlags.getInstance(this);
            flags.setCategory(1);
            flags.put(SdkHolder.Keys.tokenKey, token);
            flags.put(SdkHolder.Keys.instanceIdKey, FirebaseInstanceId.getInstance().getId());
            flags.put(SdkHolder.Keys.appIdKey, appId);
            flags.put(SdkHolder.Keys.timestampKey, (new Date()).getTime());
            flags.save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
