package com.zallenia.zallenia.ui.views.email;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.adapters.BindingViewHolder;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.utilities.Stringifiable;

import app.databinding.EmailListCellContainerBinding;
import app.databinding.EmailListCellFlagBinding;

import app.icons.IconDrawables;
import app.icons.StyleableAttrs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Holds the timestamp, threat score, and email flags for each email cell.
 */
public class EmailCellContainerView extends ConstraintLayout {

	private static final String FONTAWESOME_SOLID_PATH = "fonts/fontawesome_5_pro_solid.otf";
	private static final String FONTAWESOME_REGULAR_PATH = "fonts/fontawesome_5_pro_regular.otf";

	private EmailListCellContainerBinding binding;
	private FlagsAdapter flagsAdapter = new FlagsAdapter();

	/**
	 * Lower priority values are shown first. Some flags share a value, and among equal values the
	 * order follows the iteration order of the set passed to setDisplayedFlags.
	 */
	public enum Flag {
		ACTIONED_AND_ACTIONS_ENABLED_FOR_AT_LEAST_ONE_RECIPIENT(0, R.string.age_mail_flag_tooltip_actioned, R.string.fa_bullseye, R.color.ageRedFlag, FONTAWESOME_SOLID_PATH),
		ACTIONED_AND_ACTIONS_NOT_ENABLED(0, R.string.age_mail_flag_tooltip_actioned_not_enabled, R.string.fa_bullseye, R.color.ageNeutralFlag, FONTAWESOME_SOLID_PATH),
		HELD(1, R.string.age_mail_flag_tooltip_held, R.string.fa_pause_circle, R.color.ageRedFlag, FONTAWESOME_REGULAR_PATH),
		HAS_LINKS(5, R.string.age_mail_flag_tooltip_links, R.string.fa_link, R.color.ageNeutralFlag),
		HAS_ATTACHMENTS(6, R.string.age_mail_flag_tooltip_attachments, R.string.fa_paperclip, R.color.ageNeutralFlag),
		HAS_TAGS(7, R.string.age_mail_flag_tooltip_tags, R.string.fa_tag, R.color.ageNeutralFlag),
		DELETED(2, R.string.age_mail_flag_tooltip_deleted, R.string.fa_trash, R.color.ageRedFlag, FONTAWESOME_SOLID_PATH),
		PROCESSED_UNREAD(3, R.string.age_mail_flag_tooltip_processed_unread, R.string.fa_envelope, R.color.ageGreenFlag, FONTAWESOME_SOLID_PATH),
		PROCESSED_READ(3, R.string.age_mail_flag_tooltip_processed_read, R.string.fa_envelope_open, R.color.ageGreenFlag, FONTAWESOME_SOLID_PATH),
		QUEUED(4, R.string.age_mail_flag_tooltip_queued, R.string.fa_clock, R.color.tertiaryTextOnDark, FONTAWESOME_SOLID_PATH),
		RELEASED(4, R.string.age_mail_flag_tooltip_released, R.string.fa_play_circle, R.color.ageNeutralFlag, FONTAWESOME_SOLID_PATH);

		/**
		 * The icon and font path that the CustomTypefaceTextView should show for the flag
		 */

		private Stringifiable tooltip;
		private Stringifiable label;
		@ColorRes
		private int colorRes;
		private String fontPath;
		private int priority;

		Flag(
			int priority,
			@StringRes int tooltipRes,
			@StringRes int label,
			@ColorRes int color,
			String fontPath) {
			this(priority, Stringifiable.fromResource(tooltipRes), Stringifiable.fromResource(label), color, fontPath);
		}

		Flag(
			int priority,
			@StringRes int tooltipRes,
			@StringRes int label,
			@ColorRes int color) {
			this(priority, Stringifiable.fromResource(tooltipRes), Stringifiable.fromResource(label), color);
		}

		/**
		 * Without a font path the solid font is used.
		 */
		Flag(
			int priority,
			Stringifiable tooltip,
			Stringifiable label,
			@ColorRes int color) {
			this(priority, tooltip, label, color, FONTAWESOME_SOLID_PATH);
		}

		Flag(
			int priority,
			Stringifiable tooltip,
			Stringifiable label,
			@ColorRes int color,
			String fontPath) {
			this.priority = priority;
			this.tooltip = tooltip;
			this.label = label;
			this.colorRes = color;
			this.fontPath = fontPath;
		}

		public int getPriority() {
			return priority;
		}
	}

	public static class FlagsAdapter extends RecyclerView.Adapter<BindingViewHolder<EmailListCellFlagBinding>> {

		private List<Flag> flags = new ArrayList<>();

		@NonNull
		@Override
		public BindingViewHolder<EmailListCellFlagBinding> onCreateViewHolder(
			@NonNull ViewGroup parent,
			int viewType
		) {
			return new BindingViewHolder<>(
				EmailListCellFlagBinding.inflate(LayoutInflater.from(parent.getContext()))
			);
		}

