/*
 * Sets up the action buttons of a swipeable list row for a Solriria item and sends the chosen
 * action to applyAction. updateForSource picks the path from the connector type. IMAP rows get a
 * single swipe button from configureSwipe, while IRIS and DEMO rows get extend, activate and clear
 * buttons from updateButtons. Clear, and activate from a non-expired state, apply at once with the
 * SABRE_DEFAULT duration. Extend, and activate from EXPIRED, first open a popup of durations. A
 * picked entry runs an ActionRunnable that posts the choice through MainThread before applyAction
 * is called.
 */
package ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.cyrolia.SolririaState;
import app.cyrolia.ConnectorType;
import app.cyrolia.TakeAction;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.SolririaActions;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.utilities.AlertUtils;

import app.icons.IconDrawables;

import ui.listeners.StringResultListener;

import ui.PopupMenuHelper;

import threading.MainThread;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Implementers must supply getActivity, refresh and applyAction; all other behaviour here comes
 * from default, private or static members.
 */
public interface SwipeActionDelegate {

    /**
     * Builds one popup entry per duration the action handler offers for this action type. Each
     * entry has the same clock icon and an ActionRunnable holding the row's listener, views and
     * rowId.
     */
    default void buildOptionMenu(SolririaAction<?> actionSource,
                                 Context context,
                                 SolririaState current,
                                 TakeAction actionType,
                                 StringResultListener listener,
                                 ProgressImage progressImage,
                                 SwipeHorizontalMenuLayout swipeLayout,
                                 long rowId) {

        List<PopupMenuHelper.PopupMenuItem> options = new ArrayList<>();
        // The cast requires the source's actions handler to be a SolririaActions; any other
        // handler throws ClassCastException.
        SolririaActions.ActionDuration[] durationOptions = ((SolririaActions)actionSource.getActionsHandler()).getDurationOptions(actionSource, actionType);
        for (SolririaActions.ActionDuration option : durationOptions) {
            Function<Context, Drawable> icon = IconDrawables.drawableFactory("fonts/fontawesome_5_pro_solid.otf", R.string.fa_clock);
            ActionRunnable action = new ActionRunnable(
                this,
                option, current, actionType,
                listener, progressImage,
                swipeLayout, rowId);
            PopupMenuHelper.PopupMenuItem item = new PopupMenuHelper.PopupMenuItem(option, icon, action);
            options.add(item);
        }
        // Anchored to progressImage, which is the button whose tap opened the menu.
        PopupMenuHelper.showPopup(progressImage, options);
    }

    /**
     * Only schedules applyOption and returns, so the captured listener and views are used when the
     * posted task runs, not during the menu callback.
     */
    private void runInBackground(SolririaActions.ActionDuration option, SolririaState current, TakeAction actionType,
                                StringResultListener listener, ProgressImage progressImage,
                                SwipeHorizontalMenuLayout swipeLayout,
                                long rowId) {
        // The chosen option is handed to MainThread.execute rather than applied inline.
        MainThread.post(() -> applyOption(option, current, actionType, listener, progressImage, swipeLayout, rowId));
    }

    /**
     * Called when a duration option is picked from the popup menu
     */
    static void onOptionSelected(SwipeActionDelegate delegate, SolririaActions.ActionDuration option,
                                 SolririaState current, TakeAction actionType,
                                 StringResultListener listener, ProgressImage progressImage,
                                 SwipeHorizontalMenuLayout swipeLayout,
                                 long rowId) {
        // Private interface methods are invisible to ActionRunnable, so this static member is the
        // bridge from a menu entry into the delegate's private runInBackground.
        delegate.runInBackground(option, current, actionType, listener, progressImage, swipeLayout, rowId);
    }

    private void applyOption(SolririaActions.ActionDuration option, SolririaState current,
                             TakeAction actionType,
                             StringResultListener listener,
                             ProgressImage progressImage,
                             SwipeHorizontalMenuLayout swipeLayout,
                             long rowId) {
        // Reorders the arguments into applyAction's state, type, duration order.
        applyAction(current, actionType, option, listener,progressImage, swipeLayout, rowId);
    }

