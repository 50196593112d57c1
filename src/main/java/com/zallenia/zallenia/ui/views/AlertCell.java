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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.adapters.BindingViewHolder;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import app.icons.StyleableAttrs;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.databinding.AlertDetailExtraBulletBinding;
import app.databinding.AlertListCellBinding;

import ui.PopupMenuHelper;

/**
 * Custom frame layout that serves as a generic cell, holding a title, subtitle, threat score and glyph icon.
 */
public class AlertCell extends ScopedFrameLayout {
    private final AlertListCellBinding binding;
    @ColorInt private int iconColor;
    private boolean iconColorOverridden;
    private boolean showAcknowledged;
    @Nullable private CircularThreatIndicator threatIndicator;
    private ThemeColorUtils.ThreatColorScheme colorScheme;
    private boolean useCircularProgress;
    private float threatScore;

    /**
     * Instantiates an AlertCell with the specified context and attribute set
     * @param context   The context
     * @param attrs     The attribute set
     */
    public AlertCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // These defaults must be set before the attribute setters below, because
        // setUseCircularProgressIcon calls refreshColors, which reads them.
        threatScore = 0.5f;
        showAcknowledged = false;
        iconColor = 0;
        useCircularProgress = false;
        colorScheme = ThemeColorUtils.ThreatColorScheme.BREACHES;
        threatIndicator = null;
        iconColorOverridden = false;

        // Values are read by index into StyleableAttrs.AlertCell, so the numbers passed to
        // getBoolean must follow that array's order. The array is recycled once all values are
        // read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.AlertCell, 0, 0);

        //Inflate the layout
        binding = AlertListCellBinding.inflate(LayoutInflater.from(context), this);

        //Bind the layout via butterknife
        ButterKnife.bind(this);

        // The pinned icon and comment section start hidden, and callers enable them explicitly.
        binding.cellContainerView.setPinnedIconVisible(false);
        setCommentSectionEnabled(false, null);
        // The details list stays hidden until setExtraDetails or setExtraDetailsStripVisible(true)
        // shows it.
        binding.extraDetails.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.extraDetails.setVisibility(GONE);

        //Apply the settings from the attributes
        setBadgeCountVisible(a.getBoolean(0, true));
        setCircleIconHighlightVisible(a.getBoolean(3, true));
        setExtraDetailsStripVisible(a.getBoolean(2, false));
        setCommentStripeVisible(a.getBoolean(1, false));
        // This setter runs last so that, when enabled, the indicator is inflated and refreshColors
        // sees the final flags and scheme.
        setUseCircularProgressIcon(a.getBoolean(6, false));

