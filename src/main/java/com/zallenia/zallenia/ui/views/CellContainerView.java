package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.ThemeColorUtils;

import java.util.Date;
import java.util.List;

import app.databinding.ListCellContainerBinding;
import ui.PopupMenuHelper;

/**
 * The frame of a list cell: threat strip, timestamp strip, badge, pinned icon, comment section and
 * more-actions button around the cell's own content. Children declared inside it in a layout go
 * into the content area.
 */
public class CellContainerView extends FrameLayout {
	private ListCellContainerBinding binding;

	private float threatScore = 0f;
	private ThemeColorUtils.ThreatColorScheme colorScheme = ThemeColorUtils.ThreatColorScheme.BREACHES;
	@Nullable private Integer customStripeColor = null;
	private boolean threatStripVisible = true;
	private boolean threatStripCleared = false;
	@Nullable private Date timestamp = null;
	@Nullable private Date endTimestamp = null;
	private boolean showTimeInTimestamp = true;
	private int badgeCount = 0;
	private boolean badgeCountVisible = true;
	private boolean pinned = false;
	private boolean pinnedIconVisible = true;
	@Nullable private List<PopupMenuHelper.PopupMenuItem> moreActionsMenu = null;

	public CellContainerView(@NonNull Context context) {
		this(context, null);
	}

	public CellContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// binding is null while the frame's own layout is added, so those views go to super.
		binding = ListCellContainerBinding.inflate(LayoutInflater.from(context), this, true);
		binding.cellMoreActions.setOnClickListener(this::onMoreActionsClick);
		refresh();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (binding == null) {
			super.addView(child, index, params);
		} else {
			binding.cellContent.addView(child, index, params);
		}
	}

	/**
	 * Applies the current values to the strips, badge and icons.
	 */
	public void refresh() {
		int stripeColor = customStripeColor != null ? customStripeColor
				: ThemeColorUtils.getThreatColorOpaque(colorScheme, threatScore);
		binding.threatStripIndicator.setBackgroundColor(stripeColor);
		binding.threatStripIndicator.setVisibility(threatStripVisible && !threatStripCleared ? VISIBLE : INVISIBLE);

		binding.primaryTimestamp.setText(formatTimestamp());

		binding.primaryBadge.setText(badgeCount > 0 ? String.valueOf(badgeCount) : "");
		binding.primaryBadge.setVisibility(badgeCountVisible && badgeCount > 0 ? VISIBLE : GONE);

		binding.pinnedIndicator.setVisibility(pinnedIconVisible && pinned ? VISIBLE : GONE);
		binding.cellMoreActions.setVisibility(moreActionsMenu != null && !moreActionsMenu.isEmpty() ? VISIBLE : GONE);
	}

	private String formatTimestamp() {
		if (timestamp == null) {
			return "";
		}
		String start = format(timestamp);
		return endTimestamp == null ? start : start + " – " + format(endTimestamp);
	}

	private String format(Date date) {
		java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(getContext());
		if (!showTimeInTimestamp) {
			return dateFormat.format(date);
		}
		return dateFormat.format(date) + " " + DateFormat.getTimeFormat(getContext()).format(date);
	}

	private void onMoreActionsClick(View view) {
		if (moreActionsMenu != null && !moreActionsMenu.isEmpty()) {
			PopupMenuHelper.showPopupMenu(view, moreActionsMenu, null);
		}
	}

	public void setHighlighted(boolean highlighted) {
		binding.cellContainer.setActivated(highlighted);
		binding.cellContainer.setAlpha(highlighted ? 0.85f : 1f);
	}

	public void setThreatScore(float threatScore) {
		this.threatScore = threatScore;
		this.threatStripCleared = false;
		refresh();
	}

	public void setThreatColorScheme(ThemeColorUtils.ThreatColorScheme colorScheme) {
		this.colorScheme = colorScheme;
		refresh();
	}

	public void setCustomThreatIndicatorStripeColor(@ColorInt int color) {
		this.customStripeColor = color;
		refresh();
	}

	public void setThreatStripVisible(boolean visible) {
		this.threatStripVisible = visible;
		refresh();
	}

	public void setColoredStripVisible(boolean visible) {
		setThreatStripVisible(visible);
	}

	/**
	 * Hides the threat strip until a new score is set.
	 */
	public void clearThreatStrip() {
		this.threatStripCleared = true;
		this.customStripeColor = null;
		refresh();
	}

	/**
	 * Clears the badge, the pinned icon and the custom stripe colour.
	 */
	public void clearIndicators() {
		this.badgeCount = 0;
		this.pinned = false;
		this.customStripeColor = null;
		refresh();
	}

	public void setTimestamp(@Nullable Date timestamp) {
		this.timestamp = timestamp;
		this.endTimestamp = null;
		refresh();
	}

	public void setTimeRange(@Nullable Date start, @Nullable Date end) {
		this.timestamp = start;
		this.endTimestamp = end;
		refresh();
	}

	public void setShowTimeInTimestamp(boolean showTime) {
		this.showTimeInTimestamp = showTime;
		refresh();
	}

	public void setTimestampStripVisible(boolean visible) {
		binding.cellTimestampContainer.setVisibility(visible ? VISIBLE : GONE);
		binding.cellTimestampContainerExtension.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
		refresh();
	}

	public void setBadgeCountVisible(boolean visible) {
		this.badgeCountVisible = visible;
		refresh();
	}

	public CharSequence getBadgeText() {
		return binding.primaryBadge.getText();
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
		refresh();
	}

	public void setPinnedIconVisible(boolean visible) {
		this.pinnedIconVisible = visible;
		refresh();
	}

	public void setCommentSectionEnabled(boolean enabled, @Nullable View.OnClickListener clickListener) {
		binding.analystCommentSection.setVisibility(enabled ? VISIBLE : GONE);
		setCommentSectionClickListener(clickListener);
	}

	public void setCommentSectionClickListener(@Nullable View.OnClickListener listener) {
		binding.analystCommentSection.setOnClickListener(listener);
		binding.analystCommentSection.setClickable(listener != null);
	}

	public void setCommentStripeVisible(boolean visible) {
		binding.analystCommentSection.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setMoreActionsMenu(@Nullable List<PopupMenuHelper.PopupMenuItem> items) {
		this.moreActionsMenu = items;
		refresh();
	}

	public void setOtherContainerLabel(@Nullable String label) {
		binding.otherContainerLabel.setText(label);
		binding.otherContainerLabel.setVisibility(label == null ? GONE : VISIBLE);
	}

	/**
	 * An acknowledged item's cell is drawn faded.
	 */
	public void setShowStyledAsAcknowledged(boolean acknowledged) {
		binding.cellContent.setAlpha(acknowledged ? 0.6f : 1f);
	}
}
