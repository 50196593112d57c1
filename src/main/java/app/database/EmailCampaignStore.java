/*
 * Reads demo email campaigns from two tables, a summary row per campaign and email rows per
 * campaign, each holding Gson JSON, and decodes them into view models. getPage loads all of a
 * campaign's emails and slices one page in memory. saveCampaign stores a summary as JSON,
 * inserting it first and then updating it so that both new and existing ids end up current.
 */
package app.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.CampaignPage;
import com.zallenia.zallenia.models.json.emails.CampaignSummary;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import email.CampaignSummaryEntity;
import email.DemoEmail;

public class EmailCampaignStore {

    /**
     * Room implements this abstract class.
     */
    @Dao
    public static abstract class EmailCampaignDao {
        /**
         * Returns null when no row has this campaign id.
         */
        @Query("SELECT * FROM demoEmailCampaignSummaries WHERE campaignID = :campaignID")
        public abstract CampaignSummaryEntity getCampaignSummary(String campaignID);

        @Query("SELECT * FROM demoEmails WHERE campaignID = :campaignID")
        public abstract List<DemoEmail> getEmails(String campaignID);

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        public abstract void insert(CampaignSummaryEntity... summaries);

        @Update
        public abstract void update(CampaignSummaryEntity... summaries);
    }

    private EmailCampaignDao dao;

    public EmailCampaignStore(EmailCampaignDao dao) {
        this.dao = dao;
    }

    /**
     * modelID is matched against the campaignID column of demoEmails.
     */
    public List<EmailDetailedInfo> getDetailedEmails(String modelID) {
        return dao.getEmails(modelID)
                  .stream()
                  .map(EmailCampaignStore::toDetailedInfo)
                  .collect(Collectors.toList());
    }

    public CampaignPage getPage(String campaignId, int pageSize, int page) {
        var summary = getSummary(campaignId);
        // An unknown campaign returns null before any email rows are loaded.
        if (summary == null) return null;

        // totalSize counts every email of the campaign, not just the current page.
        var emails = dao.getEmails(campaignId);
        var totalSize = emails.size();
        // Pages start at zero; with 25 emails and pageSize 10, page 2 gives offset 20 and
        // emailsToTake min(25,30)=25, so items 20 to 24.
        var offset = pageSize * page;
        var emailsToTake = Math.min(emails.size(), offset + pageSize);

        // When the offset is at or past the end, as with page 3 of 25 emails (offset 30,
        // emailsToTake 25), the page is an empty list.
        List emailList = emailsToTake > offset ? emails.subList(offset, emailsToTake)
                                                       .stream()
                                                       .map(EmailCampaignStore::toDetailedInfoForPage)
                                                       .map(EmailDetailedInfo::toSummaryInfo)
                                                       .collect(Collectors.toList())
                                               : new ArrayList<>();

        return new CampaignPage(summary, totalSize, emailList);
    }

    public CampaignSummary getSummary(String campaignID) {
        var summary = dao.getCampaignSummary(campaignID);
        // Conversion to the view model is left to the entity.
        return summary == null ? null : summary.toCampaignSummary();
    }

    public void saveCampaign(CampaignSummary campaign) {
        var gson = AppServices.getGson();
        // The whole summary is serialized and keyed by its campaign id.
        var entity = new CampaignSummaryEntity(campaign.getCampaignID(), gson.toJson(campaign));
        dao.insert(entity);
        // For an existing id the insert is ignored and this update writes the new JSON; a new row
        // is written twice with the same values.
        dao.update(entity);
    }

    private static EmailDetailedInfo toDetailedInfo(DemoEmail entity) {
        return AppServices.getGson().fromJson(entity.getEmailJson(), EmailDetailedInfo.class);
    }

    /**
     * Used by getPage; each parsed email is then reduced with toSummaryInfo.
     */
    private static EmailDetailedInfo toDetailedInfoForPage(DemoEmail entity) {
        return AppServices.getGson().fromJson(entity.getEmailJson(), EmailDetailedInfo.class);
    }

}
