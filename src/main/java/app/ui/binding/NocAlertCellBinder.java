/*
 * Binds a swipeable NOC alert row. The content view is filled by the given NocAlertContentBinder,
 * a tap calls showAlert, and the right swipe menu is configured from the alert's status. Active
 * alerts get acknowledge and suppress buttons, acknowledged alerts get one button that undoes the
 * suppression or the acknowledgement, and resolved alerts get a dismiss button. Inactive alerts
 * cannot be swiped. Each button shows progress, calls the matching NocAlertActions method, and on
 * success posts a main-thread step that refreshes the button and closes the menu.
 */
package app.ui.binding;

import callbacks.CompletionCallback;
import callbacks.SuccessCallback;
import callbacks.ResultCallback;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.views.noc.NocAlertCell;

import app.databinding.SolririaSwipeCellRightBinding;
import app.databinding.ItemNocAlertBinding;

import threading.MainThread;

public class NocAlertCellBinder implements ViewBinder<ItemNocAlertBinding, NocAlertAndMetadata> {

    /**
     * Implemented by the caller to carry out each alert operation. progressBarEnabled is true for
     * acknowledge, suppress and dismiss and false for the undo calls. It is therefore the only
     * argument that differs between acknowledging and unacknowledging, and between suppressing and
     * unsuppressing.
     */
    public interface NocAlertActions {
        void dismiss(View view, boolean progressBarEnabled, @NonNull NocAlertAndMetadata alert, ResultCallback<Void> onDone);
        void acknowledge(View view, boolean progressBarEnabled, @NonNull NocAlertAndMetadata alert, ResultCallback<Void> onDone);
        void showAlert(NocAlertCell view, @Nullable NocAlertAndMetadata alert);
        void suppress(View view, boolean progressBarEnabled, @NonNull NocAlertAndMetadata alert, ResultCallback<Void> onDone);
    }

    private final NocAlertContentBinder binder;
    private final NocAlertActions actions;

    public NocAlertCellBinder(NocAlertActions actions, NocAlertContentBinder contentBinder) {
        this.actions = actions;
        this.binder = contentBinder;
    }

    @Override
    public void bind(@NonNull ItemNocAlertBinding view, @Nullable NocAlertAndMetadata item) {
        // Content is bound even for a null item; the swipe setup below runs only for a non-null
        // one.
        binder.bind(view.smContentView, item);
        // Attached for every item, including null. It passes the content cell, not the tapped
        // swipe layout, to showAlert.
        view.swipeMenuLayout.setOnClickListener(view2 -> onItemClick(view, item, view2));
        final Context context = view.getRoot().getContext();

        if (item != null) {
            // Swiping is off only for INACTIVE. That status has no case in the switch below, so
            // its buttons are not configured.
            view.swipeMenuLayout.setSwipeEnable(item.getNocAlert().getStatus() != NocAlert.Status.INACTIVE);
            // Both buttons belong to the right-hand menu. Only the ACTIVE case uses the second
            // one.
            SolririaSwipeCellRightBinding rightMenuBinding = view.smMenuViewRight;
            final ProgressImage button1 = rightMenuBinding.solririaAction1;
            final ProgressImage button2 = rightMenuBinding.solririaAction2;
            switch (item.getNocAlert().getStatus()) {
                case ACTIVE:
                    button1.setLabelAndColorResource(R.string.action_acknowledge, R.color.acknowledgeActionTextColor);
                    button1.setTextWithFontAsset(R.string.fa_icon_check_circle, 24, 24, R.color.acknowledgeActionTextColor, "fonts/fontawesome_5_pro_solid.otf");
                    // Colours are resolved against the context's theme. The accent background
                    // marks a forward action, and the tertiary colour in the acknowledged case
                    // marks an undo.
                    button1.setBackgroundColor(context.getResources().getColor(R.color.colorAccent, context.getTheme()));
                    button1.setProgressColor(context.getResources().getColor(R.color.acknowledgeActionTextColor, context.getTheme()));
                    // The lambdas capture this bind's button and item, so a tap acts on the alert
                    // the row showed when it was bound.
                    button1.setOnClickListener(v -> onAcknowledgeClick(button1, item, view, v));
                    // Made visible here because the other two cases hide it, so a recycled row
                    // regains its suppress button.
                    button2.setVisibility(View.VISIBLE);
                    button2.setLabelAndColorResource(R.string.action_suppress, R.color.acknowledgeActionTextColor);
                    button2.setTextWithFontAsset(R.string.fa_pause_circle, 24, 24, R.color.acknowledgeActionTextColor, "fonts/fontawesome_5_pro_solid.otf");
                    button2.setBackgroundColor(context.getResources().getColor(R.color.ageRedFlag, context.getTheme()));
                    button2.setProgressColor(context.getResources().getColor(R.color.acknowledgeActionTextColor, context.getTheme()));
                    button2.setOnClickListener(v -> onSuppressClick(button2, item, view, v));
                    break;
                case ACKNOWLEDGED:
                    // The alert counts as suppressed when
                    // getTimeWhenAlertAcknowledgementFinishesMillis is non-null. That one flag
                    // picks both the label and, in onAcknowledgedClick, which action runs.
                    boolean isSuppressed = item.getNocAlert().getTimeWhenAlertAcknowledgementFinishesMillis() != null;
                    button1.setLabelAndColorResource(isSuppressed ? R.string.action_unsuppress :
                            R.string.action_unacknowledge, R.color.acknowledgeActionTextColor);
                    // The regular face marks the undo state, while the ACTIVE and RESOLVED cases
                    // use the solid face.
                    button1.setTextWithFontAsset(R.string.fa_icon_check_circle, 24, 24, R.color.acknowledgeActionTextColor, "fonts/fontawesome_5_pro_regular.otf");
                    button1.setBackgroundColor(context.getResources().getColor(R.color.tertiaryTextOnDark, context.getTheme()));
                    button1.setProgressColor(context.getResources().getColor(R.color.acknowledgeActionTextColor, context.getTheme()));
                    button2.setVisibility(View.GONE);
                    button1.setOnClickListener(v -> onAcknowledgedClick(button1, isSuppressed, item, view, v));
                    break;
                case RESOLVED:
                    button1.setLabelAndColorResource(R.string.action_dismiss, R.color.acknowledgeActionTextColor);
                    button1.setTextWithFontAsset(R.string.fa_icon_check_circle, 24, 24, R.color.acknowledgeActionTextColor, "fonts/fontawesome_5_pro_solid.otf");
                    button1.setBackgroundColor(context.getResources().getColor(R.color.colorAccent, context.getTheme()));
                    button1.setProgressColor(context.getResources().getColor(R.color.acknowledgeActionTextColor, context.getTheme()));
                    button2.setVisibility(View.GONE);
                    button1.setOnClickListener(v -> onDismissClick(button1, item, view, v));
                    break;
            }
        }
    }

