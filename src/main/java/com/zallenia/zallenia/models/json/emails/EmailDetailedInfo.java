package com.zallenia.zallenia.models.json.emails;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.utilities.GsonSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** One email with everything the details screen shows: its campaign and each recipient's summary. */
@GsonSerializable
public class EmailDetailedInfo extends EmailInfoBase {
    @SerializedName("rcpts")
    private List<EmailRecipientDetailedInfo> recipients;

    @SerializedName("campaign_id")
    private String campaignID;

    public EmailDetailedInfo() {
    }

    private EmailDetailedInfo(EmailDetailedInfo source, List<EmailRecipientDetailedInfo> recipients) {
        super(source.getId(), source.getSolririaThreatScore(), source.getSubject(), source.getSenderNameAndAddress(),
                source.getSenderDomain(), source.getDirection(), source.isRead(), source.getNumAttachments(),
                source.getNumLinks(), source.getTimestampMillis(), source.getThreatName());
        this.recipients = recipients;
        this.campaignID = source.campaignID;
    }

    /** The same email as the lists show it, recipients without their summaries. */
    public EmailSummaryInfo toSummaryInfo() {
        List<EmailSummaryInfo.EmailRecipientSummaryInfo> summaries = new ArrayList<>();
        for (EmailRecipientDetailedInfo r : getRecipients()) {
            summaries.add(new EmailSummaryInfo.EmailRecipientSummaryInfo(r.getToAddress(), r.isRead(), r.isGroupEmail(),
                    r.getStatus(), r.getTagIDs(), r.getActionsTakenIDs(), r.isAreActionsEnabledForRecipient()));
        }
        return new EmailSummaryInfo(getId(), getSolririaThreatScore(), getSubject(), getSenderNameAndAddress(),
                getSenderDomain(), getDirection(), isRead(), getNumAttachments(), getNumLinks(), getTimestampMillis(),
                getThreatName(), summaries);
    }

    @NotNull
    @Override
    public List<EmailRecipientDetailedInfo> getRecipients() {
        return recipients == null ? new ArrayList<>() : Collections.unmodifiableList(recipients);
    }

    @Nullable
    public String getCampaignID() {
        return campaignID;
    }

    public boolean hasCampaign() {
        return campaignID != null && !campaignID.isEmpty();
    }

    /** A copy in which the listed recipients have the given status. */
    public EmailDetailedInfo withUpdatedRecipientsStatus(List<String> toAddresses, RecipientStatus status) {
        List<EmailRecipientDetailedInfo> updated = new ArrayList<>();
        for (EmailRecipientDetailedInfo recipient : getRecipients()) {
            updated.add(toAddresses.contains(recipient.getToAddress()) ? recipient.withStatus(status) : recipient);
        }
        return new EmailDetailedInfo(this, updated);
    }

    /** Puts the recipients in the order the given list has them; others keep their order after. */
    public void reorderRecipientsToBeConsistentWith(List<? extends EmailRecipientInfo> order) {
        if (recipients == null || order == null) {
            return;
        }
        List<EmailRecipientDetailedInfo> sorted = new ArrayList<>(recipients);
        sorted.sort((a, b) -> Integer.compare(indexIn(order, a), indexIn(order, b)));
        recipients = sorted;
    }

    private static int indexIn(List<? extends EmailRecipientInfo> order, EmailRecipientInfo recipient) {
        for (int i = 0; i < order.size(); i++) {
            if (Objects.equals(order.get(i).getToAddress(), recipient.getToAddress())) {
                return i;
            }
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(recipients, ((EmailDetailedInfo) obj).recipients)
                && Objects.equals(campaignID, ((EmailDetailedInfo) obj).campaignID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), recipients, campaignID);
    }

    /** A recipient with the summary sections the analysis wrote for them. */
    @GsonSerializable
    public static class EmailRecipientDetailedInfo extends EmailRecipientInfoBase {
        @SerializedName("summary")
        private List<EmailSummaryEntry> summaryDetails;

        public EmailRecipientDetailedInfo() {
        }

        public EmailRecipientDetailedInfo(String toAddress, boolean isRead, boolean isGroupEmail, RecipientStatus status,
                                          String[] tagIDs, List<String> actionsTakenIDs,
                                          boolean areActionsEnabledForRecipient, List<EmailSummaryEntry> summaryDetails) {
            super(toAddress, isRead, isGroupEmail, status, tagIDs, actionsTakenIDs, areActionsEnabledForRecipient);
            this.summaryDetails = summaryDetails;
        }

        @NotNull
        public List<EmailSummaryEntry> getSummaryDetails() {
            return summaryDetails == null ? new ArrayList<>() : Collections.unmodifiableList(summaryDetails);
        }

        EmailRecipientDetailedInfo withStatus(RecipientStatus status) {
            return new EmailRecipientDetailedInfo(getToAddress(), isRead(), isGroupEmail(), status, getTagIDs(),
                    getActionsTakenIDs(), isAreActionsEnabledForRecipient(), summaryDetails);
        }
    }
}
