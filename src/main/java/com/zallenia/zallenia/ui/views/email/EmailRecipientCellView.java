package com.zallenia.zallenia.ui.views.email;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.models.json.emails.EmailInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.Set;

import app.databinding.EmailRecipientListCellBinding;

/**
 * The list cell of one recipient of an email: address, direction, flags, threat and time.
 */
public class EmailRecipientCellView extends FrameLayout {
	private final EmailRecipientListCellBinding binding;

	public EmailRecipientCellView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		binding = EmailRecipientListCellBinding.inflate(LayoutInflater.from(context), this);
	}

	public void setRecipientAddress(String address) {
		binding.recipientAddress.setText(address);
	}

	public void setDirection(EmailInfo.Direction direction) {
		binding.directionIndicator.setText(EmailCellView.directionGlyph(getContext(), direction));
	}

	public void setDirectionIndicatorTransitionName(String name) {
		binding.directionIndicator.setTransitionName(name);
	}

	public void setDisplayedFlags(Set<EmailCellContainerView.Flag> flags) {
		binding.cellContainerView.setDisplayedFlags(flags);
	}

	public void setThreatScore(float score) {
		binding.cellContainerView.setThreatScore(score);
	}

	public void setThreatStripVisible(boolean visible) {
		binding.cellContainerView.setThreatStripVisible(visible);
	}

	public void setTimestamp(Date timestamp) {
		binding.cellContainerView.setTimestamp(timestamp);
	}

	public void setHighlighted(boolean highlighted) {
		binding.cellContainerView.setHighlighted(highlighted);
	}

	public void refresh() {
		binding.cellContainerView.refresh();
	}

	public void setFlagsSharedRecycledViewPool(RecyclerView.RecycledViewPool pool) {
		binding.cellContainerView.setFlagsSharedRecycledViewPool(pool);
	}
}
