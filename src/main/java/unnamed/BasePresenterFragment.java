/*
 * Gives fragments a presenter-driven screen: a subclass names a layout and a container id, and the
 * presenter's own view is placed into that container once the layout is inflated. The presenter is
 * wired to this fragment as its Callback and to the host activity before its view is requested.
 * Each lifecycle call (start, resume, pause, stop, destroy) runs the fragment's own handling first
 * and then goes to the presenter if one is set.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BasePresenterFragment extends Fragment implements Callback {

    /**
     * Must be set with setPresenter before onCreateView runs, or no presenter view is attached.
     */
    public ViewController presenter;

    public abstract int getLayoutId();

    public void setPresenter(ViewController presenter) {
        this.presenter = presenter;
    }

    /**
     * Id of the ViewGroup inside the inflated layout that receives the presenter's view; if it is
     * not found, nothing is attached.
     */
    public abstract int getContainerId();

    public final ViewController getPresenter() {
        return presenter;
    }

    /**
     * Does nothing unless a presenter is set and the fragment is added. The container's children
     * are replaced by the presenter's view, which fills it on both sides.
     */
    public void attachPresenterView(View view) {
        if (presenter != null && isAdded()) {
            // Callback and activity are given to the presenter before getView is called, so it can
            // build its view with both in place.
            presenter.setCallback(this);
            presenter.attachActivity(getActivity());
            ViewGroup container = (ViewGroup) view.findViewById(getContainerId());
            if (container != null) {
                container.removeAllViews();
                View v = getPresenter().getView();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                v.setLayoutParams(params);
                container.addView(v);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // Any failure during inflation or attachment is printed, and the method then returns the
        // view as far as it got, or null if inflation itself failed.
        try {
            v = inflater.inflate(getLayoutId(), container, false);
            // The subclass hook runs on the fresh layout before the presenter's view is added to
            // it.
            onViewInflated(v);
            attachPresenterView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Empty by default; subclasses override it to bind their own views.
     */
    public void onViewInflated(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null){
            presenter.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    /**
     * Callback methods from the presenter; both are no-ops here unless a subclass overrides them.
     */
    @Override
    public void onReady() {

    }

    @Override
    public void onStopped() {

    }

}