    void refresh();

    default View.OnClickListener createClickListener(final SolririaState nextState) {
        // configureSwipe installs whatever this returns on its button; with this default, that is
        // null.
        return null;
    }

    /**
     * Configure swipe right button visuals and actions
     * @param img           the img button
     * @param swipeLayout   the swipe layout
     */
    default void configureSwipe(SolririaState state, Context context, ProgressImage img, ProgressImage progressImage,
                                SwipeHorizontalMenuLayout swipeLayout){
        // Stays null for any state other than ACTIVE and INACTIVE, and that null is what
        // createClickListener then receives.
        SolririaState nextState = null;

        // ACTIVE gives a red button labelled CLEAR that targets CLEARED. INACTIVE gives a green
        // button labelled ACTIVATE that targets ACTIVE. Both hide progressImage. Any other state
        // only disables swiping and leaves img's visibility unchanged.
        switch (state) {
            case ACTIVE:
                swipeLayout.setSwipeEnable(true);
                img.setClickable(true);
                img.setVisibility(View.VISIBLE);
                img.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_swipe_red_ripple, null));
                img.setTextWithFontAsset(R.string.fa_times, 24, 24, R.color.buttonTextDarkColor, "fonts/fontawesome_5_pro_solid.otf");
                img.setLabelAndColor(TakeAction.CLEAR.toString(), context.getResources().getColor(R.color.buttonTextDarkColor, null));
                hide(progressImage);
                nextState = SolririaState.CLEARED;

