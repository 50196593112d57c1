package com.zallenia.zallenia.models.json.emails;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.utilities.GsonSerializable;

import java.util.List;
import java.util.Objects;

/** The fields every email carries; the recipients are the subclass's. */
@GsonSerializable
public abstract class EmailInfoBase implements EmailInfo {
    @SerializedName("uuid")
    private String id;

    @SerializedName("score")
    private float score;

    @SerializedName("subject")
    private String subject;

    @SerializedName("from")
    private String sender;

    @SerializedName("from_domain")
    private String senderDomain;

    @SerializedName("direction")
    private Direction direction;

    @SerializedName("is_read")
    private boolean isRead;

    @SerializedName("attachments")
    private int attachmentCount;

    @SerializedName("links")
    private int linkCount;

    /** Epoch milliseconds. */
    @SerializedName("time")
    private long timestamp;

    @SerializedName("threat_name")
    private String threatName;

    protected EmailInfoBase() {
    }

    protected EmailInfoBase(String id, float score, String subject, String sender, String senderDomain,
                            Direction direction, boolean isRead, int attachmentCount, int linkCount,
                            long timestamp, String threatName) {
        this.id = id;
        this.score = score;
        this.subject = subject;
        this.sender = sender;
        this.senderDomain = senderDomain;
        this.direction = direction;
        this.isRead = isRead;
        this.attachmentCount = attachmentCount;
        this.linkCount = linkCount;
        this.timestamp = timestamp;
        this.threatName = threatName;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public float getSolririaThreatScore() {
        return score;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    /** The display name of "Name <address>", else the address. */
    @Override
    public String getSenderName() {
        if (sender == null) {
            return null;
        }
        int open = sender.indexOf('<');
        return open > 0 ? sender.substring(0, open).trim() : getSenderAddress();
    }

    /** The address of "Name <address>", else the whole sender. */
    @Override
    public String getSenderAddress() {
        if (sender == null) {
            return null;
        }
        int open = sender.indexOf('<');
        int close = sender.indexOf('>', open + 1);
        return open >= 0 && close > open ? sender.substring(open + 1, close).trim() : sender.trim();
    }

    @Override
    public String getSenderNameAndAddress() {
        return sender;
    }

    public boolean isRead() {
        return isRead;
    }

    public String getSenderDomain() {
        return senderDomain;
    }

    public String getThreatName() {
        return threatName;
    }

    @Override
    public Direction getDirection() {
        return direction == null ? Direction.INBOUND : direction;
    }

    @Override
    public long getTimestampMillis() {
        return timestamp;
    }

    public void setTimestampInMillis(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getNumAttachments() {
        return attachmentCount;
    }

    public int getNumLinks() {
        return linkCount;
    }

    @Override
    public int getReceipientCount() {
        return getRecipients().size();
    }

    @Nullable
    @Override
    public String getFirstRecipientAddress() {
        return getRecipients().isEmpty() ? null : getRecipients().get(0).getToAddress();
    }

    @Override
    public boolean isHasAttachment() {
        return attachmentCount > 0;
    }

    @Override
    public boolean isHasLinks() {
        return linkCount > 0;
    }

    @Override
    public boolean isHasTags() {
        return getRecipients().stream().anyMatch(EmailRecipientInfoBase::hasTags);
    }

    @Override
    public boolean isHasBeenActioned() {
        return getRecipients().stream().anyMatch(EmailRecipientInfoBase::hasBeenActioned);
    }

    @Override
    public boolean isHasBeenActionedAndActionsEnabledForAtLeastOneRecipient() {
        return getRecipients().stream().anyMatch(r -> r.hasBeenActioned() && r.isAreActionsEnabledForRecipient());
    }

    @Override
    public boolean isHasBeenOpenedByAnyRecipient() {
        return getRecipients().stream().anyMatch(EmailRecipientInfoBase::isRead);
    }

    /** Delivered to its recipients' mailboxes (read or not) rather than stopped. */
    @Override
    public boolean isHasBeenProcessed() {
        return getRecipients().stream().anyMatch(r -> r.getStatus() == RecipientStatus.DELIVERED
                || r.getStatus() == RecipientStatus.RELEASED);
    }

    @Override
    public boolean isDeletedByAllRecipient() {
        return !getRecipients().isEmpty()
                && getRecipients().stream().allMatch(r -> r.getStatus() == RecipientStatus.DELETED);
    }

    @Override
    public boolean isHeldForAnyRecipient() {
        return anyRecipientIs(RecipientStatus.HELD);
    }

    @Override
    public boolean isQueuedForAnyRecipient() {
        return anyRecipientIs(RecipientStatus.QUEUED);
    }

    @Override
    public boolean isReleasedToAnyRecipient() {
        return anyRecipientIs(RecipientStatus.RELEASED);
    }

    private boolean anyRecipientIs(RecipientStatus status) {
        return getRecipients().stream().anyMatch(r -> r.getStatus() == status);
    }

    /** The same email fields and, recipient by recipient, the same summary fields. */
    @Override
    public boolean isSameSummaryInfo(EmailInfo other) {
        if (!(other instanceof EmailInfoBase) || !baseEquals((EmailInfoBase) other)) {
            return false;
        }
        List<? extends EmailRecipientInfoBase> mine = getRecipients();
        List<? extends EmailRecipientInfoBase> theirs = other.getRecipients();
        if (mine.size() != theirs.size()) {
            return false;
        }
        for (int i = 0; i < mine.size(); i++) {
            if (!mine.get(i).isSameSummaryInfo(theirs.get(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean baseEquals(EmailInfoBase o) {
        return Float.compare(score, o.score) == 0 && isRead == o.isRead && attachmentCount == o.attachmentCount
                && linkCount == o.linkCount && timestamp == o.timestamp && Objects.equals(id, o.id)
                && Objects.equals(subject, o.subject) && Objects.equals(sender, o.sender)
                && Objects.equals(senderDomain, o.senderDomain) && direction == o.direction
                && Objects.equals(threatName, o.threatName);
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && baseEquals((EmailInfoBase) obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, score, subject, sender, senderDomain, direction, isRead, attachmentCount, linkCount,
                timestamp, threatName);
    }
}
