/*
 * Adds the campaign's total email count, read from the JSON key "total_emails", to the inherited
 * summary fields. Its summaryEquals override brings the total into the comparison. Because
 * CampaignSummary.equals calls summaryEquals, the total also takes part in equals, and hashCode
 * combines the parent's hash with the total.
 */
package com.zallenia.zallenia.models.json.emails;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

@GsonSerializable
public class CampaignSummaryAndTotal extends CampaignSummary {

    @SerializedName("total_emails")
    private int totalEmailsInCampaign;

    public CampaignSummaryAndTotal() { /* Needed by Gson */}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // super.equals reaches the summaryEquals override below through dynamic dispatch, so the
        // summary fields and the total are both compared by this point.
        if (!super.equals(o)) return false;
        CampaignSummaryAndTotal that = (CampaignSummaryAndTotal) o;
        return totalEmailsInCampaign == that.totalEmailsInCampaign;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), totalEmailsInCampaign);
    }

    public CampaignSummaryAndTotal(
            CampaignSummary summary,
            int totalEmailsInCampaign,
            List<EmailSummaryInfo> emailsForThisPage) {
        // Copies the summary's six fields and takes the total from the argument; summary must be
        // non-null.
        this(
                summary.getCampaignID(),
                summary.getCampaignUserID(),
                summary.getStatus(),
                summary.getSeverity(),
                summary.getStartTimeMillis(),
                summary.getEndTimeMillis(),
                totalEmailsInCampaign
        );
    }

    public CampaignSummaryAndTotal(
            String campaignID,
            String campaignUserID,
            CampaignStatus status,
            CampaignSeverity severity,
            long startTimeMillis,
            @Nullable Long endTimeMillis,
            int totalEmailsInCampaign) {
        super(
                campaignID,
                campaignUserID,
                status,
                severity,
                startTimeMillis,
                endTimeMillis);
        this.totalEmailsInCampaign = totalEmailsInCampaign;
    }

    public int getTotalEmailsInCampaign() {
        return totalEmailsInCampaign;
    }

    @Override
    public boolean summaryEquals(Object o) {
        // instanceof guards the cast, and super.summaryEquals adds the exact-class check, so only
        // two objects of the same class with equal summary fields and equal totals match.
        return o instanceof CampaignSummaryAndTotal
                && super.summaryEquals(o)
                && totalEmailsInCampaign == ((CampaignSummaryAndTotal) o).totalEmailsInCampaign;
    }
}
