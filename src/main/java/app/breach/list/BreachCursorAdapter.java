/*
 * Binds rows of a breach cursor to recycled AlertCell views in one of two layouts, chosen by the
 * group flag: grouped rows with a count badge, or single rows whose swipe menu adds an acknowledge
 * button. newView inflates the layout and stores a ViewHolder in the view's tag. bindView resets
 * the cell, reads the row's columns, and wires swipe buttons, popup actions and clicks, each
 * capturing the row's cursor position. Every action goes to the listener set through setListener,
 * and while that listener is null the action only logs. Popup read and pin changes run on
 * BackgroundExecutor, and swapCursor passes each new cursor on to the listener.
 */
package app.breach.list;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.breach.BreachDetailsFragment;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.utilities.Stringifiable;

import callbacks.AdapterCallback;

import app.icons.IconDrawables;

import app.logging.Logger;

import executors.BackgroundExecutor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import solriria.BreachModelRepository;

import navigation.ItemNavigator;

import swipe.OnSwipeListener;

import swipeactions.BreachSwipeActions;
import swipeactions.SwipeActions;

import ui.PopupMenuHelper;

public class BreachCursorAdapter extends CursorAdapter {
    private final Typeface iconTypeface;
    private final Drawable badgeDrawable;
    private final Context context;
    /**
     * Set only in the constructor. newView picks the layout and holder type from it, and bindView
     * relies on the same value when it casts the holder to BreachSwipeActions in single mode.
     */
    private boolean groupMode;

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Receives every click, read, pin and acknowledge action. It is null until setListener is
     * called, and most handlers check it when they fire rather than when they are bound.
     */
    private CursorListAdapter<BreachSummary> listener;

    /**
     * Kept in each inflated row's tag so that bindView can reach the cell and the swipe controls
     * without looking them up again.
     */
    class ViewHolder {
        AlertCell cell;
        SwipeActions swipeActions;
        /**
         * Uuid of the model this recycled view last showed. bindView compares it with the new
         * row's uuid to decide whether an open swipe menu belongs to a different row.
         */
        volatile String uuid = null;

        /**
         * Single rows get BreachSwipeActions, which bindView later needs for the acknowledge
         * button. Group rows get the base SwipeActions.
         */
        ViewHolder(View view, boolean group) {
            cell = view.findViewById(R.id.smContentView);

            if (!group) {
                this.swipeActions = new BreachSwipeActions(view);
            } else {
                this.swipeActions = new SwipeActions(view);
            }
        }
    }

