package com.zallenia.zallenia.models.json.emails;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** An email as the email lists and details show it, summary or detailed. */
public interface EmailInfo {
    String getId();

    float getSolririaThreatScore();

    String getSubject();

    String getSenderName();

    String getSenderAddress();

    String getSenderNameAndAddress();

    Direction getDirection();

    long getTimestampMillis();

    @NotNull
    List<? extends EmailRecipientInfoBase> getRecipients();

    int getReceipientCount();

    @Nullable
    String getFirstRecipientAddress();

    boolean isHasAttachment();

    boolean isHasLinks();

    boolean isHasTags();

    boolean isHasBeenActioned();

    boolean isHasBeenActionedAndActionsEnabledForAtLeastOneRecipient();

    boolean isHasBeenOpenedByAnyRecipient();

    boolean isHasBeenProcessed();

    boolean isDeletedByAllRecipient();

    boolean isHeldForAnyRecipient();

    boolean isQueuedForAnyRecipient();

    boolean isReleasedToAnyRecipient();

    boolean isSameSummaryInfo(EmailInfo other);

    /** Whether the email came into or left the organisation. */
    enum Direction {
        @SerializedName("in")
        INBOUND("in"),
        @SerializedName("out")
        OUTBOUND("out"),
        @SerializedName("internal")
        INTERNAL("internal");

        private final String apiName;

        Direction(String apiName) {
            this.apiName = apiName;
        }

        public String getApiName() {
            return apiName;
        }
    }

    /** Where an email stands for one recipient. */
    enum RecipientStatus implements Stringifiable {
        @SerializedName("delivered")
        DELIVERED("delivered", R.string.age_recipient_status_delivered),
        @SerializedName("held")
        HELD("held", R.string.age_recipient_status_held),
        @SerializedName("released")
        RELEASED("released", R.string.age_recipient_status_released),
        @SerializedName("queued")
        QUEUED("queued", R.string.age_recipient_status_queued),
        @SerializedName("junk")
        JUNK("junk", R.string.age_recipient_status_junk),
        @SerializedName("deleted")
        DELETED("deleted", R.string.age_recipient_status_deleted),
        @SerializedName("invalid")
        INVALID("invalid", R.string.age_recipient_status_invalid);

        private final String apiName;
        @StringRes
        private final int labelRes;

        RecipientStatus(String apiName, @StringRes int labelRes) {
            this.apiName = apiName;
            this.labelRes = labelRes;
        }

        public String getApiName() {
            return apiName;
        }

        @Override
        public String getLocalizedString(Context context) {
            return context.getString(labelRes);
        }
    }
}
