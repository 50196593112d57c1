package com.zallenia.zallenia.ui.views.email;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.emails.EmailActionTakenInfo;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailTag;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;

import java.util.List;

import app.databinding.EmailTagItemBinding;
import app.databinding.EmailTagSummaryBinding;

/**
 * The tags and the actions taken on an email for one recipient, under a line that tells where the
 * email stands for that recipient.
 */
public class EmailDetailTagSummaryView extends FrameLayout {
    private final EmailTagSummaryBinding binding;
    private final MultiTypeAdapter<EmailTag> tagAdapter = new MultiTypeAdapter.Builder<EmailTag>()
            .registerBinding(EmailTag.class, EmailTagItemBinding.class, (itemBinding, tag) -> {
                if (tag != null) {
                    itemBinding.tagIcon.setText(R.string.fa_tag);
                    itemBinding.tagText.setText(tag.getName());
                }
            }).build();
    private final MultiTypeAdapter<EmailActionTakenInfo> actionAdapter = new MultiTypeAdapter.Builder<EmailActionTakenInfo>()
            .registerBinding(EmailActionTakenInfo.class, EmailTagItemBinding.class, (itemBinding, action) -> {
                if (action != null) {
                    itemBinding.tagIcon.setText(R.string.fa_bullseye);
                    itemBinding.tagText.setText(action.getLabel());
                }
            }).build();

    public EmailDetailTagSummaryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = EmailTagSummaryBinding.inflate(LayoutInflater.from(context), this, true);
        binding.listTags.setLayoutManager(new LinearLayoutManager(context));
        binding.listTags.setAdapter(tagAdapter);
        binding.listActions.setLayoutManager(new LinearLayoutManager(context));
        binding.listActions.setAdapter(actionAdapter);
    }

    public void setTags(List<EmailTag> tags) {
        tagAdapter.setItems(tags);
    }

    /**
     * @param canTakeActions whether actions are enabled for this recipient; if not, the label says
     *                       so in place of the actions
     */
    public void setActionsTaken(boolean canTakeActions, List<EmailActionTakenInfo> actions) {
        binding.actionsTakenLabel.setText(canTakeActions ? R.string.age_actions_taken : R.string.age_actions_disabled);
        actionAdapter.setItems(actions);
        binding.listActions.setVisibility(canTakeActions ? View.VISIBLE : View.GONE);
    }

    public void setStatus(EmailInfo.RecipientStatus status, boolean hasBeenProcessed, boolean isRead) {
        binding.actionHighlightIcon.setText(status == EmailInfo.RecipientStatus.HELD ? R.string.fa_pause_circle : R.string.fa_envelope);
        String text = status == null ? "" : status.getLocalizedString(getContext());
        if (!hasBeenProcessed) {
            text = getContext().getString(R.string.age_email_not_processed);
        } else if (isRead) {
            text = getContext().getString(R.string.age_status_read, text);
        }
        binding.actionHighlightText.setText(text);
    }
}
