package app.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import threading.MainThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A simple wrapper for the SwipeRefreshLayout which handles remembering the state between fragments.
 */
public class SwipeRefreshViewModel extends ViewModel {

    /**
     * Starts as not refreshing. It is only set from a boolean, so it never holds null.
     */
    private ObservableData<Boolean> refreshState = new ObservableData<>(false);

    /**
     * Observe the state of the SwipeRefreshLayout
     * @param lifecycleOwner    the life cycle owner to use for the observation
     * @param refreshLayout     the refresh layout to update
     */
    public void observeRefresh(
            LifecycleOwner lifecycleOwner,
            SwipeRefreshLayout refreshLayout
    ) {
        // The observer is removed with the lifecycle. The layout is then synced at once, so a new
        // layout matches the current state without waiting for a change.
        getRefreshState().addObserverWithLifecycle(
                lifecycleOwner,
                aBoolean -> onRefreshChanged(refreshLayout, aBoolean)
        );
        refreshLayout.setRefreshing(isRefreshing());
    }

    public static SwipeRefreshViewModel getForFragment(
            @NotNull ViewModelStoreOwner parent,
            Class<? extends Fragment> fragment
    ) {
        return getForFragmentKeyed(parent, fragment, null);
    }

    /**
     * Get the ViewModel for this fragment
     * @param parent    the parent view model store
     * @param fragment  the class of the calling fragment
     * @param modelKey  pass any object to uniquely key this viewmodel to this object
     * @return          the viewmodel initialized for the object
     */
    public static SwipeRefreshViewModel getForFragmentKeyed(
            @NotNull ViewModelStoreOwner parent,
            Class<? extends Fragment> fragment,
            @Nullable Object modelKey
    ) {
        // The key is the prefix plus the class name plus modelKey's string. The same parent, class
        // and key string always share one state, which is how refresh state outlives a fragment's
        // view.
        return new ViewModelProvider(parent).get(
                "SwipeRefreshModel" + fragment.getName() + (modelKey == null ? "" : modelKey.toString()),
                SwipeRefreshViewModel.class
        );
    }

    private void updateLayout(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setRefreshing(isRefreshing());
    }

    /**
     * Ignores the delivered value and re-reads the current state on the main thread. Each posted
     * update therefore shows the latest value even when several changes are queued.
     */
    private void onRefreshChanged(
            SwipeRefreshLayout refreshLayout,
            Boolean ignored) {
        MainThread.post(
                () -> updateLayout(refreshLayout)
        );
    }

    public ObservableValue<Boolean> getRefreshState() {
        return refreshState;
    }

    public boolean isRefreshing() {
        return refreshState.getValue();
    }

    public void setRefreshing(boolean state) {
        refreshState.setValue(state);
    }
}
