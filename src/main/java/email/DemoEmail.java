package email;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Row of `demoEmails`: a demo-mode email, kept whole as JSON beside the columns that searches
 * filter and sort on.
 */
@Entity(tableName = "demoEmails", indices = {@Index(value = "campaignID", name = "campaignIDIdx")})
public class DemoEmail {
    @PrimaryKey
    @NonNull
    private final String emailID;
    @NonNull
    private final String emailJson;
    private final String subject;
    private final String senderName;
    private final String senderAddress;
    private final Integer numLinks;
    private final Integer numAttachments;
    private final Float anomalyScorePercent;
    private final Long time;
    private final String direction;
    private final Integer recipientCount;
    private final String campaignID;

    public DemoEmail(String emailID, String emailJson, String subject, String senderName, String senderAddress, Integer numLinks, Integer numAttachments, Float anomalyScorePercent, Long time, String direction, Integer recipientCount, String campaignID) {
        this.emailID = emailID;
        this.emailJson = emailJson;
        this.subject = subject;
        this.senderName = senderName;
        this.senderAddress = senderAddress;
        this.numLinks = numLinks;
        this.numAttachments = numAttachments;
        this.anomalyScorePercent = anomalyScorePercent;
        this.time = time;
        this.direction = direction;
        this.recipientCount = recipientCount;
        this.campaignID = campaignID;
    }

    public String getEmailID() {
        return emailID;
    }

    public String getEmailJson() {
        return emailJson;
    }

    public String getSubject() {
        return subject;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public Integer getNumLinks() {
        return numLinks;
    }

    public Integer getNumAttachments() {
        return numAttachments;
    }

    public Float getAnomalyScorePercent() {
        return anomalyScorePercent;
    }

    public Long getTime() {
        return time;
    }

    public String getDirection() {
        return direction;
    }

    public Integer getRecipientCount() {
        return recipientCount;
    }

    public String getCampaignID() {
        return campaignID;
    }

    public String getJson() {
        return emailJson;
    }
}
