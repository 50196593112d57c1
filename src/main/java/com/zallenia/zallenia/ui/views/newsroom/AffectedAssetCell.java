/*
 * A list cell for an affected asset showing title, subtitle, a colour-coded category and a tag
 * line, always in the breaches colour scheme. Tags are drawn to fit the tag view's width, so
 * setTags draws them at once and again after the next layout, when the real width is known, unless
 * the text was replaced in between.
 */
package com.zallenia.zallenia.ui.views.newsroom;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.ValueHolder;

import app.databinding.AffectedAssetListCellBinding;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import ui.PopupMenuHelper;

public class AffectedAssetCell extends ScopedFrameLayout {

	private final ThemeColorUtils.ThreatColorScheme threatCategory = ThemeColorUtils.ThreatColorScheme.BREACHES;
	private final AffectedAssetListCellBinding binding;

	/**
	 * Starts with the pin icon hidden and the unread indicator invisible.
	 */
	public AffectedAssetCell(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.binding = AffectedAssetListCellBinding.inflate(LayoutInflater.from(context), this, true);
		this.binding.cellContainerView.setPinnedIconVisible(false);
		this.binding.cellContainerView.setThreatColorScheme(threatCategory);
		setUnreadIndicatorVisible(false);
	}

	private void updateTagsText(List<Pair<String, Long>> tags, ValueHolder< CharSequence > currentText) {
		// The width is 0 before the first layout; the built text is unused when tags is null or
		// empty.
		Spannable text = AlertUtils.buildTags(this.getContext(), this.binding.tags.getWidth(), 12,tags);

		if (tags != null && tags.size() > 0) {
			binding.tags.setText(text);
		} else {
			binding.tags.setText(R.string.device_no_tags);
		}

		// Records the text actually set, placeholder included, so the layout listener can tell
		// whether anything rewrote the view since.
		currentText.value = binding.tags.getText();
	}

	public void setTags(List<Pair<String, Long>> tags) {

		final ValueHolder<CharSequence> holder = new ValueHolder<>();
		final AffectedAssetCell cell = this;

		final Runnable updateTags = () -> cell.updateTagsText(tags, holder);


		// One-shot: it removes itself on the first layout and rebuilds only if the text still
		// matches what this call wrote, so stale tags never overwrite a later setTags.
		final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				binding.tags.removeOnLayoutChangeListener(this);
				// If the text hasn't changed since the last update, rebuild it for the laid-out width
				if (AlertUtils.objectEquals(binding.tags.getText(), holder.value)) {
					updateTags.run();
				}
			}
		};

		binding.tags.addOnLayoutChangeListener(layoutListener);
		updateTags.run();
	}

	/**
	 * The pair's second value sets both the category colour and the container's threat score.
	 */
	public void setThreatCategory(Pair<String, Float> categoryNameAndFreshness) {
		binding.category.setText(categoryNameAndFreshness.first);
		@ColorInt int colour = ThemeColorUtils.getThreatColorOpaque(threatCategory, categoryNameAndFreshness.second);

		binding.rectangleCategoryHighlight.setColorFilter(colour);
		binding.cellContainerView.setThreatScore(categoryNameAndFreshness.second);
	}

	public void setMoreActionsMenu(@NotNull List< PopupMenuHelper.PopupMenuItem> items){
		binding.cellContainerView.setMoreActionsMenu(items);
	}

	public void setSubtitle(String subtitle) {
		binding.primarySubtitle.setText(subtitle);
	}

	public void setTitle(String title) {
		binding.primaryTitle.setText(title);
	}

	public void setUnreadIndicatorVisible(boolean visible) {
		// INVISIBLE, unlike GONE, keeps the indicator's space in the layout.
		binding.primaryRead.setVisibility(visible?VISIBLE:INVISIBLE);
	}
}
