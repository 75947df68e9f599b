/*
 * Wraps a RateView in an AlertDialog with a transparent window and shows it through a PeriodicJob
 * scheduled by JobScheduler, holding the host activity only through a weak reference. The
 * constructors chain down to the RateView one, which builds the dialog, installs an internal
 * listener that forwards clicks to any listener set by the caller, and sets up back-key handling.
 * show() either hands display to the scheduled job or shows the dialog directly, and every show or
 * dismiss is skipped once the activity is finishing.
 */
package net.valvinex.support.ui.rate;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import net.valvinex.common.internal.simplejob.JobScheduler;
import net.valvinex.common.internal.simplejob.PeriodicJob;

import androidx.appcompat.app.AlertDialog;

public class RateDialog {

    public RateView rateView;
    public JobScheduler jobScheduler;
    public RateViewListener rateViewListener;

    public boolean shown = false;
    public boolean backWarned = false;
    public AlertDialog dialog;
    public WeakReference<Activity> activityRef;

    public RateDialog(final Activity activity) {
        this(activity, RateStyle.Style.STYLE_1);
    }


    public RateDialog(final Activity activity, @RateStyle.Style int style) {
        this(activity, new RateView(activity, style));
    }

    /**
     * Builds the dialog first, because setupRateView, the key listener and the job all refer to
     * the dialog field.
     */
    public RateDialog(final Activity activity, final RateView rateView) {
        activityRef = new WeakReference<>(activity);
        this.rateView = rateView;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(this.rateView);
        dialog = builder.create();

        try {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the RateView layout visible instead
                // of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupRateView();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // The first back press (on key up) shakes the view, shows a toast and consumes the
                // key; the second resets the flag, dismisses and returns false so the event still
                // passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!backWarned) {
                        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.asr_anim_close_dialog);
                        rateView.startAnimation(shake);
                        Toast.makeText(activity, activity.getResources().getString(R.string.asr_toast_not_rate), Toast.LENGTH_SHORT).show();
                        backWarned = true;
                        return true;
                    } else {
                        backWarned = false;
                        dismiss();
                    }
                }
                return false;
            }
        });

        jobScheduler = JobScheduler.newJob(new PeriodicJob(activity, "asr_show_rate",
                10, Calendar.SECOND) {
            @Override
            public void task() {
                // Skips showing while the activity is finishing; otherwise it shows, records that
                // in shown, and calls scheduleNext.
                if (activityRef.get().isFinishing()) {
                    return;
                }
                if (dialog != null) {
                    dialog.show();
                }
                shown = true;
                scheduleNext();
            }

            @Override
            public void skip() {
            }
        });

    }


    private void setupRateView() {
        rateView.setHideNegativeButton(false);
        rateView.setRateViewListener(new RateViewListener() {
            @Override
            public void onNegativeClick() {
                dismiss();
                if (rateViewListener != null) {
                    rateViewListener.onNegativeClick();
                }
            }

            @Override
            public void onPositiveClick() {
                if (rateViewListener != null) {
                    rateViewListener.onPositiveClick();
                }
            }
        });
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public RateDialog setOnDismissDialog(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
        return this;
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public boolean show() {
        return show(true);
    }

    /**
     * With autoShow, shown is cleared and the job is scheduled; the value returned is whatever
     * task() set during schedule(), so it is true only if the job ran inside that call.
     */
    public boolean show(boolean autoShow) {
        if (autoShow) {
            shown = false;
            if (jobScheduler != null) {
                jobScheduler.schedule();
                return shown;
            }
        }

        if (activityRef.get().isFinishing()) {
            return false;
        }

        if (dialog != null) {
            dialog.show();
            return true;
        }
        return false;
    }

    public void dismiss() {
        // Stops the rating bar's animation before closing, and only acts while the dialog is
        // showing and the activity is not finishing.
        if (dialog != null && dialog.isShowing() && (activityRef.get().isFinishing() == false)) {
            rateView.getRatingBar().stopAnimation();
            dialog.dismiss();
        }
    }

    public RateView getRateView() {
        return rateView;
    }

    public void setRateViewListener(RateViewListener rateViewListener) {
        this.rateViewListener = rateViewListener;
    }

}