    /**
     * Every click handler follows the same order: show progress on the tapped button, then call
     * the action with a success callback that resets that button.
     */
    private void onDismissClick(ProgressImage button1, NocAlertAndMetadata item, ItemNocAlertBinding view, View v) {
        button1.showProgress();
        actions.dismiss(v, true, item, SuccessCallback.wrap(v2 -> onDismissCallback(button1, view, v2)));
    }

    private void onAcknowledgeClick(ProgressImage button1, NocAlertAndMetadata item, ItemNocAlertBinding view, View v) {
        button1.showProgress();
        actions.acknowledge(v, true, item, SuccessCallback.wrap(v2 -> onAcknowledgeCallback(button1, view, v2)));
    }

    /**
     * Undo path. A suppressed alert calls suppress and a plainly acknowledged one calls
     * acknowledge, both with false.
     */
    private void onAcknowledgedClick(ProgressImage button1, boolean isSuppressed, NocAlertAndMetadata item, ItemNocAlertBinding view, View v) {
        button1.showProgress();
        if (isSuppressed) {
            actions.suppress(v, false, item, SuccessCallback.wrap(v2 -> onUnsuppressCallback(button1, view, v2)));
        } else {
            actions.acknowledge(v, false, item, SuccessCallback.wrap(v2 -> onUnacknowledgeCallback(button1, view, v2)));
        }
    }

    private void onSuppressClick(ProgressImage button2, NocAlertAndMetadata item, ItemNocAlertBinding view, View v) {
        button2.showProgress();
        actions.suppress(v, true, item, SuccessCallback.wrap(v2 -> onSuppressCallback(button2, view, v2)));
    }

    /**
     * Each success callback posts its reset to the main thread, so the button refresh and the menu
     * close run there whatever thread reports success.
     */
    private static void onDismissCallback(ProgressImage button1, ItemNocAlertBinding view, Void v2) {
        MainThread.post(() -> onDismissDone(button1, view));
    }

    private static void onAcknowledgeCallback(ProgressImage button1, ItemNocAlertBinding view, Void v2) {
        MainThread.post(() -> onAcknowledgeDone(button1, view));
    }

    /**
     * Each ...Done method does the same two steps: refresh the tapped button with
     * updateVisibility, then animate the swipe menu shut.
     */
    private static void onAcknowledgeDone(ProgressImage button1, ItemNocAlertBinding view) {
        button1.updateVisibility();
        view.swipeMenuLayout.smoothCloseMenu();
    }

    private static void onDismissDone(ProgressImage button1, ItemNocAlertBinding view) {
        button1.updateVisibility();
        view.swipeMenuLayout.smoothCloseMenu();
    }

    private static void onUnacknowledgeCallback(ProgressImage button1, ItemNocAlertBinding view, Void v2) {
        MainThread.post(() -> onUnacknowledgeDone(button1, view));
    }

    private static void onUnacknowledgeDone(ProgressImage button1, ItemNocAlertBinding view) {
        button1.updateVisibility();
        view.swipeMenuLayout.smoothCloseMenu();
    }

    private static void onUnsuppressCallback(ProgressImage button1, ItemNocAlertBinding view, Void v2) {
        MainThread.post(() -> onUnsuppressDone(button1, view));
    }

    private static void onUnsuppressDone(ProgressImage button1, ItemNocAlertBinding view) {
        button1.updateVisibility();
        view.swipeMenuLayout.smoothCloseMenu();
    }

    private static void onSuppressCallback(ProgressImage button2, ItemNocAlertBinding view, Void v2) {
        MainThread.post(() -> onSuppressDone(button2, view));
    }

    private static void onSuppressDone(ProgressImage button2, ItemNocAlertBinding view) {
        button2.updateVisibility();
        view.swipeMenuLayout.smoothCloseMenu();
    }

    private void onItemClick(ItemNocAlertBinding view, NocAlertAndMetadata item, View view2) {
        actions.showAlert(view.smContentView, item);
    }
}
