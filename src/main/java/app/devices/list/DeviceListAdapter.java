/*
 * Binds device rows from a cursor into AlertCell views, in a grouped layout or a per-breach layout
 * chosen once by the grouped flag. newView inflates the layout and attaches a ViewHolder. bindView
 * reads the cursor columns, fills the cell, and wires the swipe buttons, clicks and a more-actions
 * menu. It also starts a background tag lookup whose result returns through SubtitleTagsCallback
 * and ApplySubtitleRunnable. Many user actions depend on the listener given to setDetailsListener
 * and only log when it is null; several also need that listener to be a CursorListAdapter. Pin and
 * read changes from the menu run on BackgroundExecutor.
 */
package app.devices.list;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.breach.BreachDetailsFragment;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.google.android.material.color.MaterialColors;

import executors.BackgroundExecutor;
import app.breach.list.CursorListAdapter;
import java.util.function.LongConsumer;
import swipe.OnSwipeListener;
import app.icons.IconDrawables;
import ui.listeners.CursorItemAdapter;
import app.logging.Logger;
import solriria.DeviceStore;
import swipeactions.BreachSwipeActions;
import swipeactions.SwipeActions;
import ui.PopupMenuHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceListAdapter extends CursorAdapter {

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Set once in the constructor and read on every bind, so every row of one adapter shares one
     * layout and one swipe-holder type.
     */
    private Boolean grouped;
    private boolean compact;
    /**
     * Null until setDetailsListener is called; row clicks and most breach actions go through it,
     * and several branches also check that it is a CursorListAdapter.
     */
    private CursorItemAdapter<DeviceScore> breachDetailsListener;
    private Activity activity;
    /**
     * Receives a device id when the details button is tapped; when null, bindView leaves the
     * details button unwired.
     */
    private final LongConsumer deviceActions;
    private FilterSettings filterSettings;

    public DeviceListAdapter(Activity activity, Context context, Cursor c, Boolean grouped, boolean compact, LongConsumer deviceActions,
                             FilterSettings filterSettings) {
        super(context, c, 0);
        this.activity = activity;
        this.grouped = grouped;
        this.compact = compact;
        this.deviceActions = deviceActions;
        this.filterSettings = filterSettings;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View retView;
        // grouped is unboxed here, so it must not be null. The same flag picks the holder type in
        // ViewHolder, and bindView's cast to BreachSwipeActions depends on that match.
        if (grouped) {
            retView = layoutInflater.inflate(R.layout.device_list_group_swipe, parent, false);
        } else {
            retView = layoutInflater.inflate(R.layout.device_list_cell_swipe, parent, false);
        }

        retView.setTag(new ViewHolder(retView, grouped));
        return retView;
    }

    /**
     * Per-row state kept in the view's tag, so a recycled view reuses its cell and swipe widgets
     * instead of looking them up again.
     */
    class ViewHolder {
        AlertCell alertCell;
        /**
         * Starts at Long.MIN_VALUE so the first bind counts as a device change for any ordinary
         * id. It is volatile because ApplySubtitleRunnable reads it later to drop stale tag
         * results.
         */
        volatile long lastDeviceId = Long.MIN_VALUE;
        SwipeActions swipeHolder;

        ViewHolder(View view, boolean grouped) {
            alertCell = view.findViewById(R.id.smContentView);
            if (grouped) {
                swipeHolder = new SwipeActions(view);
            } else {
                swipeHolder = new BreachSwipeActions(view);
            }
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            Logger.verbose("Device cursor has no view holder");
            return;
        }

        // The pinned column is optional: a cursor without it binds the row as unpinned instead of
        // throwing.
        boolean pinned = cursor.getColumnIndex("pinned") >= 0 && cursor.getInt(cursor.getColumnIndexOrThrow("pinned")) > 0;
        viewHolder.alertCell.setPinned(pinned);

        viewHolder.alertCell.setCommentSectionEnabled(false, null);

        try {

            // Only an exact 1 counts as acknowledged; any other value, 2 included, binds as not
            // acknowledged.
            final boolean acknowledged = cursor.getInt(cursor.getColumnIndexOrThrow("acknowledged")) == 1;
            final long did = cursor.getLong(cursor.getColumnIndexOrThrow("did"));
            viewHolder.alertCell.setIconTransitionName("device_icon_transition_" + did);
            // Example: a view last bound to device 5 is rebound to device 7, so deviceChanged is
            // true. Its open swipe menu is closed and the subtitle falls back to the loading text.
            // Rebinding it to 5 again changes neither.
            final boolean deviceChanged = viewHolder.lastDeviceId != did;
            if (viewHolder.swipeHolder.swipeLayout != null && viewHolder.lastDeviceId != did) {
                viewHolder.swipeHolder.swipeLayout.smoothCloseMenu();
            }
            // Assigned before the tag lookup starts. A late lookup for device 5 that finishes
            // after this view moved to 7 then fails ApplySubtitleRunnable's id check and is
            // dropped.
            viewHolder.lastDeviceId = did;
            float threatScore = cursor.getFloat(cursor.getColumnIndexOrThrow("score"));
            Date timestamp = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));

            viewHolder.alertCell.setThreatScorePercentageVisible(false);
            viewHolder.alertCell.setThreatScore(threatScore);

            if (grouped) {
                viewHolder.alertCell.setBadgeCountVisible(true);
                final int read = cursor.getInt(cursor.getColumnIndexOrThrow("read"));
                // The badge shows the alertsCount column as it stands; the value is not capped or
                // checked here.
                int unrespondedBreaches = cursor.getInt(cursor.getColumnIndexOrThrow("alertsCount"));
                viewHolder.alertCell.setBadgeCount(unrespondedBreaches);
                bindReadState(viewHolder, read != 0);

                int position = cursor.getPosition();

                // The click travels through DeviceCellClickListener and dispatchClick to
                // dispatchDetailsClick, which sends a DeviceScore built from did and threatScore.
                viewHolder.swipeHolder.swipeLayout.setOnClickListener( new DeviceCellClickListener( this, view, position, did, threatScore ) );
                // The row's read value is passed in onAlertsClick's position parameter, so the
                // flag it hands to openDeviceDetailsAsync is true exactly when read is 0.
                viewHolder.swipeHolder.readActionButton.setOnClickListener(view1 -> DeviceListAdapter.this.onAlertsClick(did, read, viewHolder, view1));

                viewHolder.swipeHolder.swipeLayout.setOnSwipeListener(new OnSwipeListener() {
                    @Override
                    public void onSwipeLeft() {
                    }

                    @Override
                    public void onSwipeRight() {
                    }
                });

                List<PopupMenuHelper.PopupMenuItem> menuItems = new ArrayList<>();
                // Both flags hold the opposite of the row's current state, so each menu item
                // toggles it. Example: a pinned, unread row offers "mark read" and "unpin".
                boolean setPinned = !pinned;
                boolean setRead = read == 0;
                // With read == 0 the item shows the eye icon and calls markDeviceRead(did, true);
                // otherwise it shows eye_slash and passes false.
                menuItems.add(new PopupMenuHelper.PopupMenuItem(Stringifiable.fromResource(setRead ? R.string.action_mark_read :
                        R.string.action_mark_unread), IconDrawables.drawableFactory("fonts/fontawesome_5_pro_solid.otf",
                        setRead ? R.string.fa_eye : R.string.fa_eye_slash), () -> DeviceListAdapter.this.markDeviceRead(did, setRead)));
                // Pinning shows the solid pin icon and unpinning the regular one; the lambda
                // captures did and the target state, not the cursor.
                menuItems.add(new PopupMenuHelper.PopupMenuItem(Stringifiable.fromResource(setPinned ? R.string.action_pin_device
                        : R.string.action_unpin_device), IconDrawables.drawableFactory(setPinned ? "fonts/fontawesome_5_pro_solid.otf"
                        : "fonts/fontawesome_5_pro_regular.otf", R.string.fa_pin),
                        () -> setDevicePinned(did, setPinned)));

                viewHolder.alertCell.setMoreActionsMenu(menuItems);
            } else {

                final int read = cursor.getInt(cursor.getColumnIndexOrThrow("read"));

                viewHolder.alertCell.setBadgeCountVisible(false);
                final int position = cursor.getPosition();
                // This cast holds because newView built a BreachSwipeActions whenever grouped is
                // false.
                BreachSwipeActions groupSwipeHolder = ((BreachSwipeActions) viewHolder.swipeHolder);
                // An acknowledged row offers "unacknowledge" with the regular-weight icon; an
                // unacknowledged row offers "acknowledge" with the solid icon.
                groupSwipeHolder.acknowledgeActionView.setLabelAndColorResource(acknowledged ? R.string.action_unacknowledge : R.string.action_acknowledge, R.color.acknowledgeActionTextColor);
                groupSwipeHolder.acknowledgeActionView.setTextWithFontAsset(R.string.fa_icon_check_circle, 24, 24, R.color.acknowledgeActionTextColor, acknowledged ? "fonts/fontawesome_5_pro_regular.otf" : "fonts/fontawesome_5_pro_solid.otf");
                if (acknowledged) {
                    // Both branches set the colour on every bind, so a recycled view never keeps
                    // the colour of its previous row.
                    groupSwipeHolder.acknowledgeActionButton.setBackgroundColor( context.getResources().getColor(R.color.tertiaryTextOnDark, null) );
                } else {
                    groupSwipeHolder.acknowledgeActionButton.setBackgroundColor( context.getResources().getColor(R.color.colorAccent, null) );
                }
                groupSwipeHolder.acknowledgeActionView.setProgressColorResource(R.color.acknowledgeActionTextColor);

                // The breach menu is built only for a CursorListAdapter listener, and pbid is read
                // only here. A cursor without pbid therefore throws only in this case, and the row
                // then falls into the catch block below.
                if (breachDetailsListener instanceof CursorListAdapter) {
                    long pbid = cursor.getLong(cursor.getColumnIndexOrThrow("pbid"));
                    List<PopupMenuHelper.PopupMenuItem> menuItems = new ArrayList<>();
                    boolean setPinned = !pinned;
                    boolean setRead = read == 0;
                    // Read changes here are keyed by cursor position, while the pin change below
                    // is keyed by pbid.
                    menuItems.add(new PopupMenuHelper.PopupMenuItem(Stringifiable.fromResource(setRead ? R.string.action_mark_read :
                            R.string.action_mark_unread), IconDrawables.drawableFactory("fonts/fontawesome_5_pro_solid.otf", setRead
                            ? R.string.fa_eye : R.string.fa_eye_slash), () -> DeviceListAdapter.this.markBreachRead(position, setRead)));
                    menuItems.add(new PopupMenuHelper.PopupMenuItem(Stringifiable.fromResource(setPinned ? R.string.action_pin_breach
                            : R.string.action_unpin_breach), IconDrawables.drawableFactory(setPinned ? "fonts/fontawesome_5_pro_solid.otf"
                            : "fonts/fontawesome_5_pro_regular.otf", R.string.fa_pin),
                            () -> DeviceListAdapter.this.pinBreach(pbid, setPinned)));

                    viewHolder.alertCell.setMoreActionsMenu(menuItems);
                }

                // The position is captured at bind time, so the tap opens whatever the listener
                // holds at that position, titled by device name.
                viewHolder.swipeHolder.swipeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (breachDetailsListener == null || !(breachDetailsListener instanceof CursorListAdapter)) {
                            Logger.verbose("Breach details listener is null");
                            return;
                        }
                        ((CursorListAdapter) breachDetailsListener).onItemClick(position,
                                BreachDetailsFragment.TitleDisplayType.DEVICE_NAME);
                    }
                });
                bindReadState(viewHolder, read != 0);
                viewHolder.swipeHolder.swipeLayout.setSwipeEnable(true);
                // The long click counts as handled only when the listener reports canAcknowledge
                // for this position; it returns false when there is no CursorListAdapter.
                viewHolder.swipeHolder.swipeLayout.setLongClickListener(view1 -> DeviceListAdapter.this.onLongClick(position, view1));
                // Requests the opposite read state (true when read is 0) and closes the swipe menu
                // once the listener runs its callback.
                viewHolder.swipeHolder.readActionButton.setOnClickListener(view1 -> DeviceListAdapter.this.onBadgeClick(position, read, viewHolder, view1));
                // Hands the acknowledge view to the listener for its progress display; resetSwipe
                // closes the menu when acknowledgement completes.
                groupSwipeHolder.acknowledgeActionButton.setOnClickListener(view1 -> DeviceListAdapter.this.notifyAcknowledge(position, groupSwipeHolder, view1));
                viewHolder.swipeHolder.swipeLayout.setOnSwipeListener(new OnSwipeListener() {
                    @Override
                    public void onSwipeLeft() {
                    }

                    @Override
                    public void onSwipeRight() {
                    }
                });
                if (deviceActions != null) {
                    viewHolder.swipeHolder.detailsButton.setOnClickListener(v -> DeviceListAdapter.this.onDetailsTap(did, v));
                }
            }

            viewHolder.alertCell.setTimestamp(timestamp);

            final String iconId = AlertUtils.getIconForDeviceType(context, cursor.getString(cursor.getColumnIndexOrThrow("type_name")));
            viewHolder.alertCell.setIcon(iconId);

            Action<List<Pair<String, Long>>> callback = new SubtitleTagsCallback(this, viewHolder, did, context);

            // The loading text appears only when the device changed, so rebinding the same device
            // keeps its current tags until the new lookup replaces them.
            if (deviceChanged) {
                viewHolder.alertCell.setSubtitle(R.string.device_loading_tags);
                viewHolder.alertCell.setSubtitleColor(MaterialColors.getColor(context, androidx.appcompat.R.attr.subtitleTextColor,
                        Color.GRAY));
            }

            // A lookup runs on every bind, even for the same device. DeviceStore is read off the
            // calling thread, and the callback moves the result back through MainThread.post.
            BackgroundExecutor.get().execute(new Runnable() {
                @Override
                public void run() {
                    List<Pair<String, Long>> tags = DeviceStore.getDeviceTags(context, did);
                    callback.apply(tags);
                }
            });

            final String deviceName = DeviceStore.getDeviceDisplayName(cursor);
            viewHolder.alertCell.setTitle(deviceName);

            viewHolder.alertCell.setShowStyledAsAcknowledged(acknowledged);

        } catch (IllegalArgumentException e) {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. The row
            // then shows a placeholder, and anything set before the throw stays. If the throw
            // comes before lastDeviceId is assigned, the holder keeps its previous id.
            Logger.debug("Failed to parse cursor for devices list %s", e.getLocalizedMessage());

            final int id = R.string.fa_icon_exclamationTriangle;
            viewHolder.alertCell.setIcon(id);

            viewHolder.alertCell.setThreatScore(0.8f);
            viewHolder.alertCell.setThreatScorePercentageVisible(false);

            viewHolder.alertCell.setTitle(R.string.generic_unknown);
            viewHolder.alertCell.setSubtitle(R.string.generic_none);

            viewHolder.alertCell.clearIndicators();
        }
    }

    /**
     * The unread dot shows when read is false. The swipe button always offers the opposite action:
     * a read row gets eye_slash and "mark unread", an unread row gets eye and "mark read".
     */
    private void bindReadState(ViewHolder viewHolder, boolean read) {
        viewHolder.alertCell.setUnreadIndicatorVisible(!read);
        viewHolder.swipeHolder.readActionButton.setBackgroundColor(this.activity.getColor(R.color.colorAccent));
        if (read) {
            viewHolder.swipeHolder.readActionView.setTextWithFontAsset(R.string.fa_eye_slash, 24, 24, R.color.acknowledgeActionTextColor, "fonts/fontawesome_5_pro_solid.otf");
            viewHolder.swipeHolder.readActionView.setLabelAndColorResource(R.string.action_mark_unread, R.color.acknowledgeActionTextColor);
        } else {
            viewHolder.swipeHolder.readActionView.setTextWithFontAsset(R.string.fa_eye, 24, 24, R.color.acknowledgeActionTextColor, "fonts/fontawesome_5_pro_solid.otf");
            viewHolder.swipeHolder.readActionView.setLabelAndColorResource(R.string.action_mark_read, R.color.acknowledgeActionTextColor);
        }
    }

    /**
     * Wraps the device id and score in a DeviceScore for the listener; without a listener the
     * click is only logged.
     */
    private void dispatchDetailsClick(View view, int position, long deviceId, float score, View clickedView) {
        if (this.breachDetailsListener == null) {
            Logger.verbose("Details onClick is null");
        } else {
            this.breachDetailsListener.onItemClick(view, position, new DeviceScore(deviceId, score));
        }
    }

    /**
     * Runs on a BackgroundExecutor thread, from pinBreach, and passes the breach id and pin flag
     * to the listener's updateDevice.
     */
    private void notifyReadChanged(long pbid, boolean isPinned) {
        if (this.breachDetailsListener == null) {
            Logger.verbose("Breach details listener is null");
        } else {
            ((CursorListAdapter) this.breachDetailsListener).updateDevice(pbid, isPinned);
        }
    }

    /**
     * Runs on a BackgroundExecutor thread, from markBreachRead; noop is passed because a menu
     * action has no swipe menu to close afterwards.
     */
    private void notifyMarkReadChanged(final int position, final boolean isRead) {
        if (this.breachDetailsListener == null) {
            Logger.verbose("Breach details listener is null");
        } else {
            ((CursorListAdapter) this.breachDetailsListener).runOnDeviceItem(position, isRead, () -> noop());
        }
    }

    private void notifyAcknowledge(int position, BreachSwipeActions holder, View link) {
        if (this.breachDetailsListener == null || !(this.breachDetailsListener instanceof CursorListAdapter)) {
            Logger.verbose("Breach details listener is null");
        } else {
            ((CursorListAdapter) this.breachDetailsListener).acknowledgeBreach(position, holder.acknowledgeActionView, () -> resetSwipe(holder));
        }
    }

    /**
     * The return value is the long-click listener's "consumed" result.
     */
    private boolean onLongClick(int position, View view) {
        boolean isCallbackConsumed = false;
        if (this.breachDetailsListener == null || !(this.breachDetailsListener instanceof CursorListAdapter)) {
            Logger.verbose("Breach details listener is null");
        } else {
            isCallbackConsumed = ((CursorListAdapter) this.breachDetailsListener).canAcknowledge(position);
        }

        return isCallbackConsumed;
    }

    /**
     * Runs as the acknowledge callback and closes the row's swipe menu; resetSwipeHolder and
     * resetSwipeView do the same for the read button paths.
     */
    private static void resetSwipe(BreachSwipeActions holder) {
        holder.swipeLayout.smoothCloseMenu();
    }

    private void onDetailsTap(long deviceId, View view) {
        deviceActions.accept(deviceId);
    }

    /**
     * The list is looked up only to check for null; the action itself goes to
     * AlertUtils.openDeviceDetailsAsync, whose callback closes the swipe menu.
     */
    private void onAlertsClick(long did, int position, ViewHolder viewHolder, View view) {
        if (breachDetailsListener == null) {
            Logger.verbose("Breach details listener is null");
            return;
        }
        AlertUtils.openDeviceDetailsAsync(did, filterSettings, (position == 0), v -> resetSwipeView(viewHolder, v));
    }

    /**
     * Example: with read == 0 it asks the listener to mark the row at this position as read
     * (true), then closes the swipe menu.
     */
    private void onBadgeClick(int position, int read, ViewHolder viewHolder, View view) {
        if (breachDetailsListener == null || !(breachDetailsListener instanceof CursorListAdapter)) {
            Logger.verbose("Breach details listener is null");
            return;
        }
        ((CursorListAdapter) breachDetailsListener).runOnDeviceItem(
                position,
                read == 0,
                () -> resetSwipeHolder(viewHolder));
    }

    private static void resetSwipeHolder(ViewHolder holder) {
        holder.swipeHolder.swipeLayout.smoothCloseMenu();
    }

    private static void resetSwipeView(DeviceListAdapter.ViewHolder viewHolder, Void ignored) {
        viewHolder.swipeHolder.swipeLayout.smoothCloseMenu();
    }

    /**
     * Runs on BackgroundExecutor with the read flag as openDeviceDetailsAsync's boolean and no
     * completion callback, so no swipe menu is closed afterwards.
     */
    private void markDeviceRead(final long did, final boolean isRead) {
        BackgroundExecutor.get().execute(() -> applyDeviceRead(did, isRead));
    }

    private void applyDeviceRead(long did, boolean isRead) {
        AlertUtils.openDeviceDetailsAsync(did, filterSettings, isRead, null);
    }

    /**
     * Despite its name it calls DeviceStore.setDevicePinned; setDevicePinned below only moves that
     * call onto BackgroundExecutor.
     */
    private static void setDeviceRead(long did, boolean isPinned) {
        DeviceStore.setDevicePinned(did, isPinned);
    }

    private static void setDevicePinned(final long did, final boolean isPinned) {
        BackgroundExecutor.get().execute(() -> setDeviceRead(did, isPinned));
    }

    private void markBreachRead(final int position, final boolean isRead) {
        BackgroundExecutor.get().execute(() -> notifyMarkReadChanged(position, isRead));
    }

    /**
     * Static entry point for DeviceCellClickListener, which cannot call the private
     * dispatchDetailsClick directly.
     */
    public static void dispatchClick(DeviceListAdapter adapter, View view, int position, long deviceId, float score, View clickedView) {
        adapter.dispatchDetailsClick(view, position, deviceId, score, clickedView);
    }

    /**
     * Moves notifyReadChanged, and with it the listener's updateDevice call, onto
     * BackgroundExecutor.
     */
    private void pinBreach(final long pbid, final boolean isPinned) {
        BackgroundExecutor.get().execute(() -> notifyReadChanged(pbid, isPinned));
    }

    private static void noop() {
    }

    /**
     * Takes effect on the next click, because the bound listeners read the field when they run
     * rather than capturing it.
     */
    public void setDetailsListener(CursorItemAdapter<DeviceScore> listener) {
        this.breachDetailsListener = listener;
    }

    /**
     * Immutable pair of device id and threat score, passed to the details listener when a grouped
     * row is tapped.
     */
    public static class DeviceScore {
        private final long deviceId;
        private final float score;

        public DeviceScore(long deviceId, float score) {
            this.deviceId = deviceId;
            this.score = score;
        }

        public long getDeviceId() {
            return deviceId;
        }

        public float getScore() {
            return score;
        }
    }
}
