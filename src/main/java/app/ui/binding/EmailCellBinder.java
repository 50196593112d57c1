/*
 * Fills an email list cell from an EmailInfo summary: it copies sender, recipient, threat score,
 * timestamp and subject into the cell, then builds a fresh set of status flags and hands it over
 * in one setDisplayedFlags call.
 */
package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.views.email.EmailCellContainerView;
import com.zallenia.zallenia.ui.views.email.EmailCellView;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class EmailCellBinder implements ViewBinder<EmailCellView, EmailInfo> {

    @Override
    public void bind(@NonNull EmailCellView cell, @Nullable EmailInfo item) {

        // Unread is cleared before the null check, so it is false on both paths.
        cell.setUnread(false);

        // The null placeholder resets only the text fields and timestamp; direction, threat score
        // and flags keep whatever an earlier bind set.
        if (item == null) {
            cell.setTitle("");
            cell.setTimestamp(new Date(0));
            cell.setSubtitle("");
            cell.setTitleAddress("");
            cell.setOtherEntityAddress("");
            return;
        }

        cell.setDirection(item.getDirection());
        cell.setTitle(item.getSenderName());
        cell.setTitleAddress(item.getSenderAddress());
        // With 3 recipients the formatted string receives the first address and 2 as the count of
        // others; with one or zero recipients the first address is shown as is.
        if (item.getReceipientCount() > 1) {
            cell.setOtherEntityAddress(cell.getContext().getString(R.string.age_recipient_multiple, item.getFirstRecipientAddress(), item.getReceipientCount() - 1));
        } else {
            cell.setOtherEntityAddress(item.getFirstRecipientAddress());
        }
        cell.setThreatScore(item.getSolririaThreatScore());
        cell.setTimestamp(new Date(item.getTimestampMillis()));
        cell.setSubtitle(item.getSubject());

        // The flag set is rebuilt on every bind rather than edited.
        Set<EmailCellContainerView.Flag> flags = new HashSet<>();

        // The two actioned flags are exclusive: the enabled variant wins, and the plain one is
        // used only when actions are off for every recipient.
        if (item.isHasBeenActionedAndActionsEnabledForAtLeastOneRecipient()) {
            flags.add(EmailCellContainerView.Flag.ACTIONED_AND_ACTIONS_ENABLED_FOR_AT_LEAST_ONE_RECIPIENT);
        } else if (item.isHasBeenActioned()) {
            flags.add(EmailCellContainerView.Flag.ACTIONED_AND_ACTIONS_NOT_ENABLED);
        }

        // HELD suppresses the processed read/unread flags; the flags after this block are
        // independent of each other.
        if (item.isHeldForAnyRecipient()) {
            flags.add(EmailCellContainerView.Flag.HELD);
        } else {
            if (item.isHasBeenProcessed()) {
                flags.add(item.isHasBeenOpenedByAnyRecipient() ? EmailCellContainerView.Flag.PROCESSED_READ : EmailCellContainerView.Flag.PROCESSED_UNREAD);
            }
        }

        if (item.isDeletedByAllRecipient()) {
            flags.add(EmailCellContainerView.Flag.DELETED);
        }

        if (item.isHasLinks()) {
            flags.add(EmailCellContainerView.Flag.HAS_LINKS);
        }

        if (item.isHasAttachment()) {
            flags.add(EmailCellContainerView.Flag.HAS_ATTACHMENTS);
        }

        if (item.isHasTags()) {
            flags.add(EmailCellContainerView.Flag.HAS_TAGS);
        }

        if (item.isReleasedToAnyRecipient()) {
            flags.add(EmailCellContainerView.Flag.RELEASED);
        }

        if (item.isQueuedForAnyRecipient()) {
            flags.add(EmailCellContainerView.Flag.QUEUED);
        }

        cell.setDisplayedFlags(flags);

    }

}
