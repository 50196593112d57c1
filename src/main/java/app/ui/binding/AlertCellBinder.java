/*
 * Fills an AlertCell from an AlertData wrapper that pairs a Breach with a title and an optional
 * tag list. bind picks one of three layouts: a blank cell when the item or its breach is null, a
 * not-found message when the breach lacks details, or the full row. The full row shows the breach
 * headline, a tag subtitle, score, timestamp, read, acknowledged and pinned state, and an icon
 * chosen from the wrapper's title. The two constructor flags decide whether the score percentage
 * shows and whether a null tag list reads as still loading.
 */
package app.ui.binding;

import android.graphics.Color;
import android.text.Spannable;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.utilities.GeneralUtils;
import com.google.android.material.color.MaterialColors;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AlertCellBinder implements ViewBinder<AlertCell, AlertCellBinder.AlertData> {

    /**
     * Holder handed to bind. Its title is used only to pick the icon; the displayed title comes
     * from the breach headline.
     */
    public static class AlertData {
        @NotNull
        private String title;
        @Nullable
        private List<Pair<String, Long>> tags;
        private Breach breach;

        public Breach getBreach() {
            return breach;
        }

        @NotNull
        public String getTitle() {
            return title;
        }

        @Nullable
        public List<Pair<String, Long>> getTags() {
            return tags;
        }
    }

    private boolean showScorePercent;
    private static AlertCellBinder instance = new AlertCellBinder(false, true);
    private boolean showLoadingTags;

    public AlertCellBinder(boolean showScorePercent, boolean showLoadingTags) {
        this.showScorePercent = showScorePercent;
        this.showLoadingTags = showLoadingTags;
    }

    @Override
    public void bind(@NonNull AlertCell view, @Nullable AlertData item) {
        // Resets every field a recycled cell may carry, so a reused row shows nothing from its
        // earlier item. The percentage visibility still follows the constructor flag.
        if (item == null || item.getBreach() == null) {
            view.setTitle("");
            view.setSubtitle("");
            view.setThreatScore(0f);
            view.setTimestamp(new Date(0));
            view.setShowStyledAsAcknowledged(false);
            view.setUnreadIndicatorVisible(false);
            view.setThreatScorePercentageVisible(showScorePercent);
            view.setPinned(false);
            return;
        }

        // A breach without details is identified only by its id, formatted into the
        // breachNoInfoTitle string. The threat strip is cleared and the percentage is hidden.
        if (item.getBreach().isMissingDetails()) {
            view.setTitle(view.getContext().getString(R.string.breachNoInfoTitle, "" + item.getBreach().id));
            view.setSubtitle(R.string.breach_details_not_found);
            view.clearThreatStrip();
            view.setThreatScore(0f);
            view.setThreatScorePercentageVisible(false);
            view.setUnreadIndicatorVisible(false);
            view.setPinned(false);
            return;
        }

        view.setTitle(item.getBreach().headline);

        if (item.getTags() == null) {
            if (showLoadingTags) {
                view.setSubtitle(R.string.device_loading_tags);
                // MaterialColors.getColor falls back to grey only when the theme does not resolve
                // subtitleTextColor.
                view.setSubtitleColor(MaterialColors.getColor(view.getContext(), androidx.appcompat.R.attr.subtitleTextColor, Color.GRAY));
            } else {
                view.setSubtitle("");
            }
        } else {
            // buildTags gets the subtitle view's current width and 12 along with the tags. A null
            // result falls back to the no-tags text in the subtitle colour.
            Spannable tagsSubject = GeneralUtils.buildTags(view.getContext(), view.getSubtitleViewWidth(), 12, item.getTags());
            if (tagsSubject != null) {
                view.setSubtitle(tagsSubject);
            } else {
                view.setSubtitle(R.string.device_no_tags);
                view.setSubtitleColor(MaterialColors.getColor(view.getContext(), androidx.appcompat.R.attr.subtitleTextColor, Color.GRAY));
            }
        }

        view.setThreatScore(item.getBreach().threatScore);
        view.setTimestamp(item.getBreach().timestamp);
        view.setShowStyledAsAcknowledged(item.getBreach().acknowledged);
        view.setUnreadIndicatorVisible(!item.getBreach().read);
        view.setThreatScorePercentageVisible(showScorePercent);
        view.setPinned(item.getBreach().pinned);
        // The icon is looked up from the AlertData title rather than from any breach field.
        view.setIcon(GeneralUtils.getIconForDeviceType(view.getContext(), item.getTitle()));
    }
}