		@Override
		public void onBindViewHolder(
			@NonNull BindingViewHolder<EmailListCellFlagBinding> holder,
			int position
		) {
			if (position >= flags.size()) {
				// ignore positions outside the current flags list
				return;
			}

			Flag flag = flags.get(position);

			CustomTypefaceTextView text = holder.getBinding().icon;
			text.setText(flag.label.getLocalizedString(text.getContext()));
			text.setTypeface(IconDrawables.getTypeface(text.getContext(), flag.fontPath));
			text.setTextColor(text.getContext().getColor(flag.colorRes));
			// setTooltipText exists only from API 26; older devices show the icon without a
			// tooltip.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				holder.getBinding().getRoot().setTooltipText(flag.tooltip.getLocalizedString(text.getContext()));
			}
		}

		/**
		 * A constant type puts every flag view in one pool, which lets pools be shared across
		 * FlagsAdapter instances through setFlagsSharedRecycledViewPool.
		 */
		@Override
		public int getItemViewType(int position) {
			// keep all flag views in the same pool
			return -50;
		}

		@Override
		public int getItemCount() {
			return flags.size();
		}

		public void setFlags(List<Flag> flags) {
			// The list is kept by reference and rebound in full; setDisplayedFlags always passes a
			// fresh sorted list.
			this.flags = flags;
			notifyDataSetChanged();
		}
	}

	/**
	 * @param context a context
	 * @param attrs The attributes for the container view that hosts the icons and threat status indicators
	 */
	public EmailCellContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// binding stays null until inflateInto returns, so children added while the container's
		// own layout inflates go to super. Later ones, such as children declared in XML inside
		// this view, go into emailCellContent.
		binding = EmailListCellContainerBinding.inflate(LayoutInflater.from(context), this);

		if (isInEditMode()) {
			// In the layout editor every flag is shown so the preview has icons.
			setDisplayedFlags(new HashSet<>(Arrays.asList(Flag.values())));
		}

		TypedArray a = context.getTheme()
			.obtainStyledAttributes(
				attrs,
				StyleableAttrs.AlertCell,
				0, 0
			);

		// Both strips are shown when the attribute is absent.
		setTimestampStripVisible(a.getBoolean(5, true));
		setThreatStripVisible(a.getBoolean(4, true));

		// The TypedArray is returned to its pool and must not be read after this.
		a.recycle();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// once inflated, child views are placed into the content container
		if (binding == null) {
			// uninitialized, so call super
			super.addView(child, index, params);
		} else {
			binding.emailCellContent.addView(child, index, params);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The adapter is set on attach; flags set earlier are kept in flagsAdapter and appear once
		// attached.
		if (binding.flags.getLayoutManager() == null) {
			binding.flags.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		}
		binding.flags.setAdapter(flagsAdapter);

		// suppress layout of the flags list
		binding.flags.suppressLayout(true);
	}

	public void setDisplayedFlags(Set<Flag> flags) {
		// The set is copied into a list because a set has no order. The sort is stable and leaves
		// the caller's set unchanged; an empty set shows no icons.
		List<Flag> sorted = new ArrayList<>(flags);
		sorted.sort(Comparator.comparingInt(EmailCellContainerView::getFlagPriority));

		flagsAdapter.setFlags(sorted);
	}

	public void setFlagsSharedRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
		// A null pool leaves the current one in place, and passing the pool already in use is a
		// no-op.
		if (
			recycledViewPool == null ||
				Objects.equals(binding.flags.getRecycledViewPool(), recycledViewPool)
		) {
			return;
		} else {
			binding.flags.setRecycledViewPool(recycledViewPool);
		}
	}

	private static int getFlagPriority(Flag flag) {
		return flag.getPriority();
	}

	public void refresh() {
		binding.cellContainerView.refresh();
	}

	/**
	 * Set if the view is highlighted (selected).
	 *
	 * @param highlighted If views is highlighted
	 */
	public void setHighlighted(boolean highlighted) {
		binding.cellContainerView.setHighlighted(highlighted);
	}

	/**
	 * Set the threat score shown by the cell.
	 *
	 * @param threatScore The threat score to show
	 */
	public void setThreatScore(float threatScore) {
		binding.cellContainerView.setThreatScore(threatScore);
	}

	/**
	 * Set if the threat score strip of the cell is visible.
	 *
	 * @param visible If the threat strip is visible
	 */
	public void setThreatStripVisible(boolean visible) {
		binding.cellContainerView.setThreatStripVisible(visible);
	}

	/**
	 * Sets the timestamp that should be shown in the cell
	 *
	 * @param timestamp The timestamp to show
	 */
	public void setTimestamp(Date timestamp) {
		binding.cellContainerView.setTimestamp(timestamp);
	}

	/**
	 * Sets if the timestamp strip of the cell is visible.
	 * @param visible If the timestamp is visible
	 */
	public void setTimestampStripVisible(boolean visible) {
		binding.cellContainerView.setTimestampStripVisible(visible);
	}
}