    public BreachCursorAdapter(Context context, @Nullable Cursor cursor, Boolean group, AdapterCallback mListener) {
        super(context, cursor, 0);
        // group is unboxed here, so passing a null Boolean throws NullPointerException.
        groupMode = group;

        // If loading the icon font throws a RuntimeException, the error is logged and
        // Typeface.DEFAULT is used, so construction still completes.
        Typeface tempTypeface;
        try {
            tempTypeface = IconDrawables.getTypeface(context, "fonts/fontawesome_5_pro_solid.otf");
        } catch (RuntimeException e) {
            Logger.wtf(e);
            tempTypeface = Typeface.DEFAULT;
        }
        iconTypeface = tempTypeface;
        badgeDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.solid_badge, context.getTheme());
        this.context = context;
    }

    /**
     * Used by the group-mode popup menu to move the listener call onto a background thread. The
     * completion callback is empty because no swipe menu is open.
     */
    private void toggleModelReadAsync(int position, boolean toggledValue) {
        BackgroundExecutor.get().execute(() -> notifyModelAcknowledged(position, toggledValue));
    }

    /**
     * Single-row version of toggleModelReadAsync. It goes through runOnDeviceItem instead of
     * runOnUuidItem.
     */
    private void markReadAsync(int position, boolean toggledValue) {
        BackgroundExecutor.get().execute(() -> notifyAcknowledged(position, toggledValue));
    }

    /**
     * Runs on the background thread and reads the listener there, so a listener that is cleared
     * after the menu tap produces only a log line.
     */
    private void notifyAcknowledged(int position, boolean toggledValue) {
        if (listener == null)
        {
            Logger.verbose("Breach details listener is null");
            return;
        }
        listener.runOnDeviceItem(position, toggledValue, BreachCursorAdapter::noOp);
    }

    /**
     * Completion callback for popup read changes, which have no swipe menu to close.
     */
    private static void noOp() {

    }

    /**
     * Single-row pins identify the breach by its pbid column value, not by its position.
     */
    private void notifyBreachPinned(long pbid, boolean toggledValue) {
        if (listener == null)
        {
            Logger.verbose("Breach details listener is null");
            return;
        }
        listener.updateDevice(pbid, toggledValue);
    }

    /**
     * Group-mode pin toggles are keyed by the model uuid rather than by the row position.
     */
    private void pinModelAsync(String modelUuid, boolean toggledValue) {
        BackgroundExecutor.get().execute(() -> notifyModelPinned(modelUuid, toggledValue));
    }

    private void pinBreachAsync(long pbid, boolean toggledValue) {
        BackgroundExecutor.get().execute(() -> notifyBreachPinned(pbid, toggledValue));
    }

    /**
     * Tap handler for single rows. It asks the listener to open details with the model name as the
     * title.
     */
    private void openModelDetails(int position, View view) {
        if (this.listener == null)
        {
            Logger.verbose("Breach details listener null when accessing model details");
            return;
        }
        this.listener.onItemClick(position, BreachDetailsFragment.TitleDisplayType.MODEL_NAME);
    }

    /**
     * readFlag is the row's "read" column value. A value of 0 asks the listener to mark the row
     * read (true), and any other value asks it to mark the row unread (false). When the listener
     * finishes, it runs the callback, which slides this row's swipe menu shut.
     */
    private void onAcknowledgeClick(int position, int readFlag, ViewHolder holder, View view) {
        if (this.listener == null)
        {
            Logger.verbose("Breach details listener is null");
            return;
        }
        this.listener.runOnUuidItem(position, readFlag == 0, () -> holder.swipeActions.swipeLayout.smoothCloseMenu());
    }

    /**
     * Background half of toggleModelReadAsync. read is the target state, and true means mark as
     * read.
     */
    private void notifyModelAcknowledged(int position, boolean read) {
        if (listener == null)
        {
            Logger.verbose("Breach details listener is null");
            return;
        }
        listener.runOnUuidItem(position, read, BreachCursorAdapter::noOpRunnable);
    }

    /**
     * Empty completion callback, the same as noOp, used for group-mode read toggles.
     */
    private static void noOpRunnable() {

    }

    /**
     * Background half of pinModelAsync. toggledValue is the new pinned state.
     */
    private void notifyModelPinned(String modelUuid, boolean toggledValue) {
        if (listener == null)
        {
            Logger.verbose("Breach details listener is null");
            return;
        }
        listener.updateModel(modelUuid, toggledValue);
    }

    /**
     * Views are recycled, so the cell is first reset to the placeholder icon, title and subtitle
     * with its indicators cleared. This keeps a row whose columns can't be read from showing the
     * previous row's data.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.cell.setIcon(R.string.fa_icon_exclamationTriangle);
        holder.cell.setThreatScorePercentageVisible(false);
        holder.cell.setTitle(R.string.generic_unknown);
        holder.cell.setSubtitle(R.string.generic_none);
        holder.cell.clearIndicators();

        try {
            float score = cursor.getFloat(cursor.getColumnIndexOrThrow("score"));
            long ts = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
            Date date = new Date(ts);
            // read comes from the "acknowledged" column and drives the acknowledge button and the
            // acknowledged styling. Only a value of 1 counts as set.
            boolean read = cursor.getInt(cursor.getColumnIndexOrThrow("acknowledged")) == 1;

            boolean pinned = cursor.getInt(cursor.getColumnIndexOrThrow("pinned")) == 1;
            String modelUuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
            String label = cursor.getString(cursor.getColumnIndexOrThrow("categoryLabel"));
            // When the category lookup yields null, the container label is cleared below.
            BreachModel.ModelCategory category = BreachModel.ModelCategory.getFromCategoryLabel(label);

            // A recycled view that previously showed another model closes any swipe menu left
            // open. For example, if the view showed model A with its menu open and now binds model
            // B, the menu closes. Rebinding the same uuid leaves the menu as it was.
            if (holder.swipeActions.swipeLayout != null && !Objects.equals(holder.uuid, modelUuid)) {
                holder.swipeActions.swipeLayout.smoothCloseMenu();
            }

            holder.uuid = modelUuid;

            holder.cell.setPinned(pinned);
            holder.cell.setThreatScore(score);

            if (category == null) {
                holder.cell.setOtherContainerLabel(null);
            } else
            {
                holder.cell.setOtherContainerLabel(category.getLocalizedString(holder.cell.getContext()));
            }

            // acknowledged comes from the "read" column, and only 0 counts as unread. A value of 0
            // shows the red dot and offers "mark read" with an eye icon. Any other value hides the
            // dot and offers "mark unread" with a slashed eye.
            int acknowledged = cursor.getInt(cursor.getColumnIndexOrThrow("read"));
            // Every listener below captures this value, so each action refers to the row index as
            // it stood at bind time.
            int position = cursor.getPosition();

            // red dot on unread rows
            holder.cell.setUnreadIndicatorVisible(acknowledged == 0);

            holder.swipeActions.readActionButton.setBackgroundColor(context.getColor(R.color.colorAccent));
            if (acknowledged == 0) {
                // offer mark as read
                holder.swipeActions.readActionView.setTextResourceWithColor(R.string.fa_eye, 24, 24, R.color.acknowledgeActionTextColor, iconTypeface);
                holder.swipeActions.readActionView.setLabelAndColorResource(R.string.action_mark_read, R.color.acknowledgeActionTextColor);
            }
            else {
                // offer mark as unread
                holder.swipeActions.readActionView.setTextResourceWithColor(R.string.fa_eye_slash, 24, 24, R.color.acknowledgeActionTextColor, iconTypeface);
                holder.swipeActions.readActionView.setLabelAndColorResource(R.string.action_mark_unread, R.color.acknowledgeActionTextColor);
            }

            // Group rows show the breach count badge. Tapping a group row opens breach details
            // through navigateToBreach with the row's uuid and score.
            if (groupMode)
            {
                holder.cell.setBadgeCountVisible(true);
                int breachNumber = cursor.getInt(cursor.getColumnIndexOrThrow("breachCount"));
                holder.cell.setBadgeCount(breachNumber);
                holder.swipeActions.swipeLayout.setOnClickListener(v -> {
                    openBreachFrom(this, view, position, modelUuid, score, v);
                });

                holder.swipeActions.readActionButton.setOnClickListener(v -> {
                    onAcknowledgeClick(position, acknowledged, holder, v);
                });

                holder.swipeActions.swipeLayout.setOnSwipeListener(new OnSwipeListener() {
                    @Override
                    public void onSwipeLeft() {

                    }

                    @Override
                    public void onSwipeRight() {

                    }
                });
                // Popup items are built from the current state. An unread row (read column 0) gets
                // "mark read" and passes true. A pinned row gets "unpin model" with the
                // regular-weight pin glyph and passes false, while an unpinned row gets the solid
                // glyph and passes true.
                boolean readToggledValue = acknowledged == 0;
                boolean pinToggledValue = !pinned;
                List<PopupMenuHelper.PopupMenuItem> actions = new ArrayList<>();
                actions.add(new PopupMenuHelper.PopupMenuItem(
                        Stringifiable.fromResource(readToggledValue ? R.string.action_mark_read : R.string.action_mark_unread),
                        IconDrawables.drawableFactory("fonts/fontawesome_5_pro_solid.otf", readToggledValue ? R.string.fa_eye : R.string.fa_eye_slash),
                        () -> toggleModelReadAsync(position, readToggledValue)

                ));
                actions.add(new PopupMenuHelper.PopupMenuItem(
                        Stringifiable.fromResource(pinToggledValue ? R.string.action_pin_model : R.string.action_unpin_model),
                        IconDrawables.drawableFactory(pinToggledValue ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf", R.string.fa_pin),
                        () -> pinModelAsync(modelUuid, pinToggledValue)
                ));

                holder.cell.setMoreActionsMenu(actions);
            }
            else {
                holder.cell.setBadgeCountVisible(false);
                long pbid = cursor.getLong(cursor.getColumnIndexOrThrow("pbid"));

                // Here the listener is checked at bind time. Without one, single rows get no popup
                // menu and their comment section is disabled.
                if (this.listener != null) {
                    boolean readToggledValue = acknowledged == 0;
                    boolean pinToggledValue = !pinned;
                    List<PopupMenuHelper.PopupMenuItem> actions = new ArrayList<>();
                    actions.add(new PopupMenuHelper.PopupMenuItem(
                            Stringifiable.fromResource(readToggledValue ? R.string.action_mark_read : R.string.action_mark_unread),
                            IconDrawables.drawableFactory("fonts/fontawesome_5_pro_solid.otf", readToggledValue ? R.string.fa_eye : R.string.fa_eye_slash),
                            () -> markReadAsync(position, readToggledValue)

                    ));
                    actions.add(new PopupMenuHelper.PopupMenuItem(
                            Stringifiable.fromResource(pinToggledValue ? R.string.action_pin_breach : R.string.action_unpin_breach),
                            IconDrawables.drawableFactory(pinToggledValue ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf", R.string.fa_pin),
                            () -> pinBreachAsync(pbid, pinToggledValue)
                    ));

                    holder.cell.setMoreActionsMenu(actions);
                }
                else {
                    holder.cell.setCommentSectionEnabled(false, null);
                }

                // The cast holds because newView always builds single-mode views with
                // BreachSwipeActions, and groupMode never changes after construction.
                BreachSwipeActions swipeActions = (BreachSwipeActions) holder.swipeActions;

                // The acknowledge button mirrors read. An acknowledged row offers "unacknowledge"
                // with the regular-weight check glyph on a tertiary background. Otherwise the row
                // offers "acknowledge" with the solid glyph on the accent color.
                swipeActions.acknowledgeActionView.setLabelAndColorResource(read ? R.string.action_unacknowledge : R.string.action_acknowledge, R.color.acknowledgeActionTextColor);
                swipeActions.acknowledgeActionView.setTextWithFontAsset(R.string.fa_icon_check_circle, 24, 24, R.color.acknowledgeActionTextColor, read ? "fonts/fontawesome_5_pro_regular.otf" : "fonts/fontawesome_5_pro_solid.otf");
                if (read) {
                    swipeActions.acknowledgeActionButton.setBackgroundColor(context.getResources().getColor(R.color.tertiaryTextOnDark, null));
                }
                else {
                    swipeActions.acknowledgeActionButton.setBackgroundColor(context.getResources().getColor(R.color.colorAccent, null));
                }

                swipeActions.acknowledgeActionView.setProgressColorResource(R.color.acknowledgeActionTextColor);
                holder.swipeActions.swipeLayout.setSwipeEnable(true);

                holder.swipeActions.swipeLayout.setOnClickListener(v -> {
                    openModelDetails(position, v);
                });


                // A long press returns listener.canAcknowledge(position), so the press is consumed
                // only when the listener allows acknowledging that row. Without a listener it
                // returns false and the press passes through.
                holder.swipeActions.swipeLayout.setLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {

                        if (BreachCursorAdapter.this.listener == null) {
                            Logger.verbose("Breach details listener is null");
                            return false;
                        }
                        return BreachCursorAdapter.this.listener.canAcknowledge(position);
                    }
                });

                holder.swipeActions.readActionButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (BreachCursorAdapter.this.listener == null) {
                            Logger.verbose("Breach details listener is null");
                            return;
                        }
                        // Passes true for an unread row and false otherwise. The swipe menu closes
                        // only when the listener runs the callback.
                        BreachCursorAdapter.this.listener.runOnDeviceItem(position, acknowledged == 0, () -> closeSwipe(holder));
                    }

                    private static void closeSwipe(ViewHolder holder) {
                        holder.swipeActions.swipeLayout.smoothCloseMenu();
                    }
                });


                swipeActions.acknowledgeActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (BreachCursorAdapter.this.listener == null) {
                            Logger.verbose("Breach details listener is null");
                            return;
                        }
                        // The acknowledge view, whose progress color is set above, goes to the
                        // listener together with a callback that closes this row's swipe menu.
                        BreachCursorAdapter.this.listener.acknowledgeBreach(position, swipeActions.acknowledgeActionView, () -> closeSwipe(swipeActions));
                    }

                    private static void closeSwipe(BreachSwipeActions swipeActions) {
                        swipeActions.swipeLayout.smoothCloseMenu();
                    }
                });

                holder.swipeActions.swipeLayout.setOnSwipeListener(new OnSwipeListener() {
                    @Override
                    public void onSwipeLeft() {

                    }

                    @Override
                    public void onSwipeRight() {

                    }
                });
            }

            holder.cell.setTimestamp(date);

            // Title and subtitle are read from the row by BreachModelRepository and applied after
            // the mode-specific setup, replacing the placeholders set at the top.
            String title = BreachModelRepository.getModelName(cursor);
            String subtitle = BreachModelRepository.getParentName(cursor);
            // getColumnIndex returns -1 instead of throwing when the column is absent. In that
            // case the uuid is null and no transition name is set. Otherwise the icon's transition
            // name is "model_icon_transition_" followed by the row's uuid.
            int iUuid = cursor.getColumnIndex("uuid");
            String alertUuid = iUuid < 0 ? null : cursor.getString(iUuid);
            if (alertUuid != null) {
                holder.cell.setIconTransitionName("model_icon_transition_" + alertUuid);
            }

            holder.cell.setTitle(title);
            holder.cell.setSubtitle(subtitle);
            holder.cell.setShowStyledAsAcknowledged(read);
        } catch (IllegalArgumentException e) {
            // A missing column ends binding early. The exception is logged as a warning, and the
            // row keeps whatever values were set before the failure.
            Log.w("MainActivity", e.getLocalizedMessage());
        }
    }

    /**
     * Inflates the group or single layout according to groupMode and attaches a new ViewHolder as
     * the tag that bindView reads back. Inflating with attach set to false leaves attaching the
     * view to the list.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view;

        if (groupMode)
        {
            view = LayoutInflater.from(context).inflate(R.layout.model_list_group_swipe, viewGroup, false);
        }
        else
        {
            view = LayoutInflater.from(context).inflate(R.layout.model_list_cell_swipe, viewGroup, false);
        }

        ViewHolder holder = new ViewHolder(view, groupMode);

        view.setTag(holder);

        return view;
    }

    /**
     * Forwards the new cursor, which may be null, to the listener so that its position-based
     * actions index the same rows the adapter shows. The replaced cursor is returned without being
     * closed, so closing it is up to the caller.
     */
    @Override
    public Cursor swapCursor(Cursor cursor) {
        Cursor oldCursor = super.swapCursor(cursor);

        if (this.listener != null)
        {
            this.listener.setCursor(cursor);
        }
        return oldCursor;
    }

    /**
     * Static entry point used by the group-row click listener. It only forwards to
     * navigateToBreach.
     */
    public static void openBreachFrom(
            BreachCursorAdapter adapter,
            View view,
            int position,
            String breachUuid,
            float breachScore,
            View sharedTransitionView) {
        adapter.navigateToBreach(view, position, breachUuid, breachScore, sharedTransitionView);
    }

    /**
     * The listener is copied into a local variable first, so the null check and the call use the
     * same reference. The navigator receives a BreachSummary built from the row's uuid and score.
     */
    private void navigateToBreach(View view, int position, String uuid, float score, View sharedTransitionView) {
        ItemNavigator listener = this.listener;
        if (listener == null) {
            Logger.verbose("Failed to navigate to BreachDetails");
            return;
        }

        listener.onItemClick(view, position, new BreachSummary(uuid, score));
    }

    /**
     * May be called before or after rows are bound. Click handlers read the field when they fire,
     * but single-row popup menus are built only if a listener is present at bind time.
     */
    public void setListener(CursorListAdapter<BreachSummary> listener) {
        this.listener = listener;
    }

    /**
     * Immutable uuid and threat-score pair handed to navigation when a group row is tapped.
     */
    public static class BreachSummary {
        private final String uuid;
        private final float score;

        public BreachSummary(String uuid, float score) {
            this.uuid = uuid;
            this.score = score;
        }

        public String getUuid() {
            return uuid;
        }

        public float getScore() {
            return score;
        }
    }
}
