package email;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.CampaignSummary;

/**
 * Row of `demoEmailCampaignSummaries`: a demo campaign summary kept as JSON.
 */
@Entity(tableName = "demoEmailCampaignSummaries")
public class CampaignSummaryEntity {
    @PrimaryKey
    @NonNull
    private final String campaignID;
    private final String campaignSummaryJson;

    public CampaignSummaryEntity(@NonNull String campaignID, String campaignSummaryJson) {
        this.campaignID = campaignID;
        this.campaignSummaryJson = campaignSummaryJson;
    }

    @NonNull
    public String getCampaignID() {
        return campaignID;
    }

    public String getCampaignSummaryJson() {
        return campaignSummaryJson;
    }

    public CampaignSummary toCampaignSummary() {
        return AppServices.getGson().fromJson(campaignSummaryJson, CampaignSummary.class);
    }
}
