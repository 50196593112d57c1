/*
 * Binds one incident group to a swipeable cell: icon, title, threat score, category, tags, time,
 * summaries, unread dot, a more-actions menu and swipe buttons. Each action calls
 * IncidentActionListener with a callback that holds this model. The callbacks reach the cell only
 * through getAckButton, getPinButton and getContainer. Those getters read the cell field, which
 * bind sets and unbind clears, so a result that arrives after unbind leaves the UI alone. Diffing
 * matches rows by group id and compares content by the incident alone.
 */
package app.incident.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.zalvonor.IncidentActionListener;
import app.zalvonor.IncidentGroupItem;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentSwipableCell;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.utilities.Stringifiable;

import app.devices.DeviceSummary;

import app.suggest.DiffCallbacks;

import app.icons.IconDrawables;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.zalvonor.IncidentCellListener;

import ui.widgets.BaseEpoxyModel;

import app.logging.Logger;

import ui.PopupMenuHelper;

import app.applink.AppLinkTarget;

import app.state.GlobalAppState;

public class IncidentSwipeModel extends BaseEpoxyModel<ViewIncidentSwipableCell> implements DiffCallbacks<IncidentSwipeModel> {
    /**
     * Set at the end of bind and nulled in unbind; the button and container getters return null
     * whenever this is null.
     */
    private ViewIncidentSwipableCell cell;
    private final IncidentGroupItem incident;
    private final IncidentCellListener listener;
    private final IncidentActionListener incidentActions;
    @Nullable
    private RecyclerView.RecycledViewPool extraDetailsPool;
    /**
     * Package-visible so the callbacks can show dialogs on it; every use checks it for null first.
     */
    Activity activity;

    /**
     * Snapshots of the acknowledged and pinned flags. They are filled on the first bind and kept
     * after that, because bind calls updateCellState without forcing a refresh.
     */
    private Boolean cachedRead = null;
    private Boolean cachedPinned = null;

    public IncidentSwipeModel(Activity activity, IncidentCellListener listener, IncidentActionListener incidentActions, IncidentGroupItem incident) {
        super();

        this.activity = activity;
        this.incident = incident;
        this.listener = listener;
        this.incidentActions = incidentActions;
    }

    /**
     * Shows progress on the acknowledge button and sends the inverse of the current acknowledged
     * flag. Example: an unacknowledged group sends true. AcknowledgeCallback later ends the
     * progress.
     */
    private void acknowledge(Context context, View view) {
        if (incidentActions != null) {
            if (getAckButton() != null)
                getAckButton().showProgress();

            incidentActions.unwatchIncidents(incident.getIncidentGroup().getId(), !incident.isAcknowledged(), incident.getEventUuids(), new AcknowledgeCallback(this, context));
        }
    }

    /**
     * shouldPin only chooses the overlay icon font, solid when pinning and regular when unpinning.
     * The request itself sends the inverse of isGroupPinned. The overlay is skipped when there is
     * no activity, so PinOverlayCallback gets null.
     */
    private void pinWithOverlay(Context context, boolean shouldPin) {
        if (incidentActions != null) {
            if (getPinButton() != null)
                getPinButton().showProgress();

            AnimatedOverlayDialog.OverlayCallback overlay = null;

            if (activity != null) {
                overlay = AnimatedOverlayDialog.showWithFont(activity, context.getString(R.string.fa_pin),
                        shouldPin ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf",
                        context.getString(R.string.zalvonor_failPinIncident_title),
                        context.getString(R.string.zalvonor_failPinIncident_desc));
            }

            incidentActions.watchIncidents(incident.getIncidentGroup().getId(), !incident.isGroupPinned(), incident.getEventUuids(), new PinOverlayCallback(this, overlay));
        }
    }

    /**
     * Sends the requested read state; MarkReadCallback ignores the result, so the cell shows no
     * progress or error for this action.
     */
    private void toggleRead(boolean shouldRead) {
        if (incidentActions != null) {
            incidentActions.dismissIncident(incident.getIncidentGroup().getId(), shouldRead, new MarkReadCallback(this));
        }
    }

    /**
     * Same request as pinWithOverlay but without an overlay; on failure, PinCallback shows a
     * dialog instead.
     */
    private void togglePin(final Context context, View view) {
        if (incidentActions != null) {
            if (getPinButton() != null)
                getPinButton().showProgress();

            incidentActions.watchIncidents(incident.getIncidentGroup().getId(), !incident.isGroupPinned(), incident.getEventUuids(), new PinCallback(this, context));
        }
    }

    private void shareIncident(final ViewIncidentSwipableCell cell, View view) {
        // Share the incident through a share intent
        if (incidentActions != null && cell.getContext() != null) {
            // The share link is built from the cell's resources, the app's base URL and the group
            // id. A null intent is only logged, and nothing is started.
            Intent intent = AppLinkTarget.createShareIntent(cell.getResources(), GlobalAppState.getInstance().getBaseUrl(), incident.getIncidentGroup().getId());
            if (intent != null) {
                cell.getContext().startActivity(intent);
            } else {
                Logger.verbose("Failed to create aia share intent");
            }
        }
    }

    private void onCellClicked(ViewIncidentSwipableCell cell, View view) {
        if (listener != null) {
            listener.onCellClicked(cell, incident);
        }
    }

    private void updateCellState(ViewIncidentSwipableCell cell, boolean forceUpdate) {
        if (cell == null || incident == null)
            return;

        // The cached flags are only refreshed when forced or not yet set
        if (forceUpdate || cachedRead == null || cachedPinned == null) {
            cachedRead = incident.isAcknowledged();
            cachedPinned = incident.isGroupPinned();
        }

        cell.setPinnedAndAcknowledged(cachedPinned, cachedRead);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.view_model_incident_swipe;
    }

