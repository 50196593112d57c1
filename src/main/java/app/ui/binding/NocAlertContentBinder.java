package app.ui.binding;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.views.noc.NocAlertCell;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import app.icons.IconDrawables;

import java.util.ArrayList;
import java.util.Date;

import ui.PopupMenuHelper;
import threading.MainThread;
import executors.BackgroundExecutor;

/**
 * Binds a NocAlertAndMetadata to a NocAlertCell and offers a read/unread toggle that writes to the
 * Room database.
 */
public class NocAlertContentBinder implements ViewBinder<NocAlertCell, NocAlertAndMetadata> {

    Runnable refreshCallback;

    public NocAlertContentBinder(Runnable refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void bind(@NonNull NocAlertCell cell, @Nullable NocAlertAndMetadata item) {

        // A null item leaves the cell untouched.
        if (item == null) {
            return;
        }

        Context context = cell.getContext();

        cell.setUnreadIndicatorVisible(!item.isRead());
        cell.setTitle(item.getNocAlert().getAlertNameInUserFriendlyFormat());
        cell.setSubtitle(item.getNocAlert().getMessage());
        // The uuid makes the transition name unique per alert.
        cell.setIconTransitionName("icon_transition" + item.getNocAlert().getUuid());

        // This default stands for any status the switch does not list.
        String statusTitle = context.getString(R.string.noc_timestamp_title_resolved_on);
        // A finish time is also required because it is unboxed to a long below. An acknowledged
        // alert without one falls back to the last status update time.
        boolean isAcknowledged = item.getNocAlert().getStatus().equals(NocAlert.Status.ACKNOWLEDGED) && item.getNocAlert().getTimeWhenAlertAcknowledgementFinishesMillis() != null;

        switch (item.getNocAlert().getStatus()) {

            case INACTIVE -> {
                statusTitle = context.getString(R.string.noc_timestamp_title_resolved_on);
            }

            case RESOLVED -> {
                statusTitle = context.getString(R.string.noc_timestamp_title_resolved_on);
            }

            case ACTIVE -> {
                statusTitle = context.getString(R.string.noc_timestamp_title_last_status_change);
            }

            case ACKNOWLEDGED -> {
                statusTitle = context.getString(isAcknowledged ? R.string.noc_timestamp_title_suppressed : R.string.noc_timestamp_title_acknowledged);
            }

        }

        cell.setStatusTitleText(statusTitle);

        NocAlert alert = item.getNocAlert();

        // The nullable finish time is unboxed only when isAcknowledged is true, so it cannot throw
        // here.
        long statusTime = isAcknowledged ? alert.getTimeWhenAlertAcknowledgementFinishesMillis() : alert.getLastStatusUpdatedTimeMillis();
        cell.setStatusValueText(new Date(statusTime));

        // Only active alerts set the timestamp strip and the priority label; all other alerts
        // clear the label.
        if (item.getNocAlert().isActive()) {
            long lastStatusUpdatedMillis = item.getNocAlert().getLastStatusUpdatedTimeMillis();
            cell.setTimeStamp(new Date(lastStatusUpdatedMillis));
            cell.setTimestampStripVisible(true);
            cell.setOtherContainerLabel(item.getNocAlert().getPriorityLevelStringCapitalized(context));
        } else {
            cell.setOtherContainerLabel("");
        }

        cell.setCellAccentColour(context.getResources().getColor(ThemeColorUtils.getAlertColorRes(item.getNocAlert().getStatus(), item.getNocAlert().getPriorityLevel()), context.getTheme()));
        cell.setAcknowledgedOrInactive(item.getNocAlert().getStatus() == NocAlert.Status.INACTIVE || item.getNocAlert().getStatus() == NocAlert.Status.ACKNOWLEDGED);

        // Rebuilt on every bind so the label and icon show the action that matches the current
        // read state.
        cell.setMoreActionsMenu(new ArrayList<PopupMenuHelper.PopupMenuItem>() {{
            add(new PopupMenuHelper.PopupMenuItem(Stringifiable.fromResource(item.isRead() ? R.string.action_mark_unread : R.string.action_mark_read), IconDrawables.drawableFactory("fonts/fontawesome_5_pro_solid.otf", item.isRead() ? R.string.fa_eye_slash : R.string.fa_eye), () -> toggleReadState(item)));
        }});

    }

    // Flips the read flag on a background executor, then hands refreshCallback to MainThread.
    private void toggleReadState(NocAlertAndMetadata item) {
        // The target state is taken from the item as bound at the time of the tap.
        boolean readState = !item.isRead();
        BackgroundExecutor.get().execute(() -> setReadState(item, readState));
    }

    /**
     * Runs on the background executor because Room rejects queries on the main thread by default.
     * refreshCallback is posted to the main thread only after the write returns.
     */
    private void setReadState(NocAlertAndMetadata item, boolean readState) {
        AppServices.getRoomDb().getSummaryDao().setRead(item.getNocAlert().getUuid(), readState);
        MainThread.post(refreshCallback);
    }


}
