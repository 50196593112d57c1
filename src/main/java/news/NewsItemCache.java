package news;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.newsroom.NewsItem;

import java.util.Date;

/**
 * Row of `newsItemCache`: a news item kept whole as JSON beside the columns searches use.
 */
@Entity(tableName = "newsItemCache")
public class NewsItemCache {
    @PrimaryKey
    private final long newsItemID;
    private final String json;
    private final long affectedAssetsCount;
    private final String title;
    private final String description;
    private final String cveNumber;
    private final float cvssScore;
    private final Date publishTime;

    public NewsItemCache(long newsItemID, String json, long affectedAssetsCount, String title, String description,
                         String cveNumber, float cvssScore, Date publishTime) {
        this.newsItemID = newsItemID;
        this.json = json;
        this.affectedAssetsCount = affectedAssetsCount;
        this.title = title;
        this.description = description;
        this.cveNumber = cveNumber;
        this.cvssScore = cvssScore;
        this.publishTime = publishTime;
    }

    public NewsItemCache(NewsItem item) {
        this(item.getId(), AppServices.getGson().toJson(item),
                item.getAffectedAssetCount() == null ? 0 : item.getAffectedAssetCount(),
                item.getTitle(), item.getDescription(), item.getCveNumber(), item.getCvssScore(),
                item.getPublishedAtIsoString() == null ? null : item.getPublishedAtTime());
    }

    public NewsItem toNewsItem() {
        return AppServices.getGson().fromJson(json, NewsItem.class);
    }

    public long getNewsItemID() {
        return newsItemID;
    }

    public String getJson() {
        return json;
    }

    public long getAffectedAssetsCount() {
        return affectedAssetsCount;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCveNumber() {
        return cveNumber;
    }

    public float getCvssScore() {
        return cvssScore;
    }

    public Date getPublishTime() {
        return publishTime;
    }
}
