/*
 * Email summary that adds a recipient list, mapped by Gson from rcpts, to the base email fields.
 * Its nested recipient type inherits the base recipient fields and behavior unchanged. Equality
 * and hashing extend the base versions with the recipient list.
 */
package com.zallenia.zallenia.models.json.emails;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

@GsonSerializable
public class EmailSummaryInfo extends EmailInfoBase {

    @SerializedName("rcpts")
    private List<EmailRecipientSummaryInfo> recipients;

    public EmailSummaryInfo() {
    }

    public EmailSummaryInfo(String id, float score, String subject, String sender, String senderDomain,
                            EmailInfo.Direction direction, boolean isRead, int attachmentCount, int linkCount,
                            long timestamp, String threatName, List<EmailRecipientSummaryInfo> recipients) {
        super(id, score, subject, sender, senderDomain, direction, isRead, attachmentCount, linkCount, timestamp, threatName);
        this.recipients = recipients;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks super.equals first. The lists are then compared element by element through each
        // recipient's equals, which requires the exact same class.
        return super.equals(obj) && obj instanceof EmailSummaryInfo && Objects.equals(recipients, ((EmailSummaryInfo) obj).recipients);
    }

    @Override
    @NotNull
    public List<EmailRecipientSummaryInfo> getRecipients() {
        // A missing rcpts gives a new empty list, and an existing list is returned read-only.
        return recipients == null ? new ArrayList<>() : Collections.unmodifiableList(recipients);
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the list's hash, matching the fields that equals compares.
        return Objects.hash(super.hashCode(), recipients);
    }

    @GsonSerializable
    public static class EmailRecipientSummaryInfo extends EmailRecipientInfoBase {

        public EmailRecipientSummaryInfo() {
        }

        public EmailRecipientSummaryInfo(String toAddress, boolean isRead, boolean isGroupEmail,
                                         EmailInfo.RecipientStatus status, String[] tagIDs, List<String> actionsTakenIDs, boolean areActionsEnabledForRecipient) {
            super(toAddress, isRead, isGroupEmail, status, tagIDs, actionsTakenIDs, areActionsEnabledForRecipient);
        }
    }
}
