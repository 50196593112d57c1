/*
 * Fills an AlertCell directly from a Breach, and sets the breach icon first on every path. A null
 * breach blanks the row and clears its indicators. An invalid breach shows its breachId with a
 * not-found subtitle and no category label. A valid breach shows its title, summary, score,
 * timestamp, category label and its read, acknowledged and pinned state. getInstance hands out a
 * shared binder that hides the percentage.
 */
package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.views.AlertCell;

public class BreachAlertCellBinder implements ViewBinder<AlertCell, Breach> {

    private boolean showScorePercent;
    /**
     * Shared binder with the percentage hidden. It holds only that flag, which no method here
     * changes, so one instance can serve every row.
     */
    private static BreachAlertCellBinder instance = new BreachAlertCellBinder(false);

    public BreachAlertCellBinder(boolean showScorePercent) {
        this.showScorePercent = showScorePercent;
    }


    @Override
    public void bind(@NonNull AlertCell view, @Nullable Breach breach) {
        // The cell's icon has no glyph of its own; every breach row shows the breach icon.
        view.setIcon(R.string.fa_icon_exclamationTriangle);
        if (breach == null) {
            view.setTitle("");
            view.setSubtitle("");
            view.setThreatScore(0f);
            view.clearIndicators();
            view.setShowStyledAsAcknowledged(false);
            view.setUnreadIndicatorVisible(false);
            view.setThreatScorePercentageVisible(showScorePercent);
            view.setPinned(false);
        } else if (!breach.isValid()) {
            view.setTitle(view.getContext().getString(R.string.breachNoInfoTitle, "" + breach.breachId));
            view.setSubtitle(R.string.breach_details_not_found);
            view.clearThreatStrip();
            view.setThreatScore(0f);
            view.setThreatScorePercentageVisible(false);
            view.setUnreadIndicatorVisible(false);
            view.setPinned(false);
            view.setOtherContainerLabel(null);
        } else {
            BreachModel.ModelCategory modelCategory = breach.category;
            // The label is cleared when the breach has no category, so a recycled row keeps no
            // label from an earlier item.
            view.setOtherContainerLabel(modelCategory != null ? modelCategory.getLocalizedString(view.getContext()) : null);
            view.setTitle(breach.title);
            view.setSubtitle(breach.summary);
            view.setThreatScore(breach.score);
            view.setTimestamp(breach.timestamp);
            view.setShowStyledAsAcknowledged(breach.acknowledged);
            view.setUnreadIndicatorVisible(!breach.read);
            view.setPinned(breach.pinned);
            view.setThreatScorePercentageVisible(showScorePercent);
        }
    }

    public static BreachAlertCellBinder getInstance() {
        return instance;
    }
}
