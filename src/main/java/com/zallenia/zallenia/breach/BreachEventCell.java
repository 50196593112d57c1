/*
 * A list row view that inflates its own layout into itself, binds the inner AlertCell, and fills
 * that cell from one event's display data and time. bindEvent hides the cell's badge, unread dot,
 * strip and percentage. It then sets the title, subtitle, icon and color, using defaults for any
 * missing part.
 */
package com.zallenia.zallenia.breach;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.icons.IconDrawables;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.AlertCell;

import java.util.Date;

public class BreachEventCell
        extends LinearLayout {
    @BindView(R.id.detailsCell)
    AlertCell alertCell;

    public BreachEventCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes this LinearLayout the parent of the inflated row, and the bind
        // call after it needs those views to exist.
        LayoutInflater.from(context).inflate(R.layout.breach_event_list_item_cell, this, true);
        ButterKnife.bind(this);
    }

    public void bindEvent(BreachDisplay data, long timemillis) {
        alertCell.setBadgeCountVisible(false);
        alertCell.setUnreadIndicatorVisible(false);
        alertCell.setColoredStripVisible(false);
        // An event has no score of its own: the cell's percentage would show its 50% default.
        alertCell.setThreatScorePercentageVisible(false);

        // With no display data, the row shows a grey question-mark icon, an empty title and no
        // subtitle; the timestamp is still set below.
        if(data == null) {
            alertCell.setIcon(R.string.fa_icon_question_circle);
            alertCell.setIconColor(0xffcccccc);
            alertCell.setTitle("");
            alertCell.setSubtitleVisible(false);
        } else {
            // In this branch, title and subtitle are always written, as empty text when missing,
            // so a reused cell never keeps the text of an earlier event.
            if(data.title != null && data.title.length() > 0) {
                alertCell.setTitle(data.title);
            } else {
                alertCell.setTitle("");
            }
            if(data.subtitle != null && data.subtitle.length() > 0) {
                alertCell.setSubtitle(data.subtitle);
                alertCell.setSubtitleVisible(true);
            } else {
                alertCell.setSubtitle("");
                alertCell.setSubtitleVisible(false);
            }

            if(data.typeface != null) {
                alertCell.setIconTypeface(data.typeface);
            } else {
                alertCell.setIconTypeface(IconDrawables.getTypeface(getContext(), "fonts/fontawesome_5_pro_solid.otf"));
            }
            if(data.icon != null) {
                alertCell.setIcon(data.icon);
            } else {
                alertCell.setIcon(R.string.fa_icon_exclamationTriangle);
            }
            alertCell.setIconColor(data.color);
        }
        alertCell.setTimestamp(new Date(timemillis));
    }
}
