/*
 * Abstract base for incident group cells; it drives a single AlertCell with a title, icon,
 * timestamp, pinned and acknowledged styling, a more-actions menu, a tag subtitle and a list of
 * summary lines. The class neither inflates nor binds, so a subclass must inflate a layout
 * containing smContentView and bind alertCell before any setter runs. Summaries may be set before
 * attach: they are stored, handed to an adapter in onAttachedToWindow, and later refreshed in
 * place. Tags are rendered again whenever the subtitle's width changes, through a layout listener,
 * because AlertUtils.buildTags takes that width.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ui.PopupMenuHelper;

import org.jetbrains.annotations.NotNull;

public abstract class ViewIncidentCellGroup extends ConstraintLayout {

    /**
     * Starts as an empty array, not null, so attaching before any summaries are set still builds
     * an adapter with no items.
     */
    private String[] incidentSummaries = new String[0];
    /**
     * Created on the first attach and reused after that, so detaching and attaching again
     * refreshes the same adapter instead of making a new one.
     */
    private AlertCell.StringifiableAdapter<Stringifiable> extraDetails;
    private OnLayoutChangeListener tagsLayoutListener = null;

    @BindView(R.id.smContentView)
    AlertCell alertCell;

    public ViewIncidentCellGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateSubtitle(@NotNull ArrayList<Pair<String, Long>> tags, float tagSpacingDP) {
        // The dp value is cast straight to int with no dp-to-pixel conversion, so 12.0f becomes
        // 12.
        int tagSpacing = (int) tagSpacingDP;
        Spannable tagsString = AlertUtils.buildTags(getContext(),
                                                    alertCell.getSubtitleViewWidth(),
                                                    tagSpacing,
                                                    tags);
        if (tagsString != null && tagsString.length() > 0) {
            alertCell.setSubtitle(tagsString);
        } else {
            alertCell.setSubtitle(R.string.device_no_tags);
            alertCell.setSubtitleColor(MaterialColors.getColor(getContext(), R.attr.subtitleTextColor, Color.GRAY));
        }
    }

    public void setPinnedAndAcknowledged(boolean isPinned, boolean isAcknowledged) {
        alertCell.setShowStyledAsAcknowledged(isAcknowledged);
        alertCell.setPinned(isPinned);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        alertCell.setThreatColorScheme(ThemeColorUtils.ThreatColorScheme.INCIDENTS);
        if (extraDetails == null) {
            extraDetails = AlertCell.createAdapter(Stringifiable.fromStrings(incidentSummaries), 4);
        } else {
            extraDetails.setItems(Stringifiable.fromStrings(incidentSummaries));
        }
        alertCell.setExtraDetails(extraDetails);
    }

    public void setIncidentSummaries(String... incidentSummaries) {
        this.incidentSummaries = incidentSummaries;
        // Before the first attach the adapter does not exist yet, so only the array is stored and
        // onAttachedToWindow picks it up.
        if (extraDetails != null) {
            extraDetails.setItems(Stringifiable.fromStrings(incidentSummaries));
        }
    }

    public void setTags(@NotNull ArrayList<Pair<String, Long>> tags) {
        // The previous listener is removed first, so each setTags call leaves exactly one
        // listener, and that listener holds only the latest tags.
        if(tagsLayoutListener != null) {
            alertCell.removeSubtitleLayoutListener(tagsLayoutListener);
            tagsLayoutListener = null;
        }

        tagsLayoutListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newWidth = right - left;
                int oldWidth = oldRight - oldLeft;
                // Only a real change to a positive width renders again, for example from 0 to 320
                // px; a relayout at the same width does nothing.
                if(newWidth != oldWidth && newWidth > 0) {
                    updateSubtitle(tags, 12.0f);
                }
            }
        };

        alertCell.addSubtitleLayoutListener(tagsLayoutListener);

        // If the subtitle already has a width, the tags render now; if not, the listener renders
        // them on the first layout.
        if(alertCell.getSubtitleViewWidth() > 0) {
            updateSubtitle(tags, 12.0f);
        }
    }

    public void setTimestamp(Date timestamp) {
        if (timestamp != null) {
            alertCell.setTimestamp(timestamp);
        } else {
            alertCell.clearIndicators();
        }
    }

    /**
     * Only the lower date is shown, through the same path as setTimestamp; a null date clears the
     * indicators.
     */
    public void setTimestampRange(Date lowerDate) {
        if (lowerDate != null) {
            alertCell.setTimestamp(lowerDate);
        } else {
            alertCell.clearIndicators();
        }
    }

    public void setIcon(String iconLabel) {
        alertCell.setIcon(iconLabel);
    }

    public void setIncidentGroupTitle(String title) {
        alertCell.setTitle(title);
    }

    public void setMoreActionsMenu(List<PopupMenuHelper.PopupMenuItem> moreActionsMenu) {
        alertCell.setMoreActionsMenu(moreActionsMenu);
    }
}
