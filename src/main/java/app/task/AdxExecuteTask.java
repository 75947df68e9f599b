/*
 * Message task that always asks to run on the service; executing it builds an Rx pipeline whose
 * source is AdxSubscribe and whose consumer is AdxObserver, both given this task.
 */
package app.task;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import unnamed.AdxObserver;
import unnamed.AdxSubscribe;
import unnamed.MessageFilter;
import unnamed.MessagePayload;

public class AdxExecuteTask extends MessageFilter {

    public AdxExecuteTask(Context context, MessagePayload payload) {
        super(context, payload);
    }

    /**
     * Picks one id at random from a comma-separated list and trims it. For " a, b " it returns "a"
     * or "b"; null or empty input returns an empty string.
     */
    public final String getAdId(String adIds) {
        if (TextUtils.isEmpty(adIds)) return "";
        String[] idArr = adIds.split(",");
        Random random = new Random();
        return idArr[random.nextInt(idArr.length)].trim();
    }

    @Override
    public boolean runOnService() {
        return true;
    }

    @Override
    public void execute() {
        // The source work runs on the io scheduler, and observer callbacks arrive on the Android
        // main thread.
        Observable.create(new AdxSubscribe(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AdxObserver(this));
    }
}