        a.recycle();
    }

    /**
     * Resizes the icon highlight based on whether the threat score is visible
     */
    private void updateIconSize() {
        // Minimum highlight size is 60dp with the percentage shown and 45dp without. At density
        // 2.0 that is 120px or 90px.
        float density = getContext().getResources().getDisplayMetrics().density;

        //If the threat score is visible
        if(binding.primaryThreat.getVisibility() == VISIBLE) {
            binding.circleIconHighlight.setMinimumWidth((int) (60 * density));
            binding.circleIconHighlight.setMinimumHeight((int) (60 * density));
        }
        //If the threat score is not visible
        else {
            binding.circleIconHighlight.setMinimumWidth((int) (45 * density));
            binding.circleIconHighlight.setMinimumHeight((int) (45 * density));
        }
    }

    /**
     * Updates the color of this cell
     */
    private void refreshColors() {
        //The threat color for the current score
        int color = ThemeColorUtils.getThreatColorOpaque(colorScheme, threatScore);

        //Update the threat score text, setting it to a percentage
        binding.primaryThreat.setText(AlertUtils.formatPercent(threatScore));

        //If the standard circle icon should be used (not the circular progress indicator)
        binding.primaryIcon.setVisibility(!useCircularProgress ? VISIBLE : GONE);
        // The indicator exists only after circular progress was first enabled. Its visibility
        // follows useCircularProgress, and the plain icon takes the opposite state.
        if(threatIndicator != null) {
            threatIndicator.setVisibility(useCircularProgress ? VISIBLE : GONE);
        }

        //Update the circular threat indicator
        if(useCircularProgress && threatIndicator != null) {
            threatIndicator.setThreatScore(threatScore);
            threatIndicator.setAcknowledgedStyle(showAcknowledged);
        }

        //If the alert state is acknowledged
        if(showAcknowledged) {
            //Update the icon and icon highlight colors
            int comp = getResources().getColor(R.color.quaternaryTextOnDark, null);
            binding.primaryIcon.setTextColor(comp);
            // The branches below test whether the indicator was ever inflated, not whether it is
            // in use. When it exists, it carries the icon color and the highlight tint is cleared.
            // Otherwise the highlight is tinted and the glyph uses the cell icon color.
            // Acknowledged styling takes precedence over iconColor.
            if(threatIndicator != null) {
                binding.primaryIcon.setTextColor(comp);
                threatIndicator.setCustomIconColor(comp);
                binding.circleIconHighlight.setImageTintList(null);
            }
            else {
                binding.circleIconHighlight.setImageTintList(ColorStateList.valueOf(comp));
                binding.primaryIcon.setTextColor(getContext().getColor(R.color.cellIconColor));
            }

            //Update the threat score and title text colors
            binding.primaryThreat.setTextColor(comp);
            binding.primaryTitle.setTextColor(comp);
        }
        //If the alert state is not acknowledged
        else {
            //If the icon is not custom overridden
            if (!iconColorOverridden) {
                //Update the coloring
                if(threatIndicator != null) {
                    binding.primaryIcon.setTextColor(color);
                    threatIndicator.setCustomIconColor(null);
                    binding.circleIconHighlight.setImageTintList(null);
                }
                else {
                    binding.circleIconHighlight.setImageTintList(ColorStateList.valueOf(color));
                    binding.primaryIcon.setTextColor(getContext().getColor(R.color.cellIconColor));
                }
            }
            //If the icon is custom overridden
            else {
                //Update the coloring
                if(threatIndicator != null) {
                    binding.primaryIcon.setTextColor(iconColor);
                    threatIndicator.setCustomIconColor(iconColor);
                    binding.circleIconHighlight.setImageTintList(null);
                }
                else {
                    binding.circleIconHighlight.setImageTintList(ColorStateList.valueOf(iconColor));
                    binding.primaryIcon.setTextColor(getContext().getColor(R.color.cellIconColor));
                    ThemeColorUtils.keepReadableOn(binding.primaryIcon, iconColor);
                }
            }

            //Update the threat score and title text colors
            binding.primaryThreat.setTextColor(color);
            // The title uses the regular text color here; only the acknowledged state dims it.
            binding.primaryTitle.setTextColor(getContext().getColor(R.color.primaryTextOnDark));
        }
    }

    /**
     * Removes all margins on this cell
     */
    public void resetMargins() {
        // Only margin-capable layout params are cleared; any other params are left as they are.
        if(binding.cellContainerView.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams)binding.cellContainerView.getLayoutParams()).setMargins(0, 0, 0, 0);
            binding.cellContainerView.requestLayout();
        }
    }
    /**
     * setTimestamp calls this with showTime true.
     */
    public void setTimestampAndTimeDisplay(Date date, boolean showTime) {
        binding.cellContainerView.setShowTimeInTimestamp(showTime);
        binding.cellContainerView.setTimestamp(date);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Colors are recomputed from the current fields on every attach.
        refreshColors();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle in the shape written by onSaveInstanceState is read. For any other state,
        // nothing is restored, not even the superclass state.
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            //Restore data
            super.onRestoreInstanceState(bundle.getParcelable("SUPER_STATE"));
            threatScore = bundle.getFloat("THREAT_SCORE");
            showAcknowledged = bundle.getBoolean("SHOW_ACKNOWLEDGED");
            useCircularProgress = bundle.getBoolean("USE_CIRCULAR_PROG");
            // Only these four fields round-trip; iconColor and its override flag keep their
            // current values.
            colorScheme = (ThemeColorUtils.ThreatColorScheme) bundle.getSerializable("COLOR_SCHEME");

            //Refresh the colors
            setUseCircularProgressIcon(useCircularProgress);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        //Save data
        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        bundle.putFloat("THREAT_SCORE", threatScore);
        bundle.putBoolean("SHOW_ACKNOWLEDGED", showAcknowledged);
        bundle.putBoolean("USE_CIRCULAR_PROG", useCircularProgress);
        bundle.putSerializable("COLOR_SCHEME", colorScheme);

        return bundle;
    }

    /**
     * Sets whether or not the circle icon highlight is visible
     * @param visible   Whether the icon highlight should be visible
     */
    public void setCircleIconHighlightVisible(boolean visible) {
        binding.circleIconHighlight.setVisibility(visible ? VISIBLE : GONE);

        //Update the margins of the primary icon
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.primaryIcon.getLayoutParams();
        // The top margin is 8dp when the highlight is hidden and 0 when it is shown, for example
        // 16px at density 2.0. The cast requires the icon's parent to use LinearLayout params.
        params.topMargin = (int) (getContext().getResources().getDisplayMetrics().density * (visible ? 0 : 8));
        binding.primaryIcon.setLayoutParams(params);

        //Force the icon to resize
        updateIconSize();
    }

    /**
     * Binds a recycler view adapter to the extra details strip
     * @param adapter   The adapter to bind
     */
    public void setExtraDetails(RecyclerView.Adapter<?> adapter) {
        binding.extraDetails.setAdapter(adapter);
        binding.extraDetails.setVisibility(VISIBLE);
        // Layout is suppressed after the adapter is set, which freezes the strip's layout and
        // scrolling.
        binding.extraDetails.suppressLayout(true);
    }

    /**
     * Binds a shared pool to the extra details strip
     * @param pool  The pool
     */
    public void setExtraDetailsRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        // A null pool, or the pool already in use, is skipped, so repeated binds keep the current
        // pool.
        if(pool != null && !Objects.equals(binding.extraDetails.getRecycledViewPool(), pool))
            binding.extraDetails.setRecycledViewPool(pool);
    }

    /**
     * Sets whether the extra details strip is visible
     * @param visible   Whether the extra details strip is visible
     */
    public void setExtraDetailsStripVisible(boolean visible) {
        // Hiding the strip resets the highlight to full opacity and its default drawable. Showing
        // it changes neither.
        if(!visible) {
            binding.circleIconHighlight.setAlpha(1F);
            binding.circleIconHighlight.setImageResource(R.drawable.circle_icon_holder_default);
        }
        binding.extraDetailsStrip.setVisibility(visible ? VISIBLE : GONE);
        binding.extraDetailsStripTerminator.setVisibility(visible ? VISIBLE : GONE);

        // Showing the strip also shows the details list, but hiding it leaves the list's
        // visibility unchanged.
        if(visible)
            binding.extraDetails.setVisibility(VISIBLE);
    }

    public void setIcon(@StringRes int resource) {
        setIcon(getContext().getString(resource));
    }

    public void setIconColor(@ColorInt int color) {
        // No method here clears the override. While the cell is not acknowledged, refreshColors
        // uses iconColor instead of the score color.
        iconColor = color;
        iconColorOverridden = true;

        binding.primaryIcon.setTextColor(color);

        //Refresh the colors
        refreshColors();
    }

    /**
     * Sets the transition name of the icon
     * @param name  The transition name of the icon
     */
    public void setIconTransitionName(String name) {
        // The name goes on whichever view currently shows the icon. Switching modes later does not
        // move it.
        if(useCircularProgress && threatIndicator != null)
            threatIndicator.threatIcon.setTransitionName(name);
        else
            binding.primaryIcon.setTransitionName(name);
    }

    public void setPinned(boolean isPinned) {
        binding.cellContainerView.setPinned(isPinned);
        // Pinning and highlighting are coupled, so unpinning also clears the highlight.
        this.setHighlighted(isPinned);
    }

    public void setShowStyledAsAcknowledged(boolean showStyledAsAcknowledged) {
        this.showAcknowledged = showStyledAsAcknowledged;
        binding.cellContainerView.setShowStyledAsAcknowledged(showStyledAsAcknowledged);

        //Refresh the colors
        refreshColors();
    }

    public void setSubtitle(Spannable subtitle) {
        binding.primarySubtitle.setText(subtitle, TextView.BufferType.SPANNABLE);
    }

    public void setSubtitleVisible(boolean visible) {
        binding.primarySubtitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Without a subtitle, the title gets a 40dp minimum height (80px at density 2.0); with
        // one, it has no minimum.
        binding.primaryTitle.setMinHeight(visible ? 0 : (int) (40f * getResources().getDisplayMetrics().density));
    }

    /**
     * Sets the color scheme the threat bar uses
     * @param colorScheme    The color scheme
     */
    public void setThreatColorScheme(ThemeColorUtils.ThreatColorScheme colorScheme) {
        this.colorScheme = colorScheme;

        // The indicator gets the scheme only while in use. setUseCircularProgressIcon passes it
        // again when enabled later.
        if(useCircularProgress && threatIndicator != null)
            threatIndicator.setThreatColorScheme(colorScheme);

        binding.cellContainerView.setThreatColorScheme(colorScheme);

        //Update the colors
        refreshColors();
    }

    public void setThreatScore(float threatScore) {
        this.threatScore = threatScore;

        binding.cellContainerView.setThreatScore(threatScore);

        //Update the colors
        refreshColors();
    }

    public void setThreatScorePercentageVisible(boolean visible) {
        binding.primaryThreat.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Percentage visibility decides the highlight size, so the icon is resized after each
        // change.
        updateIconSize();
    }

    public void setTitle(@StringRes int resource) {
        setTitle(getContext().getString(resource));
    }

    /**
     * Sets whether a circular progress bar should be used as a threat indicator in place of the standard icon
     * @param useCircularProgress   Whether it should be used
     */
    public void setUseCircularProgressIcon(boolean useCircularProgress) {
        this.useCircularProgress = useCircularProgress;

        //Update the circular progress display
        if(this.useCircularProgress) {
            // A ViewStub can be inflated only once, so the inflated view is kept and reused on
            // later enables.
            if (threatIndicator == null)
                threatIndicator = (CircularThreatIndicator) binding.circlarThreatIndicatorStub.inflate();
            threatIndicator.setVisibility(View.VISIBLE);
            // The scheme is reapplied on every enable, since setThreatColorScheme skips the
            // indicator while it is unused.
            threatIndicator.setThreatColorScheme(colorScheme);
        }
        else if(threatIndicator != null)
            threatIndicator.setVisibility(View.GONE);

        //Refresh the colors
        refreshColors();
    }

    public void setIcon(String icon) {
        // The previous text is read first to decide whether a relayout is needed.
        CharSequence current = binding.primaryIcon.getText();
        binding.primaryIcon.setText(icon);
        // The indicator gets the text even while hidden, so switching modes shows the current
        // glyph.
        if(threatIndicator != null)
            threatIndicator.setIconText(icon);

        // Relayout happens only when the glyph changed or icon is null; setting the same text
        // skips it.
        if(icon == null || !icon.contentEquals(current))
            binding.primaryIcon.requestLayout();
    }

    public void setSubtitle(@StringRes int resource) {
        setSubtitle(getContext().getString(resource));
    }

    public void setTitle(String title) {
        binding.primaryTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        binding.primarySubtitle.setText(subtitle);
    }

    /**
     * Creates a new stringifiable items adapter
     * @param items         The items to display
     * @param maxDisplayed  The max number of items to display, including a "list overflow" item
     * @param <T>           The type of item
     */
    public static <T extends Stringifiable> StringifiableAdapter<T> createAdapter(T[] items, int maxDisplayed) {
        // Example: 7 items with maxDisplayed 4 show 3 items plus one overflow entry counting the
        // remaining 4.
        return new StringifiableAdapter<>(items, maxDisplayed);
    }

    public void addSubtitleLayoutListener(View.OnLayoutChangeListener listener) {
        binding.primarySubtitle.addOnLayoutChangeListener(listener);
    }

    public boolean isCircularProgressUsed() {
        return useCircularProgress;
    }
    public void removeSubtitleLayoutListener(View.OnLayoutChangeListener listener) {
        binding.primarySubtitle.removeOnLayoutChangeListener(listener);
    }

    public void clearIndicators() {
        binding.cellContainerView.clearIndicators();
    }

    public void setCommentSectionEnabled(boolean enabled, @Nullable View.OnClickListener clickListener) {
        binding.cellContainerView.setCommentSectionEnabled(enabled, clickListener);
    }

    public CharSequence getBadgeText() {
        return binding.cellContainerView.getBadgeText();
    }

    @Nullable
    public CircularThreatIndicator getCircularThreatIndicator() {
        return threatIndicator;
    }

    public CharSequence getDisplayedSubtitle() {
        return binding.primarySubtitle.getText();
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

    public float getThreatScore() {
        return threatScore;
    }

    public CharSequence getTitle() {
        return binding.primaryTitle.getText();
    }

    public void clearThreatStrip() {
        binding.cellContainerView.clearThreatStrip();
    }

    public void setBadgeCount(int badgeCount) {
        binding.cellContainerView.setBadgeCount(badgeCount);
    }

    public void setBadgeCountVisible(boolean badgeCountVisible) {
        binding.cellContainerView.setBadgeCountVisible(badgeCountVisible);
    }

    public void setColoredStripVisible(boolean coloredStripVisible) {
        binding.cellContainerView.setColoredStripVisible(coloredStripVisible);
    }

    public void setCommentSectionClickListener(View.OnClickListener commentSectionClickListener) {
        binding.cellContainerView.setCommentSectionClickListener(commentSectionClickListener);
    }

    public void setCommentStripeVisible(boolean commentStripeVisible) {
        binding.cellContainerView.setCommentStripeVisible(commentStripeVisible);
    }

    public void setCustomThreatIndicatorStripeColor(@ColorInt int customThreatIndicatorStripeColor) {
        binding.cellContainerView.setCustomThreatIndicatorStripeColor(customThreatIndicatorStripeColor);
    }

    public void setHighlighted(boolean highlighted) {
        binding.cellContainerView.setHighlighted(highlighted);
    }

    public void setIconTypeface(Typeface iconTypeface) {
        binding.primaryIcon.setTypeface(iconTypeface);
    }

    public void setMoreActionsMenu(List<PopupMenuHelper.PopupMenuItem> moreActionsMenu) {
        binding.cellContainerView.setMoreActionsMenu(moreActionsMenu);
    }

    public void setOtherContainerLabel(@Nullable String otherContainerLabel) {
        binding.cellContainerView.setOtherContainerLabel(otherContainerLabel);
    }

    public void setPinnedIconVisible(boolean pinnedIconVisible) {
        binding.cellContainerView.setPinnedIconVisible(pinnedIconVisible);
    }

    public void setSubtitleColor(@ColorInt int subtitleColor) {
        binding.primarySubtitle.setTextColor(subtitleColor);
    }

    public void setThreatStripVisible(boolean threatStripVisible) {
        binding.cellContainerView.setThreatStripVisible(threatStripVisible);
    }

    public void setTimestamp(Date timestamp) {
        setTimestampAndTimeDisplay(timestamp, true);
    }

    public void setTimestampStripVisible(boolean timestampStripVisible) {
        binding.cellContainerView.setTimestampStripVisible(timestampStripVisible);
    }

    public void setUnreadIndicatorVisible(boolean visible){
        // INVISIBLE, not GONE, keeps the indicator's space, so the row does not shift.
        binding.primaryRead.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Recycler view adapter that displays {@linkplain Stringifiable} items in an {@linkplain AlertCell},
     * replacing the items beyond the limit with a single overflow item
     * @param <T>   The item type
     */
    public static class StringifiableAdapter<T extends Stringifiable> extends RecyclerView.Adapter<BindingViewHolder<AlertDetailExtraBulletBinding>> {
        /**
         * Holds either the caller's array itself or a truncated copy ending in an overflow entry.
         */
        private Stringifiable[] items;
        private int maxItems;

        public StringifiableAdapter(T[] items, int maxItems) {
            this.maxItems = maxItems;
            updateItems(items);
        }

        private void updateItems(T[] items) {
            // Arrays up to maxItems long are kept as given. Longer ones keep the first maxItems -
            // 1 entries, and the last slot counts the rest: 10 items with maxItems 5 give 4 items
            // and an overflow of 6. maxItems must be at least 1 on this path.
            if(items.length > maxItems) {
                this.items = new Stringifiable[maxItems];
                for(int i = 0; i < this.maxItems - 1; i++)
                    this.items[i] = items[i];
                this.items[this.maxItems - 1] = Stringifiable.fromResource(R.string.list_overflow_more, items.length - (this.maxItems - 1));
            }
            else
                this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull BindingViewHolder<AlertDetailExtraBulletBinding> holder, int position) {
            // The subtitle is always hidden; each bullet shows only its title.
            holder.getBinding().subtitle.setVisibility(View.GONE);
            // A position past the array end binds as a blank row.
            if(position >= items.length) {
                holder.getBinding().title.setText("");
                return;
            }

            holder.getBinding().title.setText(items[position].getLocalizedString(holder.getBinding().getRoot().getContext()));
        }

        @NonNull
        @Override
        public BindingViewHolder<AlertDetailExtraBulletBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BindingViewHolder<>(
                    AlertDetailExtraBulletBinding.inflate(
                            LayoutInflater.from(parent.getContext()),
                            parent,
                            false
                    )
            );
        }

        public void setItems(T[] items) {
            updateItems(items);

            // The whole list is redrawn because truncation can change every slot.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }
}
