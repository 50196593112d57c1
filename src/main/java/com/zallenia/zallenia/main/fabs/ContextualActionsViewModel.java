/*
 * Builds the floating-action list shown to the user and switches it between a collapsed view and
 * an expanded view of contextual actions. It attaches to the owner's
 * RequestedFloatingActionsViewModel and rebuilds whenever that parent's list changes. When
 * collapsed, it shows an expand button (only if contextual actions exist) plus the parent's
 * actions. When expanded, it shows a close button plus one entry per contextual action. The
 * expanded flag is kept in the SavedStateHandle, and each built list is reversed before it is
 * published.
 */
package com.zallenia.zallenia.main.fabs;

import android.content.Context;

import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContextualActionsViewModel extends ViewModel {
    private SavedStateHandle savedState;
    private ObservableData<List<FloatingAction>> actions = new ObservableData<>(new ArrayList<>(), true);

    private RequestedFloatingActionsViewModel parentModel;
    private List<NavbarFragment.ContextualAction> sourceActions = new ArrayList<>();

    public ContextualActionsViewModel(SavedStateHandle savedState) {
        this.savedState = savedState;
    }

    /**
     * The provider key is the class name, so repeated calls for one owner return the same
     * instance.
     */
    public static ContextualActionsViewModel create(ViewModelStoreOwner owner) {
        ContextualActionsViewModel viewModel = new ViewModelProvider(owner)
                .get(ContextualActionsViewModel.class.getName(),
                        ContextualActionsViewModel.class);
        viewModel.attach(owner);
        return viewModel;
    }

    private void attach(ViewModelStoreOwner owner) {
        // create may run many times for the same owner. This guard keeps the parent observer from
        // being added more than once.
        if (parentModel != null)
            return;

        Observer<List<FloatingAction>> observer = this::onParentActionsChanged;

        parentModel = RequestedFloatingActionsViewModel.forOwner(owner);
        parentModel.getActions().sendUpdateThenObserve(observer);

        // The closeable runs when this ViewModel is cleared. It removes the observer so the parent
        // stops calling refresh on a dead model.
        addCloseable(() -> detach(observer));
    }

    protected FloatingAction.ActionStyle toActionStyle(NavbarFragment.ContextualAction.ButtonStyle buttonStyle) {
        switch (buttonStyle) {
            case PRIMARY:
                return FloatingAction.ActionStyle.PRIMARY;
            case PRIMARY_ISH:
                return FloatingAction.ActionStyle.PRIMARY_ISH;
            case SECONDARY:
                return FloatingAction.ActionStyle.SECONDARY;
            case REVERSE_ACTION:
                return FloatingAction.ActionStyle.REVERSE_ACTION;

            // Any other button style falls back to PRIMARY.
            default:
                return FloatingAction.ActionStyle.PRIMARY;
        }
    }

    public boolean isExpanded() {
        Boolean v = savedState.get("CONTEXTUAL_ACTIONS_EXPANDED");
        // A missing key (fresh state) counts as collapsed, and the null check avoids unboxing
        // null.
        return v != null && v;
    }

    public void setExpanded(boolean expanded) {
        // The change must be read before the value is stored; after the set, the comparison would
        // always be false.
        boolean changed = isExpanded() != expanded;

        savedState.set("CONTEXTUAL_ACTIONS_EXPANDED", expanded);

        if (changed) {
            refresh();
        }
    }

    protected void refresh() {
        // Before attach there is no parent list to merge, so nothing is built.
        if (parentModel == null)
            return;

        List<FloatingAction> actions = new ArrayList<>();

        if (!isExpanded()) {
            // The expand button appears only when there is something to expand.
            if (sourceActions.size() > 0) {
                BaseFloatingAction expandButton = new BaseFloatingAction(
                        Integer.valueOf(R.string.fa_ellipsis_vert),
                        R.string.actionsTitle,
                        false,
                        FloatingAction.ActionStyle.PRIMARY,
                        FloatingAction.ActionDisplay.ICON) {
                    @Override
                    public void onClick(@NotNull Context context) {
                        setExpanded(true);
                    }
                };
                actions.add(expandButton);
            }

            actions.addAll(parentModel.getActions().getValue());
        } else {
            BaseFloatingAction closeButton = new BaseFloatingAction(
                    Integer.valueOf(R.string.fa_xmark),
                    R.string.close_actions,
                    false,
                    FloatingAction.ActionStyle.SECONDARY,
                    FloatingAction.ActionDisplay.ICON) {
                @Override
                public void onClick(@NotNull Context context) {
                    setExpanded(false);
                }
            };
            actions.add(closeButton);

            // sourceActions is read under this instance's lock.
            synchronized (this) {
                sourceActions.forEach(x -> addAction(actions, x));
            }
        }

        // For example, collapsed with parent actions [A, B] builds [expand, A, B], which is
        // published as [B, A, expand], so the toggle button ends up last.
        Collections.reverse(actions);

        this.actions.update(actions);
    }

    private void onParentActionsChanged(List<FloatingAction> floatingActions) {
        refresh();
    }

    private void detach(Observer<List<FloatingAction>> observer) {
        parentModel.getActions().removeObserver(observer);
    }

    /**
     * Each source action is wrapped with EXPANDED display, and its enabled flag is passed as the
     * selected flag.
     */
    private void addAction(List<FloatingAction> actionList, NavbarFragment.ContextualAction action) {

        ContextualFloatingAction contextualAction =
                new ContextualFloatingAction(this,
                        action.getIcon(),
                        action.getFontPath(),
                        action.getLabel(),
                        action.isEnabled(),
                        toActionStyle(action.getStyle()),
                        FloatingAction.ActionDisplay.EXPANDED,
                        action);

        actionList.add(contextualAction);
    }

    public ObservableValue<List<FloatingAction>> getActions() {
        return actions;
    }

    public ObservableValue<Boolean> getExpandedState() {
        // An unset key reads as false here, which matches isExpanded.
        return ObservableValue.fromLiveData(savedState.getLiveData("CONTEXTUAL_ACTIONS_EXPANDED", false));
    }

}
