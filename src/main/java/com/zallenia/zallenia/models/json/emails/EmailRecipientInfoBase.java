/*
 * Gson-mapped recipient record that implements the recipient contract. Gson fills it through the
 * no-arg constructor, and code can fill it through the full one. Getters give null-safe defaults
 * for the actions list and the status. Equality and hashing use the address, read and group flags,
 * status and tag IDs only, so actions taken and the actions-enabled flag never affect them. The
 * summary comparison uses the same field check but accepts any subclass instance, where equals
 * demands the exact class.
 */
package com.zallenia.zallenia.models.json.emails;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

@GsonSerializable
public class EmailRecipientInfoBase implements EmailRecipientInfo {

    @SerializedName("rcpt_to")
    private String toAddress;

    @SerializedName("is_read")
    private boolean isRead;

    @SerializedName("is_group_email")
    private boolean isGroupEmail;

    @SerializedName("rcpt_status")
    private EmailInfo.RecipientStatus status;

    @SerializedName("tags")
    private String[] tagIDs;

    @SerializedName("rcpt_actions_taken")
    private List<String> actionsTakenIDs;

    @SerializedName("action_status")
    private boolean areActionsEnabledForRecipient;

    public EmailRecipientInfoBase() {
    }

    public EmailRecipientInfoBase(String toAddress, boolean isRead, boolean isGroupEmail,
                                  EmailInfo.RecipientStatus status,
                                  String[] tagIDs, List<String> actionsTakenIDs,
                                  boolean areActionsEnabledForRecipient) {
        this.toAddress = toAddress;
        this.isRead = isRead;
        this.isGroupEmail = isGroupEmail;
        this.status = status;

        this.tagIDs = tagIDs;
        this.actionsTakenIDs = actionsTakenIDs;
        this.areActionsEnabledForRecipient = areActionsEnabledForRecipient;
    }

    @NotNull
    @Override
    public List<String> getActionsTakenIDs() {
        // A missing list gives a new empty list. Otherwise the caller gets a read-only view, so
        // the stored list cannot be changed through it.
        return actionsTakenIDs == null ? new ArrayList<>() : Collections.unmodifiableList(actionsTakenIDs);
    }

    @Override
    public EmailInfo.RecipientStatus getStatus() {
        // A null status, for example when rcpt_status is absent, becomes INVALID, so callers never
        // receive null.
        return status == null ? EmailInfo.RecipientStatus.INVALID : status;
    }

    @Override
    public String[] getTagIDs() {
        return tagIDs;
    }

    @Override
    public String getToAddress() {
        return toAddress;
    }

    @Override
    public boolean hasBeenActioned() {
        // Goes through the getter so that a null list counts as zero actions instead of throwing.
        return getActionsTakenIDs().size() > 0;
    }

    @Override
    public boolean hasTags() {
        return tagIDs != null && tagIDs.length > 0;
    }

    @Override
    public boolean isAreActionsEnabledForRecipient() {
        return areActionsEnabledForRecipient;
    }

    @Override
    public boolean isGroupEmail() {
        return isGroupEmail;
    }

    @Override
    public boolean isRead() {
        return isRead;
    }

    @Override
    public boolean isSameSummaryInfo(@NotNull EmailRecipientInfo other) {
        // Checks instanceof rather than the exact class, so a subclass on either side can still
        // match, unlike equals.
        return other instanceof EmailRecipientInfoBase && selfEquals(((EmailRecipientInfoBase) other));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && getClass() == obj.getClass()) {
            return selfEquals((EmailRecipientInfoBase) obj);
        } else {
            return false;
        }
    }

    /**
     * Compares tag arrays element by element and in order: [a, b] and [b, a] differ, and a null
     * array does not equal an empty one.
     */
    protected boolean selfEquals(EmailRecipientInfoBase obj) {
        return isRead == obj.isRead
                && isGroupEmail == obj.isGroupEmail
                && Objects.equals(toAddress, obj.toAddress)
                && status == obj.status
                && Arrays.equals(tagIDs, obj.tagIDs);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that selfEquals compares, and uses Arrays.hashCode so that tags
        // are hashed by content and the hash stays consistent with equals.
        return Objects.hash(toAddress, isRead, isGroupEmail, status) * 31 + Arrays.hashCode(tagIDs);
    }
}
