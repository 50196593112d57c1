/*
 * Read-only contract for one email recipient: its address, read and group flags, status, tag IDs,
 * actions taken, and a check that two recipients carry the same summary data.
 */
package com.zallenia.zallenia.models.json.emails;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface EmailRecipientInfo {
    @NotNull
    List<String> getActionsTakenIDs();

    @NotNull
    EmailInfo.RecipientStatus getStatus();

    String[] getTagIDs();

    String getToAddress();

    boolean hasBeenActioned();

    boolean hasTags();

    boolean isAreActionsEnabledForRecipient();

    boolean isGroupEmail();

    boolean isRead();

    boolean isSameSummaryInfo(@NotNull EmailRecipientInfo other);
}
