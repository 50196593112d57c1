/*
 * Base for fragments that receive filter updates from any thread. applyFilter runs or posts
 * dispatchUpdate on the main thread, and dispatchUpdate calls the subclass's applyUpdate only
 * while the view exists, the fragment is not destroyed and the activity is resumed. Lifecycle
 * overrides keep the destroyed and started flags current, release view bindings when the view
 * goes, and call clearFilter on every resume. Each onCreate also schedules a state sync on a
 * background executor.
 */
package app.ui.fragments;

import ui.UpdateSource;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewbinding.ViewBinding;

import butterknife.Unbinder;

import com.zallenia.zallenia.base.BaseFragment;
import com.zallenia.zallenia.utilities.AlertUtils;

import app.state.GlobalAppState;

import java.util.concurrent.atomic.AtomicInteger;

import threading.MainThread;
import executors.BackgroundExecutor;

import ui.FilterCategory;
import ui.SearchableFilters;

public abstract class BaseUpdatableFragment extends BaseFragment implements SearchableFilters {

    protected Unbinder unbinder = null;
    protected ViewBinding binding = null;

    /**
     * Set in onCreate and onDestroy; volatile so reads on other threads see the latest value.
     */
    private volatile boolean destroyed = false;
    private volatile boolean started = false;
    private volatile AtomicInteger updateCounter = new AtomicInteger(0);

    /**
     * Called only on the main thread, after dispatchUpdate's UI checks pass.
     */
    abstract protected void applyUpdate(UpdateSource source, FilterCategory... categories);

    private void dispatchUpdate(UpdateSource source, FilterCategory[] categories) {
        final FragmentActivity activity = getActivity();

        // Every condition must hold; an update that fails any of them is dropped, not queued.
        if (getView() != null && !isDestroyed() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED) && activity != null && AlertUtils.isActivityResumed(activity)) {
            applyUpdate(source, categories);
        } else {
            new StringBuilder().append("Not handling update for ").append(this).append(" as no longer valid UI state");
        }
    }

    /**
     * True only between onStart and onStop, with a view and context present and before state has
     * been saved.
     */
    public boolean isActive() {
        return getView() != null && !isDestroyed() && started && (!isStateSaved()) && (getContext() != null);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void applyFilter(@Nullable UpdateSource source, FilterCategory... categories) {
        // When posted, the checks in dispatchUpdate run at execution time, so a fragment torn down
        // meanwhile ignores the update.
        final Runnable c = () -> dispatchUpdate(source, categories);
        if (MainThread.isMainThread()) {
            c.run();
        } else {
            MainThread.post(c);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        destroyed = false;
        super.onCreate(savedInstanceState);
        // Runs off the main thread on every onCreate.
        BackgroundExecutor.get().execute(BaseUpdatableFragment::syncState);
    }

    public void onActivated() {

    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private static void syncState() {
        GlobalAppState.getInstance().copyState().register();
    }

    /**
     * Drops the view bindings so they do not outlive the view.
     */
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (binding != null) {
            binding = null;
        }
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after super.
        clearFilter();
    }

    @Override
    public void onStart() {
        started = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        started = false;
        super.onStop();
    }
}
