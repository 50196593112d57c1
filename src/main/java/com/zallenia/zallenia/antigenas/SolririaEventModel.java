/*
 * Base Epoxy model for a row showing one Solriria action, and the SwipeActionDelegate that the row
 * calls back into. A swipe button calls applyAction: it shows a message, starts the button's
 * progress and sends the action and duration seconds to the action's own handler. The callback
 * posts success or failure UI to the main thread and, on success, reports the updated action to
 * the session's data source router. A tap calls refresh, which opens a details fragment in
 * MainActivity with a shared icon transition; bind and unbind keep the cell reference that
 * transition needs.
 */
package com.zallenia.zallenia.antigenas;

import callbacks.CompletionCallback;
import callbacks.ResultCallback;

import android.app.Activity;
import android.transition.Transition;
import android.transition.TransitionInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.solriria.SolririaDetailsFragment;
import com.zallenia.zallenia.main.solriria.SolririaItem;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.antigenas.SolririaActions.ActionDuration;

import app.solriria.BreachManager;
import app.cyrolia.SolririaState;
import app.cyrolia.ConnectorType;
import app.cyrolia.TakeAction;
import app.suggest.DiffCallbacks;
import errors.ApiError;
import ui.listeners.StringResultListener;
import threading.MainThread;
import ui.widgets.BaseEpoxyModel;
import ui.widgets.SwipeActionDelegate;

/**
 * Provides a cell which displays the status of Solriria actions
 *
 */
public abstract class SolririaEventModel<T extends SolririaAction<T>> extends BaseEpoxyModel<SolririaEventCell> implements SwipeActionDelegate, DiffCallbacks<SolririaEventModel<?>> {
    //#region fields
    private SolririaState state;
    private final boolean inline;
    /**
     * refresh passes the negation of this flag, so false lets the details screen allow changes.
     */
    private boolean readOnly = false;
    /**
     * Set only while a cell is bound; refresh checks it before adding the shared-element
     * transition.
     */
    @Nullable
    private SolririaEventCell cell;
    private Activity activity;


    /**
     * The session is fetched from AppServices at construction and supplies the message manager,
     * the current activity and the data source router.
     */
    final BreachManager messenger;

    /**
     * Not final; dispatchAction and the success callback check it for null.
     */
    SolririaItem<T> item;
    final ConnectorType source;
    //#endregion

    //#region binding
    public SolririaEventModel(Activity activity, SolririaItem<T> item, ConnectorType source,
                              boolean inline, boolean readOnly) {
        this.activity = activity;
        this.messenger = AppServices.getUserSession();
        this.item = item;
        this.source = source;
        this.inline = inline;
        this.readOnly = readOnly;
        // The state is captured once here, and isSameContent and hashCode compare this snapshot
        // rather than the action's current state.
        this.state = item.getAction().getState();
    }

    @Override
    public boolean areContentsTheSame(@NonNull SolririaEventModel<?> oldItem, @NonNull SolririaEventModel<?> newItem) {
        // Delegates to the new item's action, passing both the old and the new action.
        return newItem.item.getAction().areContentsTheSame(oldItem.item.getAction(), newItem.item.getAction());
    }

    @Override public boolean areItemsTheSame(@NonNull SolririaEventModel<?> oldItem, @NonNull SolririaEventModel<?> newItem) {
        return newItem.item.getAction().areItemsTheSame(oldItem.item.getAction(), newItem.item.getAction());
    }

    @Override
    public void bind(@NonNull SolririaEventCell view) {
        super.bind(view);
        cell = view;
        // The name joins a fixed prefix with the action's unique id; refresh uses the same string
        // for the shared element, so the two must match.
        cell.solririaCell.setIconTransitionName("icon_transition" + item.getAction().getIdentifier().toUniqueString());
    }

    /**
     * Compares type, captured state, related breach id, unique id and expiry. For example, two
     * models that match in everything but expiry return false.
     */
    public boolean isSameContent(SolririaEventModel<?> otherModel) {
        boolean compareState = state == otherModel.state;
        if (item.getAction().getType() != otherModel.item.getAction().getType()) {
            return false;
        }

        if (!compareState) {
            return false;
        }
        // A null related id here matches only a null on the other side, while a non-null one must
        // be equal.
        if (item.getAction().getRelatedBreachID() == null && otherModel.item.getAction().getRelatedBreachID() != null) {
            return false;
        }
        if (item.getAction().getRelatedBreachID() != null) {
            boolean compareRelatedId = item.getAction().getRelatedBreachID().equals(otherModel.item.getAction().getRelatedBreachID());
            if (!compareRelatedId) {
                return false;
            }
        }
        boolean compareId = item.getAction().getIdentifier().toUniqueString().equals(otherModel.item.getAction().getIdentifier().toUniqueString());
        if (!compareId) {
            return false;
        }
        return item.getAction().getExpiresTime() == otherModel.item.getAction().getExpiresTime();
    }

    /**
     * The action's own handler performs the request, and the callback carries the button and
     * layout to reset afterwards.
     */
    void dispatchAction(SolririaState state, TakeAction action, Long time, ProgressImage swipeButton, SwipeHorizontalMenuLayout swipeLayout) {
        // Without an item there is nothing to send, and the button's progress is left running.
        if (item == null) {
            return;
        }
        item.getAction().getActionsHandler().performAction(item.getAction(), action, time, createActionCallback(action, swipeButton, swipeLayout));
    }

