/*
 * Binds a swipeable breach row. The inner AlertCell is filled by the BreachAlertCellBinder it was
 * given, and then this binder wires the clicks, a more-actions popup menu and two swipe menus.
 * Every user action is forwarded to a caller-supplied BreachCellActions. The popup menu offers
 * mark read or unread and pin or unpin. The left swipe menu toggles read and the right one toggles
 * acknowledged. Swipe buttons show progress while their action runs, and on success a step posted
 * to the main thread refreshes the button and closes the menu.
 */
package app.ui.binding;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.utilities.Stringifiable;

import app.databinding.ModelListCellSwipeBinding;
import app.icons.IconDrawables;

import callbacks.CompletionCallback;
import callbacks.SuccessCallback;
import callbacks.ResultCallback;

import threading.MainThread;

import ui.PopupMenuHelper;

import java.util.ArrayList;
import java.util.List;

public class BreachCellBinder implements ViewBinder<ModelListCellSwipeBinding, Breach> {

    /**
     * Receives every click, long click and row action. bind itself changes no field of the breach.
     */
    private BreachCellActions actions;
    private BreachAlertCellBinder alertBinder;

    public BreachCellBinder(BreachCellActions actions, BreachAlertCellBinder alertBinder) {
        this.actions = actions;
        this.alertBinder = alertBinder;
    }

    @Override
    public void bind(@NonNull ModelListCellSwipeBinding view, @Nullable Breach item) {
        final Context context = view.getRoot().getContext();
        AlertCell cell = view.cell;

        // Runs before the row-specific settings, so those are applied on top of the alert layout.
        alertBinder.bind(cell, item);

        cell.setBadgeCountVisible(false);
        // Click and long-click listeners are attached even for a null item, and the actions then
        // receive null, which their @Nullable parameters allow.
        view.swipeLayout.setOnClickListener(v -> onItemClick(item, v));
        view.swipeLayout.setOnLongClickListener(v -> onItemLongClick(item, v));

        // A null row has swiping turned off and its comment section disabled, so the swipe menus,
        // whose handlers need a breach, cannot open.
        if (item == null) {
            cell.setCommentSectionEnabled(false, null);
            view.swipeLayout.setSwipeEnable(false);
        } else {
            view.swipeLayout.setSwipeEnable(true);
            // Keyed by the model uuid, as on the model list rows.
            cell.setIconTransitionName("model_icon_transition_" + item.model);

            List<PopupMenuHelper.PopupMenuItem> menuItems = new ArrayList<>();
            // Both flags are captured once at bind time, and each menu item offers the opposite of
            // the current state. For example, a breach with read false gets a Mark read entry that
            // passes true to markRead.
            boolean shouldMarkRead = !item.read;
            boolean shouldPin = !item.pinned;
            menuItems.add(new PopupMenuHelper.PopupMenuItem(
                    Stringifiable.fromResource(shouldMarkRead ? R.string.action_mark_read : R.string.action_mark_unread),
                    IconDrawables.drawableFactory("fonts/fontawesome_5_pro_solid.otf", shouldMarkRead ? R.string.fa_eye : R.string.fa_eye_slash),
                    () -> onMarkReadClick(view, shouldMarkRead, item)
            ));
            menuItems.add(new PopupMenuHelper.PopupMenuItem(
                    Stringifiable.fromResource(shouldPin ? R.string.action_pin_breach : R.string.action_unpin_breach),
                    IconDrawables.drawableFactory(shouldPin ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf", R.string.fa_pin),
                    () -> onPinClick(view, shouldPin, item)
            ));
            cell.setMoreActionsMenu(menuItems);

            // Captured once at bind time. The right button passes its negation, so a tap toggles
            // the state the row showed when it was bound.
            boolean acknowledged = item.acknowledged;
            View container = view.menuRight.swipeCellRightContainer;
            final ProgressImage button1 = view.menuRight.swipeCellRightBtn;

            button1.setLabelAndColorResource(acknowledged ? R.string.action_unacknowledge : R.string.action_acknowledge, R.color.acknowledgeActionTextColor);
            // The check icon uses the regular face once acknowledged and the solid face before,
            // matching the pin icon's convention.
            button1.setTextWithFontAsset(R.string.fa_icon_check_circle, 24, 24, R.color.acknowledgeActionTextColor, acknowledged ? "fonts/fontawesome_5_pro_regular.otf" : "fonts/fontawesome_5_pro_solid.otf");

            if (acknowledged) {
                container.setBackgroundColor(context.getResources().getColor(R.color.tertiaryTextOnDark, null));
            } else {
                container.setBackgroundColor(context.getResources().getColor(R.color.colorAccent, null));
            }

            button1.setProgressColorResource(R.color.acknowledgeActionTextColor);

            view.menuLeft.deviceCellLeftReadContainer.setBackgroundColor(context.getColor(R.color.colorAccent));

            // Both read states use the solid face; only the glyph and the label switch between eye
            // and eye-slash.
            Typeface solid = IconDrawables.getTypeface(context, "fonts/fontawesome_5_pro_solid.otf");
            if (!item.read) {
                view.menuLeft.deviceCellLeftRead.setTextResourceWithColor(R.string.fa_eye, 24, 24, R.color.acknowledgeActionTextColor, solid);
                view.menuLeft.deviceCellLeftRead.setLabelAndColorResource(R.string.action_mark_read, R.color.acknowledgeActionTextColor);
            } else {
                view.menuLeft.deviceCellLeftRead.setTextResourceWithColor(R.string.fa_eye_slash, 24, 24, R.color.acknowledgeActionTextColor, solid);
                view.menuLeft.deviceCellLeftRead.setLabelAndColorResource(R.string.action_mark_unread, R.color.acknowledgeActionTextColor);
            }
            view.menuLeft.deviceCellLeftRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Progress stays on the button until success is reported. The reset is posted
                    // through MainThread.post so the view work runs on the main thread whatever
                    // thread calls back.
                    view.menuLeft.deviceCellLeftRead.showProgress();
                    actions.markRead(v, shouldMarkRead, item, SuccessCallback.wrap((Void empty) -> onDone(view, empty)));
                }

                private static void onDone(ModelListCellSwipeBinding view, Void empty) {
                    MainThread.post(() -> resetProgress(view));
                }

                private static void resetProgress(ModelListCellSwipeBinding view) {
                    // Refreshes the button after showProgress and animates the swipe menu shut.
                    view.menuLeft.deviceCellLeftRead.updateVisibility();
                    view.swipeLayout.smoothCloseMenu();
                }
            });

