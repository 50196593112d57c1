/*
 * Fills a per-recipient email cell from an EmailInfo paired with one of its EmailRecipientInfo
 * entries. Direction, threat score, timestamp, links, attachments and the processed state come
 * from the email, while address, actioned, read, tags and status-based flags come from the
 * recipient. The nested item type holds that pair and gives list diffing its identity and content
 * checks. The showTimestamp choice made at construction decides whether bind writes the timestamp
 * or only refreshes the cell.
 */
package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailRecipientInfo;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.views.email.EmailCellContainerView;
import com.zallenia.zallenia.ui.views.email.EmailRecipientCellView;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import app.suggest.DiffCallbacks;

public class EmailRecipientCellBinder implements ViewBinder<EmailRecipientCellView, EmailRecipientCellBinder.EmailRecipientItem> {

    /**
     * Set once in the constructor and read on every bind.
     */
    private boolean showTimestamp;

    public EmailRecipientCellBinder(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    @Override
    public void bind(@NonNull EmailRecipientCellView cell, @Nullable EmailRecipientItem item) {

        // The null placeholder clears only the address and timestamp; direction, threat score and
        // flags stay as last bound.
        if (item == null) {
            cell.setRecipientAddress("");
            cell.setTimestamp(new Date(0));
            return;
        }

        cell.setDirection(item.getEmailInfo().getDirection());
        cell.setRecipientAddress(item.getRecipientInfo().getToAddress());
        cell.setThreatScore(item.getEmailInfo().getSolririaThreatScore());
        // When timestamps are off the cell is refreshed instead, so it still redraws after the
        // other setters.
        if (showTimestamp) {
            cell.setTimestamp(new Date(item.getEmailInfo().getTimestampMillis()));
        } else {
            cell.refresh();
        }

        Set<EmailCellContainerView.Flag> flags = new HashSet<>();

        // Actioned with actions enabled takes precedence; actioned alone gives the not-enabled
        // flag.
        if (item.getRecipientInfo().hasBeenActioned() && item.getRecipientInfo().isAreActionsEnabledForRecipient()) {
            flags.add(EmailCellContainerView.Flag.ACTIONED_AND_ACTIONS_ENABLED_FOR_AT_LEAST_ONE_RECIPIENT);
        } else if (item.getRecipientInfo().hasBeenActioned()) {
            flags.add(EmailCellContainerView.Flag.ACTIONED_AND_ACTIONS_NOT_ENABLED);
        }

        // getStatus() is dereferenced here and below, so each recipient must carry a status; a
        // held recipient gets no processed read/unread flag.
        if (item.getRecipientInfo().getStatus().equals(EmailInfo.RecipientStatus.HELD)) {
            flags.add(EmailCellContainerView.Flag.HELD);
        } else {
            if (item.getEmailInfo().isHasBeenProcessed()) {
                flags.add(item.getRecipientInfo().isRead() ? EmailCellContainerView.Flag.PROCESSED_READ : EmailCellContainerView.Flag.PROCESSED_UNREAD);
            }
        }

        // A JUNK status is shown with the DELETED flag.
        if (item.getRecipientInfo().getStatus().equals(EmailInfo.RecipientStatus.JUNK)) {
            flags.add(EmailCellContainerView.Flag.DELETED);
        }

        if (item.getEmailInfo().isHasLinks()) {
            flags.add(EmailCellContainerView.Flag.HAS_LINKS);
        }

        if (item.getEmailInfo().isHasAttachment()) {
            flags.add(EmailCellContainerView.Flag.HAS_ATTACHMENTS);
        }

        if (item.getRecipientInfo().hasTags()) {
            flags.add(EmailCellContainerView.Flag.HAS_TAGS);
        }

        // The recipient has one status, so at most one of HELD, JUNK, RELEASED and QUEUED is
        // added.
        if (item.getRecipientInfo().getStatus().equals(EmailInfo.RecipientStatus.RELEASED)) {
            flags.add(EmailCellContainerView.Flag.RELEASED);
        }

        if (item.getRecipientInfo().getStatus().equals(EmailInfo.RecipientStatus.QUEUED)) {
            flags.add(EmailCellContainerView.Flag.QUEUED);
        }

        cell.setDisplayedFlags(flags);

    }

    /**
     * Pairs one email with one of its recipients, so an email sent to three addresses yields three
     * rows.
     */
    public static class EmailRecipientItem implements DiffCallbacks<EmailRecipientItem> {

        private final EmailInfo emailInfo;
        private final EmailRecipientInfo recipientInfo;

        public EmailRecipientItem(EmailInfo emailInfo, EmailRecipientInfo recipientInfo) {
            this.emailInfo = emailInfo;
            this.recipientInfo = recipientInfo;
        }

        /**
         * Identity is the email id plus the recipient address, keeping rows for the same email
         * apart per recipient.
         */
        @Override
        public boolean areItemsTheSame(@NonNull EmailRecipientItem oldItem, @NonNull EmailRecipientItem newItem) {
            return oldItem.getEmailInfo().getId().equals(newItem.getEmailInfo().getId()) &&
                    oldItem.getRecipientInfo().getToAddress().equals(newItem.getRecipientInfo().getToAddress());
        }

        /**
         * Contents match only when both the email and the recipient summaries compare equal.
         */
        @Override
        public boolean areContentsTheSame(@NonNull EmailRecipientItem oldItem, @NonNull EmailRecipientItem newItem) {
            return oldItem.getEmailInfo().isSameSummaryInfo(newItem.getEmailInfo()) &&
                    oldItem.getRecipientInfo().isSameSummaryInfo(newItem.getRecipientInfo());
        }

        public EmailInfo getEmailInfo() {
            return emailInfo;
        }

        public EmailRecipientInfo getRecipientInfo() {
            return recipientInfo;
        }

    }

}