                break;
            case INACTIVE:
                swipeLayout.setSwipeEnable(true);
                img.setClickable(true);
                img.setVisibility(View.VISIBLE);
                img.setTextWithFontAsset(R.string.fa_double_tick, 24, 24, R.color.buttonTextDarkColor, "fonts/fontawesome_5_pro_solid.otf");
                img.setLabelAndColor(TakeAction.ACTIVATE.toString(), context.getResources().getColor(R.color.buttonTextDarkColor, null));
                img.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_swipe_green_ripple, null));
                img.setProgressColor(context.getResources().getColor(R.color.buttonTextDarkColor, null));
                hide(progressImage);
                nextState = SolririaState.ACTIVE;

                break;
            default:
                // hide the swipe out
                swipeLayout.setSwipeEnable(false);
                break;
        }

        // Runs for every branch, so the default branch also replaces any earlier listener.
        img.setOnClickListener(createClickListener(nextState));
    }

    /**
     * Configure swipe right button visuals and actions
     * @param swipeLayout   the swipe layout
     */
    default void updateButtons(SolririaAction action, SolririaState state, Context context, StringResultListener listener,
                               ProgressImage progressImage, ProgressImage clearProgressImage,
                               SwipeHorizontalMenuLayout swipeLayout,
                               long rowId) {
        // The progressImage slot holds extend for ACTIVE and activate for the other shown states.
        // Each show method resets background, label, icon and listener, so nothing from the slot's
        // previous state carries over. CLEARED and EXPIRED hide the clear slot, and any other
        // state hides both slots.
        switch (state) {
            case ACTIVE:
                showExtendButton(action, context, state, listener, progressImage, swipeLayout, rowId);
                showClearButton(action, context, state, listener, clearProgressImage, swipeLayout, rowId);
                break;
            case INACTIVE:
                showActivateButton(action, context, state, listener, progressImage, swipeLayout, rowId);
                showClearButton(action, context, state, listener, clearProgressImage, swipeLayout, rowId);
                break;
            case CLEARED:
            case EXPIRED:
                showActivateButton(action, context, state, listener, progressImage, swipeLayout, rowId);
                hide(clearProgressImage);

                break;
            default:
                hide(progressImage);
                hide(clearProgressImage);
                break;
        }
    }

    private void extendAction(SolririaAction action, Context context, SolririaState current,
                              StringResultListener listener,
                              ProgressImage progressImage, SwipeHorizontalMenuLayout swipeLayout,
                              long rowId,
                              View v) {
        // Opens the EXTEND duration menu anchored to the extend button.
        buildOptionMenu(action, context, current, TakeAction.EXTEND, listener, progressImage, swipeLayout, rowId);
    }

    private void showActionImpossible(Context context, SolririaAction action, View v) {
        Activity activity = getActivity();
        // No dialog can be shown without a live activity, so the tap is silently ignored when the
        // activity is null or destroyed.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        AlertUtils.showErrorDialogSimple(activity,
            context.getString(R.string.solriria_action_impossible),
            action.getNotAbleToBeActivatedOrDeactivatedReason(context));
    }

    private void clearAction(SolririaState current, StringResultListener listener,
                             ProgressImage progressImage,
                             SwipeHorizontalMenuLayout swipeLayout, long rowId, View v) {
        // Clearing skips the duration menu and applies straight away with SABRE_DEFAULT.
        applyAction(current, TakeAction.CLEAR, SolririaActions.ActionDuration.SABRE_DEFAULT, listener, progressImage, swipeLayout, rowId);
    }

    default void showClearButton(SolririaAction action, Context context,
                                 SolririaState state,
                                 StringResultListener listener,
                                 ProgressImage image,
                                 SwipeHorizontalMenuLayout swipeLayout,
                                 long rowId) {
        image.setClickable(true);
        image.setVisibility(View.VISIBLE);
        image.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_swipe_red_ripple, null));
        int color = context.getResources().getColor(R.color.buttonTextDarkColor, null);
        // Unlike the tap handlers, this calls getActivity() with no null check, so an activity
        // must be present while buttons are set up.
        int dimensionDp = (int) AlertUtils.getDimensionDp(getActivity().getResources(), R.dimen.action_clear_icon_size);
        image.setTextResource(R.string.fa_times, dimensionDp, dimensionDp, color, IconDrawables.getTypeface(context, "fonts/fontawesome_5_pro_solid.otf"));
        image.setLabelAndColor(TakeAction.CLEAR.toString(), color);
        image.setProgressColor(color);

        // When the action cannot be activated or deactivated, a tap shows the reason in an error
        // dialog and applies nothing.
        if (!action.isAbleToBeActivatedOrDeactivated()) {
            image.setOnClickListener((v) -> showActionImpossible(context, action, v));
        } else {
            image.setOnClickListener((v) -> clearAction(state, listener, image, swipeLayout, rowId, v));
        }

        image.updateVisibility();
    }

    /**
     * May return null or a destroyed activity; the dialog paths check for both, but the button
     * setup paths use it directly.
     */
    Activity getActivity();

    private void reactivate(SolririaAction source, Context context, SolririaState current,
                            StringResultListener listener,
                            ProgressImage progressImage, SwipeHorizontalMenuLayout swipeLayout,
                            long rowId,
                            View v) {
        // Opens the RE_ACTIVATE duration menu anchored to the tapped button.
        buildOptionMenu(source, context, current, TakeAction.RE_ACTIVATE, listener, progressImage, swipeLayout, rowId);
    }

    private void activateAction(SolririaState state, StringResultListener listener, ProgressImage progressImage, SwipeHorizontalMenuLayout swipeLayout, long rowId, View v) {
        // Applied at once with SABRE_DEFAULT and no duration menu.
        applyAction(state, TakeAction.ACTIVATE, SolririaActions.ActionDuration.SABRE_DEFAULT, listener, progressImage, swipeLayout, rowId);
    }

    default void showActivateButton(SolririaAction<?> action, Context context, SolririaState state, StringResultListener listener, ProgressImage image, SwipeHorizontalMenuLayout swipeLayout, long rowId) {
        image.setClickable(true);
        image.setVisibility(View.VISIBLE);

        int color = context.getResources().getColor(R.color.buttonTextDarkColor, null);
        int dimensionDp = (int) AlertUtils.getDimensionDp(getActivity().getResources(), R.dimen.action_activate_icon_size);
        image.setTextResource(R.string.fa_double_tick, dimensionDp, dimensionDp, color, IconDrawables.getTypeface(context, "fonts/fontawesome_5_pro_solid.otf"));
        String takeActionName = TakeAction.ACTIVATE.toString();
        // CLEARED and EXPIRED rows show RE_ACTIVATE's context-resolved title instead of the
        // ACTIVATE enum name.
        if (state == SolririaState.CLEARED || state == SolririaState.EXPIRED) {
            takeActionName = TakeAction.RE_ACTIVATE.getTitle(context);
        }
        image.setLabelAndColor(takeActionName, color);
        image.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_swipe_green_ripple, null));
        image.setProgressColor(color);

        // The tap has three outcomes. A blocked action shows the reason dialog. EXPIRED opens the
        // RE_ACTIVATE duration menu. INACTIVE or CLEARED applies ACTIVATE at once: a CLEARED row
        // calls activateAction with SABRE_DEFAULT, while an EXPIRED row opens the popup first.
        if(!action.isAbleToBeActivatedOrDeactivated()) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }
                    AlertUtils.showErrorDialogSimple(activity,
                        context.getString(R.string.solriria_action_impossible),
                        action.getNotAbleToBeActivatedOrDeactivatedReason(context));
                }
            });
        } else if (state == SolririaState.EXPIRED) {
            image.setOnClickListener((v) -> reactivate(action, context, state, listener, image, swipeLayout, rowId, v));
        } else {
            image.setOnClickListener((v) -> activateAction(state, listener, image, swipeLayout, rowId, v));
        }

        image.updateVisibility();
    }

    default void hide(ProgressImage img) {
        // GONE also removes the view from layout, so it takes no space.
        img.setVisibility(View.GONE);
    }

    default void showExtendButton(SolririaAction action, Context context, SolririaState state, StringResultListener listener, ProgressImage image, SwipeHorizontalMenuLayout swipeLayout, long rowId) {
        image.setClickable(true);
        image.setVisibility(View.VISIBLE);
        image.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_swipe_blue_ripple, null));
        int dimensionDp = (int) AlertUtils.getDimensionDp(getActivity().getResources(), R.dimen.action_extend_icon_size);
        image.setTextWithFontAsset(R.string.fa_clock, dimensionDp, dimensionDp, R.color.buttonTextDarkColor, "fonts/fontawesome_5_pro_solid.otf");
        int color = context.getResources().getColor(R.color.buttonTextDarkColor, null);
        image.setLabelAndColor(TakeAction.EXTEND.toString(), color);
        image.setProgressColor(color);
        // Unlike clear and activate, extend does not check isAbleToBeActivatedOrDeactivated, so a
        // tap always opens the duration menu.
        image.setOnClickListener((v) -> extendAction(action, context, state, listener, image, swipeLayout, rowId, v));

        image.updateVisibility();
    }

    /**
     * The single sink for every action, called directly by clear and activate and through
     * applyOption for menu picks. It receives the row's listener, image, layout and rowId
     * unchanged.
     */
    void applyAction(SolririaState next, TakeAction actionType, SolririaActions.ActionDuration duration,
                     StringResultListener listener, ProgressImage progressImage, SwipeHorizontalMenuLayout swipeLayout, long rowId);

    default void updateForSource(SolririaAction action, SolririaState state, ConnectorType connectorType, StringResultListener listener, Context context, ProgressImage image, ProgressImage clearImage, SwipeHorizontalMenuLayout swipeLayout, long rowId) {
        // For IMAP, clearImage is passed as configureSwipe's progressImage and is hidden there.
        // Any connector type other than IMAP, IRIS or DEMO leaves the buttons untouched.
        if (connectorType == ConnectorType.IMAP) {
            configureSwipe(state, context, image, clearImage, swipeLayout);
        } else if (connectorType == ConnectorType.IRIS || connectorType == ConnectorType.DEMO) {
            updateButtons(action, state, context, listener, image, clearImage, swipeLayout, rowId);
        }
    }
}