    @Override
    public void bind(@NonNull ViewIncidentSwipableCell cell) {
        super.bind(cell);

        cell.setExtraDetailsRecycledViewPool(extraDetailsPool);

        Context context = cell.getContext();

        String subtypeLabel = context.getString(R.string.fa_icon_exclamationTriangle);
        // The warning-triangle glyph is the fallback. Only a group with exactly one device uses
        // that device's type label. Example: two devices keep the triangle.
        if (incident.getDevices().size() == 1) {
            DeviceSummary singleDevice = incident.getDevices().get(0);

            subtypeLabel = singleDevice.typeLabel;
        }

        // Turns off the circular threat indicator's animation when the cell uses it, before the
        // threat score is set below.
        if (cell.cell.isCircularProgressUsed()) {
            if (cell.cell.getCircularThreatIndicator() != null) {
                cell.cell.getCircularThreatIndicator().setAnimationEnabled(false);
            }
        }

        cell.setIcon(subtypeLabel);
        cell.setIncidentGroupTitle(incident.getTitle(context));
        cell.cell.setThreatScore(incident.getIncidentGroup().getGroupThreatScore());
        cell.cell.setIconTransitionName(incident.getIncidentGroup().getId());

        IncidentEvent.IncidentCategory category = incident.getIncidentGroup().getIncidentCategory();

        // A group with no category gets a null label.
        cell.cell.setOtherContainerLabel(category == null ? null : category.getLocalizedString(context));

        cell.setTags(incident.getAllPairs());

        Long timestamp = incident.getIncidentGroup().getEndTimeMillis();
        // A missing end time is passed as null instead of a Date.
        cell.setTimestamp(timestamp != null ? new Date(timestamp) : null);

        cell.setIncidentSummaries(incident.getEventTitles());
        cell.cell.setUnreadIndicatorVisible(!incident.getMetadata().isRead());

        List<PopupMenuHelper.PopupMenuItem> moreActions = new ArrayList<>();

        // The menu offers the opposite of the current read state. Example: an unread group shows
        // "mark read" with the eye icon and calls toggleRead(true).
        boolean nextRead = !incident.getMetadata().isRead();
        moreActions.add(new PopupMenuHelper.PopupMenuItem(Stringifiable.fromResource(nextRead ? R.string.action_mark_read : R.string.action_mark_unread),
                IconDrawables.drawableFactory("fonts/fontawesome_5_pro_solid.otf", nextRead ? R.string.fa_eye : R.string.fa_eye_slash),
                () -> toggleRead(nextRead)));

        // The pin item uses the inverse of isPinned for its label and font, and passes that value
        // to pinWithOverlay.
        boolean nextPin = !incident.isPinned();
        moreActions.add(new PopupMenuHelper.PopupMenuItem(Stringifiable.fromResource(nextPin ? R.string.action_pin_incident : R.string.action_unpin_incident),
                IconDrawables.drawableFactory(nextPin ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf", R.string.fa_pin),
                () -> pinWithOverlay(context, nextPin)));

        cell.setMoreActionsMenu(moreActions);

        // The lambdas capture this bind's context and cell, so each rebind replaces the handlers
        // with ones tied to the new view.
        cell.bindActions(incident.isAcknowledged(),
            incident.isPinned(),
            (view) -> acknowledge(context, view),
            (view) -> togglePin(context, view),
            (view) -> shareIncident(cell, view)
        );

        // Assigned before updateCellState and the click listener, so callbacks that fire after
        // this point can find the buttons.
        this.cell = cell;

        updateCellState(cell, false);
        cell.setupViewListener((view) -> onCellClicked(cell, view));
    }

    /**
     * Returns null while unbound; this getter and the two after it are what the callbacks use to
     * reach the view.
     */
    public ProgressImage getAckButton() {
        if (cell == null)
            return null;

        return cell.ackBtn;
    }

    public SwipeHorizontalMenuLayout getContainer() {
        if (cell == null)
            return null;

        return cell.container;
    }

    public ProgressImage getPinButton() {
        if (cell == null)
            return null;

        return cell.pinBtn;
    }

    @Override
    public void unbind(@NonNull ViewIncidentSwipableCell cell) {
        super.unbind(cell);

        this.cell = null;
    }

    @Override
    public boolean areItemsTheSame(@NonNull IncidentSwipeModel oldItem, @NonNull IncidentSwipeModel newItem) {
        // Rows are the same item when their group ids match ignoring case. Example: "AB12" and
        // "ab12" match, so Epoxy updates the row in place.
        return oldItem.incident.getIncidentGroup().getId().equalsIgnoreCase(newItem.incident.getIncidentGroup().getId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull IncidentSwipeModel oldItem, @NonNull IncidentSwipeModel newItem) {
        // Delegates to equals, so only a change in the incident counts as changed content.
        return newItem.equals(oldItem);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the incident, not the base model state, activity or listeners; hashCode
        // below uses the incident too, keeping the two consistent.
        return obj instanceof IncidentSwipeModel && incident.equals(((IncidentSwipeModel) obj).incident);
    }

    @Override
    public int hashCode() {
        return incident.hashCode();
    }

    /**
     * Takes effect at the next bind, which is where the pool is handed to the cell; null is
     * allowed.
     */
    public void setExtraDetailsPool(@Nullable RecyclerView.RecycledViewPool extraDetailsPool) {
        this.extraDetailsPool = extraDetailsPool;
    }
}
