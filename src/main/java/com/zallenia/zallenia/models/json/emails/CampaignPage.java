/*
 * Extends the campaign summary-plus-total with the email summaries for one page, so a single
 * object carries a campaign's header data and that page's emails together. It can be built from an
 * existing CampaignSummary plus a total and a page list, and toSummaryAndTotalOnly strips the page
 * back off to the parent type.
 */
package com.zallenia.zallenia.models.json.emails;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

@GsonSerializable
public class CampaignPage extends CampaignSummaryAndTotal {

    @SerializedName("emails")
    private List<EmailSummaryInfo> emailsForThisPage;

    public CampaignPage() { /* Needed by Gson */}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // super.equals already compares the summary fields and the total, so the email list is the
        // only extra field checked here.
        if (!super.equals(o)) return false;
        CampaignPage that = (CampaignPage) o;
        return Objects.equals(emailsForThisPage, that.emailsForThisPage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), emailsForThisPage);
    }

    public CampaignPage(
            CampaignSummary summary,
            int totalEmailsInCampaign,
            List<EmailSummaryInfo> emailsForThisPage) {
        // Copies the six summary fields one by one, so summary must be non-null or this throws
        // NullPointerException.
        this(
                summary.getCampaignID(),
                summary.getCampaignUserID(),
                summary.getStatus(),
                summary.getSeverity(),
                summary.getStartTimeMillis(),
                summary.getEndTimeMillis(),
                totalEmailsInCampaign,
                emailsForThisPage
        );
    }

    public CampaignPage(
            String campaignID,
            String campaignUserID,
            CampaignSummary.CampaignStatus status,
            CampaignSummary.CampaignSeverity severity,
            long startTimeMillis,
            @Nullable Long endTimeMillis,
            int totalEmailsInCampaign,
            List<EmailSummaryInfo> emailsForThisPage) {
        super(
                campaignID,
                campaignUserID,
                status,
                severity,
                startTimeMillis,
                endTimeMillis,
                totalEmailsInCampaign);
        this.emailsForThisPage = emailsForThisPage;
    }

    public List<EmailSummaryInfo> getEmailsForThisPage() {
        // Returns a read-only view, not a copy, so later changes to the stored list show through.
        // A null list, such as one from JSON without an "emails" key, makes this call throw
        // NullPointerException.
        return Collections.unmodifiableList(emailsForThisPage);
    }

    public CampaignSummaryAndTotal toSummaryAndTotalOnly() {
        // The result is a plain CampaignSummaryAndTotal, so it never equals this page under either
        // equals or summaryEquals, because both require exactly the same class.
        return new CampaignSummaryAndTotal(
                getCampaignID(),
                getCampaignUserID(),
                getStatus(),
                getSeverity(),
                getStartTimeMillis(),
                getEndTimeMillis(),
                getTotalEmailsInCampaign()
        );
    }
}
