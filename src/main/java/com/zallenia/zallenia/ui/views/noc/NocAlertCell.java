/*
 * A list-cell view for one alert. It inflates its layout binding into itself and exposes setters
 * that push text, dates, colours, menu items and visibility into the child views of that binding.
 * The constructor hides the pinned icon, the unread indicator and the timestamp strip, so callers
 * must turn them on explicitly. setAcknowledgedOrInactive and setCellAccentColour both write the
 * icon colour and the circle tint, so whichever of them runs last decides those two.
 */
package com.zallenia.zallenia.ui.views.noc;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.databinding.NocAlertCellBinding;

import ui.PopupMenuHelper;

import org.jetbrains.annotations.NotNull;

public class NocAlertCell extends ScopedFrameLayout {
    private final NocAlertCellBinding binding;

    public NocAlertCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = NocAlertCellBinding.inflate(LayoutInflater.from(context), this, true);
        binding.cellContainer.setPinnedIconVisible(false);
        setUnreadIndicatorVisible(false);
        setTimestampStripVisible(false);
    }

    /**
     * When true, the title, circle tint and icon are dimmed, replacing any accent tint. When
     * false, only the title colour is restored; the icon colour and circle tint keep whatever was
     * set last, so setCellAccentColour must run afterwards to bring the accent back.
     */
    public void setAcknowledgedOrInactive(boolean acknowledged) {
        binding.cellContainer.setShowStyledAsAcknowledged(acknowledged);
        int inactiveColour = getResources().getColor(R.color.tertiaryTextOnDark, getContext().getTheme());
        int activeColour = getResources().getColor(R.color.primaryTextOnDark, getContext().getTheme());

        if (acknowledged) {
            binding.primaryTitle.setTextColor(inactiveColour);
            binding.threatIcon.setTextColor(getContext().getColor(R.color.cellIconColor));
            binding.circleIconHighlight.setBackgroundTintList(ColorStateList.valueOf(inactiveColour));
        } else {
            binding.primaryTitle.setTextColor(activeColour);
        }
    }

    /**
     * The same colour drives both the circle tint and the container's indicator stripe. Calling
     * this after setAcknowledgedOrInactive(true) overwrites the dimmed tint.
     */
    public void setCellAccentColour(@ColorInt int colour) {
        binding.threatIcon.setTextColor(getContext().getColor(R.color.cellIconColor));
        binding.circleIconHighlight.setBackgroundTintList(ColorStateList.valueOf(colour));
        binding.cellContainer.setCustomThreatIndicatorStripeColor(colour);
    }

    /**
     * Formats as abbreviated weekday, day, abbreviated month, four-digit year and 24-hour time
     * with seconds. Names are taken from the first locale of the current configuration, and a new
     * formatter is built on every call.
     */
    public void setStatusValueText(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss",
                getContext().getResources().getConfiguration().getLocales().get(0));
        binding.nocStatusValue.setText(sdf.format(date));
    }

    /**
     * Exposes the icon view so callers can use it with the name set by setIconTransitionName.
     */
    public View getIconView() {
        return binding.threatIcon;
    }

    public void setIconTransitionName(String transitionName) {
        binding.threatIcon.setTransitionName(transitionName);
    }

    public void setMoreActionsMenu(@NotNull List<PopupMenuHelper.PopupMenuItem> menuItems) {
        binding.cellContainer.setMoreActionsMenu(menuItems);
    }

    public void setOtherContainerLabel(@Nullable String otherContainerLabel) {
        binding.cellContainer.setOtherContainerLabel(otherContainerLabel);
    }

    public void setStatusTitleText(String statusTitleText) {
        binding.nocStatusTitle.setText(statusTitleText);
    }

    public void setSubtitle(String subtitle) {
        binding.primarySubtitle.setText(subtitle);
    }

    public void setTimeStamp(Date timestamp) {
        binding.cellContainer.setTimestamp(timestamp);
    }

    public void setTimestampStripVisible(boolean visible) {
        binding.cellContainer.setTimestampStripVisible(visible);
    }

    public void setTitle(String title) {
        binding.primaryTitle.setText(title);
    }

    /**
     * INVISIBLE rather than GONE keeps the indicator's space, so toggling it does not shift the
     * rest of the row.
     */
    public void setUnreadIndicatorVisible(boolean visible) {
        binding.primaryRead.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
