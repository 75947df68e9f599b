/*
 * Abstract base for a controller whose view comes from the layout id a subclass returns.
 * attachActivity stores the activity's intent, creates a Handler, calls the callback's onReady and
 * then inflates the view. post and postDelayed do nothing until attachActivity has created the
 * handler; the lifecycle hooks are empty for subclasses to override.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ViewController {
    public Context context;
    public Intent intent;
    public View view;

    public Handler handler;
    public Callback callback;

    public ViewController(Context context) {
        this.context = context;
    }

    public void attachActivity(Activity activity) {
        setIntent(activity.getIntent());
        // The no-argument Handler binds to the calling thread's looper, so attachActivity must run
        // on a looper thread such as the main thread.
        handler = new Handler();
        if (callback != null) {
            // onReady runs before inflateView, so on the first attach getView and findViewById
            // still see a null view inside the callback.
            callback.onReady();
        }
        inflateView();
    }

    public abstract int getLayoutId();

    public View getView() {
        return view;
    }

    public void inflateView(){
        // Inflated without a parent and not attached, so the caller must add the view to a
        // container.
        view = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
    }

    public void post(Runnable run) {
        if (handler != null) handler.post(run);
    }

    public void postDelayed(Runnable run, long delay) {
        if (handler != null) handler.postDelayed(run, delay);
    }

    public void stopCallback() {
        if (callback != null) callback.onStopped();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The unchecked generic cast lets callers choose the view type, and it throws only when the
     * result is used as a wrong type; it needs the view to be inflated first.
     */
    public <T extends View> T findViewById(int resId) {
        return getView().findViewById(resId);
    }

    public void onDestroy() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