            view.menuRight.swipeCellRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.menuRight.swipeCellRightBtn.showProgress();
                    // Sends the negation of the bound acknowledged value, so an acknowledged row
                    // asks to unacknowledge.
                    actions.acknowledge(v, !acknowledged, item,
                            SuccessCallback.wrap((Void empty) -> onDone(view, empty)));
                }

                private static void onDone(ModelListCellSwipeBinding view, Void empty) {
                    MainThread.post(() -> resetProgress(view));
                }

                private static void resetProgress(ModelListCellSwipeBinding view) {
                    view.menuRight.swipeCellRightBtn.updateVisibility();
                    view.swipeLayout.smoothCloseMenu();
                }
            });
        }
    }

    private void onItemClick(Breach item, View v) {
        actions.onClick(v, item);
    }

    private boolean onItemLongClick(Breach item, View v) {
        return actions.onLongClick(v, item);
    }

    /**
     * Popup-menu actions report through MarkReadCallback and PinCallback, whose methods do
     * nothing, so no progress or menu state is touched for them.
     */
    private void onMarkReadClick(ModelListCellSwipeBinding view, boolean shouldMarkRead, Breach item) {
        actions.markRead(view.getRoot(), shouldMarkRead, item, new MarkReadCallback(this));
    }

    private void onPinClick(ModelListCellSwipeBinding view, boolean shouldPin, Breach item) {
        actions.pin(view.getRoot(), shouldPin, item, new PinCallback(this));
    }

    /**
     * Contract the caller implements to carry out row actions. acknowledge, markRead and pin take
     * a non-null breach and report through onDone, while onClick and onLongClick may receive null.
     */
    public interface BreachCellActions {
        void acknowledge(View view, boolean acknowledged, @NonNull Breach breach, ResultCallback<Void> onDone);
        boolean onLongClick(View view, @Nullable Breach item);
        void onClick(View view, @Nullable Breach item);
        void markRead(View view, boolean shouldMarkRead, @NonNull Breach breach, ResultCallback<Void> onDone);
        void pin(View view, boolean shouldPin, @NonNull Breach breach, ResultCallback<Void> onDone);
    }
}
