/*
 * Publishes a scroll-to-top floating action for a list view supplied by a subclass, and only while
 * the user scrolls back toward the start of the list. bind registers this helper's own
 * RequestedFloatingActionsViewModel with the owner's model and attaches a scroll listener suited
 * to a RecyclerView or an AbsListView. The listeners set scrolledDown through showFabs and
 * hideFabs. updateFabs combines that flag with the optional enabledSource into either a one-item
 * action list or an empty one. Tapping the action scrolls to position 0 and clears it. unbind
 * removes the registration.
 */
package ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.fabs.BaseFloatingAction;
import com.zallenia.zallenia.main.fabs.FloatingAction;
import com.zallenia.zallenia.main.fabs.RequestedFloatingActionsViewModel;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public abstract class ScrollFabHelper<T extends ViewGroup> {

    /**
     * Holds only this helper's actions; bind merges it into the owner's shared model.
     */
    private final RequestedFloatingActionsViewModel fabViewModel = RequestedFloatingActionsViewModel.create();
    /**
     * When null, the scroll position alone decides whether the action is shown.
     */
    @Nullable
    private ObservableValue<Boolean> enabledSource = null;
    /**
     * Set to true by a scroll toward the start of the list, which is the state in which updateFabs
     * publishes the action.
     */
    private boolean scrolledDown = false;
    /**
     * The first visible position last seen by the AbsListView listener.
     */
    int lastScrollPosition;

    protected abstract T getListView();

    private void attachAbsScrollListener() {
        AbsListView listView = (AbsListView) getListView();
        // Seeding with the current position keeps the first onScroll from comparing against 0.
        lastScrollPosition = listView.getFirstVisiblePosition();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {  }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example with lastScrollPosition 5: a first visible item of 3 publishes the
                // action, and 7 clears it. Position 0 always clears it. An unchanged position does
                // nothing.
                if(firstVisibleItem == 0) {
                    showFabs();
                    lastScrollPosition = firstVisibleItem;
                } else if(firstVisibleItem > lastScrollPosition) {
                    showFabs();
                    lastScrollPosition = firstVisibleItem;
                } else if(firstVisibleItem < lastScrollPosition) {
                    hideFabs();
                    lastScrollPosition = firstVisibleItem;
                }
            }
        });
    }

    private void attachRecyclerScrollListener() {
        final RecyclerView listView = (RecyclerView) getListView();
        // This removes every scroll listener on the RecyclerView, including other code's
        // listeners, and keeps repeated bind calls from stacking listeners.
        listView.clearOnScrollListeners();
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The cast requires a LinearLayoutManager or a subclass; other managers throw
                // ClassCastException. Whenever the scroll state changes with item 0 visible, the
                // action is cleared.
                final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager != null) {
                    final int firstVisibleItem = manager.findFirstVisibleItemPosition();
                    if (firstVisibleItem == 0) {
                        showFabs();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Movements of 4px or less are ignored. For example, a dy of 3 changes nothing, a
                // dy of 10 clears the action and a dy of -10 publishes it.
                if(dy > 4) {
                    showFabs();
                } else if(dy < -4) {
                    hideFabs();
                }
            }
        });
    }

    private void showFabs() {
        scrolledDown = false;
        updateFabs();
    }

    private void hideFabs() {
        scrolledDown = true;
        updateFabs();
    }

    private void updateFabs() {
        // The action needs both a scroll toward the start and either no enabledSource or a true
        // value from it.
        if (scrolledDown && (enabledSource == null || enabledSource.getValue())) {
            fabViewModel.setBaseActions(
                Arrays.asList(
                        new BaseFloatingAction(
                                Stringifiable.fromResource(R.string.fa_angles_up),
                                "fonts/fontawesome_5_pro_regular.otf",
                                R.string.fab_scroll_content_description,
                                false,
                                FloatingAction.ActionStyle.SECONDARY,
                                FloatingAction.ActionDisplay.ICON
                        ) {
                            @Override
                            public void onClick(@NotNull Context context) {
                                // The list type is checked again at click time. After scrolling to
                                // position 0, showFabs clears the action.
                                if (RecyclerView.class.isAssignableFrom(getListView().getClass())) {
                                    ((RecyclerView) getListView()).scrollToPosition(0);
                                    showFabs();
                                } else if (AbsListView.class.isAssignableFrom(getListView().getClass())) {
                                    ((AbsListView) getListView()).setSelection(0);
                                    showFabs();
                                } else {
                                    throw new IllegalArgumentException("Unexpected list type provided to handle FAB scroll up behaviour");
                                }
                            }
                        }
                )
            );
        } else {
            fabViewModel.setBaseActions(new ArrayList<>());
        }
    }

    /**
     * Registration happens before the type check, so an unsupported view throws after the model is
     * already registered.
     */
    public void bind(ViewModelStoreOwner viewModelStoreOwner, LifecycleOwner lifecycleOwner) {
        RequestedFloatingActionsViewModel.forOwner(viewModelStoreOwner).registerWithLifecycle(lifecycleOwner, fabViewModel);

        if (RecyclerView.class.isAssignableFrom(getListView().getClass())) {
            attachRecyclerScrollListener();
        } else if (AbsListView.class.isAssignableFrom(getListView().getClass())) {
            attachAbsScrollListener();
        } else {
            throw new IllegalArgumentException("Unexpected list type provided to handle FAB scroll up behaviour");
        }
    }

    /**
     * Register an {@link ObservableValue} whose value can be used to control if the FAB is displayed itself, or only controlled by scroll position.
     * @param enabledSource      The {@link ObservableValue} representing whether the scroll FAB can be enabled
     */
    public void observeEnabled(ObservableValue<Boolean> enabledSource, LifecycleOwner lifecycleOwner) {
        this.enabledSource = enabledSource;
        // onEnabledChanged recomputes the actions when the value changes; the scroll state is
        // kept.
        this.enabledSource.sendUpdateThenObserveWithLifecycle(lifecycleOwner, this::onEnabledChanged);
    }

    public void unbind(ViewModelStoreOwner viewModelStoreOwner) {
        // Only the registration is removed; the scroll listener stays on the view.
        RequestedFloatingActionsViewModel.forOwner(viewModelStoreOwner).unregister(fabViewModel);
    }

    /**
     * The argument is ignored; updateFabs reads enabledSource's current value itself.
     */
    private void onEnabledChanged(Boolean isEnabled) {
        updateFabs();
    }
}
