/*
 * Runs as a queued API task that looks up a listener registration by clientKey in the holder's
 * registration map. The feature queries only read that map, while execute removes the entry, so
 * after execute the queries report null and false for the same key. When an entry exists,
 * completion is left to the unregistrar, which receives taskSource.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

/**
 * Task that removes the registration stored under a key and unregisters its listener.
 * If no registration exists for the key, the result is set to false in
 * {@link #execute(ApiManager.ApiRequestHolder)}.
 */
public final class FeatureAvailabilityTask extends BaseApiTask<Boolean> {

    /**
     * Key for registration.
     */
    public final ListenerHolder.ListenerKey<?> clientKey;

    public FeatureAvailabilityTask(ListenerHolder.ListenerKey<?> key, CompletionSource<Boolean> completionSource) {
        super(4, completionSource);
        this.clientKey = key;
    }

    /**
     * Records nothing, so this task adds no entry to the tracker.
     */
    @Override
    public final void track(ResultTracker tracker, boolean flag) {

    }

    @Override
    public final Feature[] getRequiredFeatures(ApiManager.ApiRequestHolder<?> holder) {
        RegistrationPair pair;
        pair = (RegistrationPair)holder.getRegistrations().get(this.clientKey);
        return pair == null ? null : pair.registrar.getRequiredFeatures();
    }

    @Override
    public final boolean shouldAutoResolveMissingFeatures(ApiManager.ApiRequestHolder<?> holder) {
        RegistrationPair pair = (RegistrationPair)(RegistrationPair)holder.getRegistrations().get(this.clientKey);
        return pair != null && pair.registrar.shouldAutoResolveMissingFeatures();
    }

    @Override
    public final void execute(ApiManager.ApiRequestHolder<?> apiRequestHolder) throws RemoteException {
        // Removing before unregistering means a second task for the same key finds nothing and
        // completes with false.
        RegistrationPair registrationPair = (RegistrationPair) apiRequestHolder.getRegistrations().remove(this.clientKey);
        if (registrationPair != null) {
            registrationPair.unregistrar.unregisterListener(apiRequestHolder.getClient(), this.taskSource);
            registrationPair.registrar.clearListener();
            return;
        }
        taskSource.trySetResult(false);
    }
}
