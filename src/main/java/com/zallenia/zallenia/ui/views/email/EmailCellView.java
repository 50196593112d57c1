package com.zallenia.zallenia.ui.views.email;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.emails.EmailInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.Set;

import app.databinding.EmailListCellBinding;

/**
 * The list cell of an email: sender, subject, other party, direction, threat and time.
 */
public class EmailCellView extends FrameLayout {
	private final EmailListCellBinding binding;

	public EmailCellView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		binding = EmailListCellBinding.inflate(LayoutInflater.from(context), this);
	}

	static String directionGlyph(Context context, @Nullable EmailInfo.Direction direction) {
		if (direction == null) {
			return "";
		}
		switch (direction) {
			case INBOUND:
				return context.getString(R.string.email_direction_inbound);
			case OUTBOUND:
				return context.getString(R.string.email_direction_outbound);
			default:
				return context.getString(R.string.email_direction_internal);
		}
	}

	public void setUnread(boolean unread) {
		binding.primaryRead.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTitle(String title) {
		binding.primaryTitle.setText(title);
	}

	public void setTitleAddress(String address) {
		binding.address.setText(address);
	}

	public void setSubtitle(String subtitle) {
		binding.primarySubtitle.setText(subtitle);
	}

	public void setOtherEntityAddress(String address) {
		binding.otherEntityAddress.setText(address);
		binding.otherEntityGroup.setVisibility(address == null || address.isEmpty() ? View.GONE : View.VISIBLE);
	}

	public void setDirection(EmailInfo.Direction direction) {
		binding.directionIndicator.setText(directionGlyph(getContext(), direction));
	}

	public void setThreatScore(float score) {
		binding.cellContainer.setThreatScore(score);
		binding.threatIndicator.setThreatScore(score);
	}

	public void setTimestamp(Date timestamp) {
		binding.cellContainer.setTimestamp(timestamp);
	}

	public EmailResultCellCircularThreatIndicator getThreatIndicatorView() {
		return binding.threatIndicator;
	}

	public void setDisplayedFlags(Set<EmailCellContainerView.Flag> flags) {
		binding.cellContainer.setDisplayedFlags(flags);
	}

	public void setFlagsSharedRecycledViewPool(RecyclerView.RecycledViewPool pool) {
		binding.cellContainer.setFlagsSharedRecycledViewPool(pool);
	}
}
