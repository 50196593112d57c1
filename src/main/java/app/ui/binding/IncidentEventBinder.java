/*
 * Binds an IncidentEvent into the top-level cell of an incident section. A null event blanks the
 * titles and score and installs click handlers that do nothing. Otherwise the cell shows the
 * event's title, group score, pinned and acknowledged state and an empty actions menu. Its
 * subtitle gives the event's time span, a fallback when that span is unknown, or a loading message
 * while details are incomplete.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.views.IncidentEventCell;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.databinding.ItemPtnIncidentEventSectionTopLevelBinding;

public class IncidentEventBinder implements ViewBinder<ItemPtnIncidentEventSectionTopLevelBinding, IncidentEvent> {

    @Override
    public void bind(@NonNull ItemPtnIncidentEventSectionTopLevelBinding view, @Nullable IncidentEvent event) {
        IncidentEventCell cell = view.topLevelCell;
        if (event == null) {
            cell.setSubtitle("");
            cell.setPrimaryTitle("");
            cell.setThreatScore(0f);
            // The empty handlers replace whatever a recycled cell had attached, so a blank row
            // reacts to no taps.
            cell.setCommentSectionEnabled(false, v -> onNoOpClick(v));
            cell.setOnClickListener(v -> onNoOpItemClick(v));
        } else {
            cell.setMoreActionsMenu(new ArrayList<>());
            cell.setPinned(event.pinned);
            cell.setThreatScore(event.getGroupScore());
            cell.setPrimaryTitle(event.title);
            cell.setUnreadIndicatorVisible(false);
            cell.setShowStyledAsAcknowledged(event.acknowledged);
            // Both ends must be known to show a range. If either is null, the unknown-timestamp
            // text is used instead.
            Long lowestTimestamp = event.getLowestTimestamp();
            Long endTimestamp = event.getEndTimestamp();
            if (lowestTimestamp != null && endTimestamp != null) {
                String lowest = createTimestampFormat().format(lowestTimestamp);
                String end = createTimestampFormat().format(endTimestamp);
                cell.setSubtitle(view.getRoot().getContext().getString(R.string.timestampRange, lowest, end));
            } else {
                cell.setSubtitle(R.string.incident_timestamp_unknown);
            }
            // Checked last, so the loading text replaces whichever timestamp subtitle was set
            // above.
            if (event.isIncompleteData()) {
                cell.setSubtitle(R.string.incident_event_loading_details);
            }
        }
    }

    /**
     * Each call builds a new formatter, so no SimpleDateFormat instance is shared. The pattern
     * gives the abbreviated weekday, day, abbreviated month, four-digit year and 24-hour time with
     * seconds in the default locale. DateFormat.format reads the Long as epoch milliseconds.
     */
    private DateFormat createTimestampFormat() {
        return new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss", Locale.getDefault());
    }

    private static void onNoOpClick(View v) {
    }

    private static void onNoOpItemClick(View v) {
    }
}