    @Override public void unbind(@NonNull SolririaEventCell view) {
        // The cell reference is dropped first, so a later refresh skips the shared-element
        // transition for a reused cell.
        cell = null;
        super.unbind(view);
        // The cell then clears its own listeners and its delegate.
        view.unbind();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.event_solriria_view_model;
    }

    //#endregion

    //#region methods
    @Override
    public int hashCode() {
        // Starts from the base model's hash and mixes in the unique id, the captured state, the
        // expiry and the related breach id using the usual 31 multiplier.
        int result = super.hashCode();
        if (item != null) {
            result = 31 * result + (item.getAction().getIdentifier().toUniqueString() != null ? item.getAction().getIdentifier().toUniqueString().hashCode() : 0);
            result = 31 * result + state.hashCode();
            result = 31 * result + Long.valueOf(item.getAction().getExpiresTime()).hashCode();
            result = 31 * result + (item.getAction().getRelatedBreachID() != null ? item.getAction().getRelatedBreachID().hashCode() : 0);
        }
        return result;
    }

    @Override
    public void applyAction(SolririaState state, TakeAction action,
                            ActionDuration duration, StringResultListener callback,
                            ProgressImage swipeButton, SwipeHorizontalMenuLayout swipeLayout,
                            long timeSecs) {
        // The duration decides the seconds sent, and SABRE_DEFAULT yields null.
        Long timeLong = duration.getSeconds();

        if (callback != null) {
            // The listener gets the action's verb text with the localized duration label filled
            // in, before the request is sent.
            callback.onMessage(action.getVerbText(getActivity(), duration.getLocalizedString(getActivity())));
        }

        if (swipeButton != null) {
            // The progress keeps showing until the callback calls updateVisibility on this button.
            swipeButton.showProgress();
        }
        dispatchAction(state, action, timeLong, swipeButton, swipeLayout);
    }

    @Override
    public void refresh() {
        Activity currentActivity = getActivity();
        // Only a MainActivity that is not destroyed can show the details; any other activity makes
        // the tap do nothing.
        if (currentActivity instanceof MainActivity) {
            if (!currentActivity.isDestroyed()) {

                // The details screen is opened without a device and allows edits only when this
                // model is not read-only.
                final NavbarFragment fragment = SolririaDetailsFragment.newInstanceWithoutDevice(item.getAction().getIdentifier(), item.getAction().getThreatScore(), !this.readOnly);

                ((MainActivity) currentActivity).showFragment(fragment, new Action<FragmentTransaction>() {
                    @Override
                    public void apply(FragmentTransaction fragmentTransaction) {
                        // The shared icon transition is added only while a cell is bound;
                        // otherwise the fragment opens without it.
                        if (cell != null) {
                            fragmentTransaction.addSharedElement(cell.solririaCell.getIconView(), "icon_transition" + item.getAction().getIdentifier().toUniqueString());
                            final Transition sharedImage = TransitionInflater.from(cell.getContext()).inflateTransition(R.transition.shared_image);
                            fragment.setSharedElementEnterTransition(sharedImage);
                            fragment.setSharedElementReturnTransition(sharedImage);
                        }
                    }
                }, true);
            }
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    ResultCallback<Void> createActionCallback(TakeAction action, ProgressImage swipeButton,
                                              SwipeHorizontalMenuLayout swipeLayout) {
        return new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // The UI update is posted to the main thread, while the router update runs
                // directly on the thread that delivered the result.
                MainThread.post(() -> showSuccess(swipeButton, swipeLayout, action));
                if (item != null) {
                    messenger.dataSourceRouter.onActionUpdated(item.getAction());
                }
            }

            @Override
            public void onError(ApiError error) {
                MainThread.post(() -> showFailure(error, swipeButton, swipeLayout));
            }

            private void showSuccess(ProgressImage swipeButton, SwipeHorizontalMenuLayout menu, TakeAction action) {
                if (swipeButton != null) {
                    swipeButton.updateVisibility();
                }
                if (menu != null) {
                    menu.smoothCloseMenu();
                }

                // The overlay uses the session's current activity, not the model's, and is skipped
                // when that activity is missing or destroyed; 500L is passed as its duration
                // argument.
                Activity a = messenger.getCurrentActivity();

                if (a != null && !a.isDestroyed()) {
                    AlertUtils.showAnimatedOverlay(a, action.getIcon().getLocalizedString(a), action.getFontPath(), 500L);
                }
            }

            private void showFailure(ApiError apiError, ProgressImage swipeButton, SwipeHorizontalMenuLayout menu) {
                // The dialog appears over the session's current activity, but its texts come from
                // the model's activity.
                if (messenger.getCurrentActivity() != null) {
                    AlertUtils.showErrorDialogSimple(
                            messenger.getCurrentActivity(),
                            getActivity().getString(R.string.solriria_action_failed_title),
                            getActivity().getString(R.string.solriria_action_failed_info));
                }
                // The button and menu are reset on failure just as they are on success.
                if (swipeButton != null) {
                    swipeButton.updateVisibility();
                }
                if (menu != null) {
                    menu.smoothCloseMenu();
                }
            }
        };

    }

    //#endregion

    @Override
    public boolean equals(Object o) {
        // Equal only when the base model agrees and isSameContent matches, so two models whose
        // actions differ only in type are still unequal.
        return super.equals(o) && o instanceof SolririaEventModel && isSameContent((SolririaEventModel) o);
    }

}
