/*
 * A list cell showing an icon glyph on a tinted circle, a title, a secondary title, a subtitle, a
 * threat percentage and a device icon, inside a container view that also gets the score, pin,
 * timestamp and strip settings. The threat score drives the colors: refreshColors maps it to a
 * color in the BREACHES scheme and writes the percentage text. It runs after setThreatScore,
 * setIconColor, attaching to a window and state restore. Once setIconColor is called, the
 * highlight keeps that fixed color instead of following the score.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import app.icons.StyleableAttrs;

import java.util.Date;

import app.databinding.SolririaListCellBinding;

public class SolririaCell extends ScopedFrameLayout {
    /**
     * Inflated in the constructor and attached to this view; every setter below writes through it.
     */
    private final SolririaListCellBinding binding;
    /**
     * Tint for the circle highlight, read only after setIconColor has set showAcknowledged.
     */
    @ColorInt
    private int iconColor;
    /**
     * Set to true only by setIconColor and never cleared in this class; while true, refreshColors
     * tints the highlight with iconColor rather than the score color.
     */
    private boolean showAcknowledged;
    /**
     * Defaults to 0.5, so an unset cell shows the color and percentage for half the scale.
     */
    private float threatScore;

    public SolririaCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        threatScore = 0.5f;
        showAcknowledged = false;
        iconColor = 0;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.AlertCell, 0, 0);

        //Inflate the layout
        binding = SolririaListCellBinding.inflate(LayoutInflater.from(context), this, true);

        //Bind the layout via butterknife
        ButterKnife.bind(this);

        // Starts with the pinned icon hidden, the comment section off with no listener, and the
        // highlight shown with a zero top margin on the icon.
        binding.cellContainerView.setPinnedIconVisible(false);
        setCommentSectionEnabled(false, null);
        setCircleIconHighlightVisible(true);

        a.recycle();
    }

    /**
     * Updates the color of this cell
     */
    private void refreshColors() {
        //The threat color for the current score
        int color = ThemeColorUtils.getThreatColorOpaque(ThemeColorUtils.ThreatColorScheme.BREACHES, threatScore);

        //Update the threat score text, setting it to a percentage
        binding.primaryThreat.setText(AlertUtils.formatPercent(threatScore));

        //If no custom icon color is set
        if(!showAcknowledged) {
            //Update the coloring
            binding.primaryIcon.setTextColor(getContext().getColor(R.color.cellIconColor));
            // The highlight tint follows the score here, while the glyph keeps the fixed cell icon
            // color in both branches.
            binding.circleIconHighlight.setImageTintList(ColorStateList.valueOf(color));
        }
        //If the icon is custom overridden
        else {
            //Update the coloring
            binding.primaryIcon.setTextColor(getContext().getColor(R.color.cellIconColor));
            // The caller's color wins over the score, but the score still colors the percentage
            // text below.
            binding.circleIconHighlight.setImageTintList(ColorStateList.valueOf(iconColor));
        }

        //Update the threat score and title text colors
        binding.primaryThreat.setTextColor(color);
        // The title color never depends on the score or the icon color.
        binding.primaryTitle.setTextColor(getContext().getColor(R.color.primaryTextOnDark));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies colors on every attach so the view matches the fields as they stand.
        refreshColors();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is skipped entirely, including the superclass restore.
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            //Restore data
            super.onRestoreInstanceState(bundle.getParcelable("SUPER_STATE"));
            // Bundle.getFloat yields 0 when the key is missing, which would show a 0% score.
            threatScore = bundle.getFloat("THREAT_SCORE");

            //Refresh the colors
            refreshColors();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        //Save data
        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        // Only the score is stored, so after the view is recreated iconColor and showAcknowledged
        // are back at their constructor values until set again.
        bundle.putFloat("THREAT_SCORE", threatScore);

        return bundle;
    }

    /**
     * Sets whether or not the circle icon highlight is visible
     *
     * @param visible Whether the icon highlight should be visible
     */
    public void setCircleIconHighlightVisible(boolean visible) {
        // The icon's layout params are cast to ConstraintLayout params, so the icon must sit in a
        // ConstraintLayout or this throws.
        binding.circleIconHighlight.setVisibility(visible ? VISIBLE : GONE);

        //Update the margins of the primary icon
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) binding.primaryIcon.getLayoutParams();
        // The top margin is 0 while the highlight shows and 8dp when hidden; at density 2.0 that
        // is 16px.
        params.topMargin = (int) (getContext().getResources().getDisplayMetrics().density * (visible ? 0 : 8));
        // Reassigning the params makes the margin change take effect in layout.
        binding.primaryIcon.setLayoutParams(params);
    }

    public void setIcon(@StringRes int resource) {
        setIcon(getContext().getString(resource));
    }

    public void setIconColor(@ColorInt int color) {
        iconColor = color;
        // Switches refreshColors to the fixed-color branch for the rest of this view's life.
        showAcknowledged = true;

        binding.primaryIcon.setTextColor(getContext().getColor(R.color.cellIconColor));
        // Applied at once, then refreshColors applies the same tint again and refreshes the
        // percentage text.
        binding.circleIconHighlight.setImageTintList(ColorStateList.valueOf(color));

        //Refresh the colors
        refreshColors();
    }

    public void setPinned(boolean isPinned) {
        binding.cellContainerView.setPinned(isPinned);
        // Pinning and highlighting go together, so unpinning also removes the highlight.
        setHighlighted(isPinned);
    }

    public void setPrimaryTitle(@StringRes int resource) {
        setPrimaryTitle(getContext().getString(resource));
    }

    public void setSecondaryTitle(@StringRes int resource) {
        setSecondaryTitle(getContext().getString(resource));
    }

    public void setSubtitle(Spannable subtitle) {
        binding.primarySubtitle.setText(subtitle, TextView.BufferType.SPANNABLE);
    }

    public void setSubtitleVisible(boolean visible) {
        binding.primarySubtitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        // With the subtitle hidden, the title keeps a 40dp minimum height (120px at density 3),
        // and with it shown the minimum drops to 0.
        binding.primaryTitle.setMinHeight(visible ? 0 : (int) (40f * getResources().getDisplayMetrics().density));
    }

    public void setThreatScore(float threatScore) {
        this.threatScore = threatScore;

        // The container gets the score before the local colors refresh, so both show the same
        // value.
        binding.cellContainerView.setThreatScore(threatScore);

        //Update the colors
        refreshColors();
    }

    public void setIcon(String icon) {
        // Sets only the glyph text and does not touch colors.
        binding.primaryIcon.setText(icon);
    }

    public void setPrimaryTitle(String title) {
        binding.primaryTitle.setText(title);
    }

    public void setSecondaryTitle(String title) {
        binding.secondaryTitle.setText(title);
    }

    public void setSubtitle(@StringRes int resource) {
        setSubtitle(getContext().getString(resource));
    }

    public void setSubtitle(String subtitle) {
        binding.primarySubtitle.setText(subtitle);
    }

    public void clearIndicators() {
        binding.cellContainerView.clearIndicators();
    }

    public void setCommentSectionEnabled(boolean enabled, @Nullable View.OnClickListener clickListener) {
        binding.cellContainerView.setCommentSectionEnabled(enabled, clickListener);
    }

    public void setTimeRange(Date startDate, Date endDate) {
        binding.cellContainerView.setTimeRange(startDate, endDate);
    }

    public View getIconView() {
        return binding.primaryIcon;
    }

    public int getSubtitleViewMaxLines() {
        return binding.primarySubtitle.getMaxLines();
    }

    public int getSubtitleViewWidth() {
        return binding.primarySubtitle.getWidth();
    }

    public void setColoredStripVisible(boolean coloredStripVisible) {
        binding.cellContainerView.setColoredStripVisible(coloredStripVisible);
    }

    public void setCustomThreatIndicatorStripeColor(@ColorInt int customThreatIndicatorStripeColor) {
        binding.cellContainerView.setCustomThreatIndicatorStripeColor(customThreatIndicatorStripeColor);
    }

    public void setDeviceIcon(String icon) {
        binding.deviceIcon.setText(icon);
    }

    public void setHighlighted(boolean highlighted) {
        binding.cellContainerView.setHighlighted(highlighted);
    }

    public void setIconTransitionName(String name) {
        binding.primaryIcon.setTransitionName(name);
    }

    public void setIconTypeface(Typeface iconTypeface) {
        binding.primaryIcon.setTypeface(iconTypeface);
    }

    public void setPinnedIconVisible(boolean pinnedIconVisible) {
        binding.cellContainerView.setPinnedIconVisible(pinnedIconVisible);
    }

    public void setSubtitleColor(@ColorInt int subtitleColor) {
        binding.primarySubtitle.setTextColor(subtitleColor);
    }

    public void setThreatScorePercentageVisible(boolean visible) {
        // Changes only the visibility of the percentage and leaves the highlight size as it is.
        binding.primaryThreat.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setThreatStripVisible(boolean threatStripVisible) {
        binding.cellContainerView.setThreatStripVisible(threatStripVisible);
    }

    public void setTimestamp(Date timestamp) {
        binding.cellContainerView.setTimestamp(timestamp);
    }
}
