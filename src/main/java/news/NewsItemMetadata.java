package news;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

import com.zallenia.zallenia.models.json.newsroom.NewsItemLocalMetadata;

/**
 * Row of `newsItemsMetadata`: whether the user has read or pinned a news item.
 */
@Entity(tableName = "newsItemsMetadata",
        foreignKeys = @ForeignKey(entity = NewsItemCache.class, parentColumns = "newsItemID", childColumns = "newsItemID",
                onDelete = ForeignKey.CASCADE))
public class NewsItemMetadata {
    @PrimaryKey
    private final long newsItemID;
    @ColumnInfo(defaultValue = "false")
    private final boolean isRead;
    @ColumnInfo(defaultValue = "false")
    private final boolean isPinned;

    public NewsItemMetadata(long newsItemID, boolean isRead, boolean isPinned) {
        this.newsItemID = newsItemID;
        this.isRead = isRead;
        this.isPinned = isPinned;
    }

    public long getNewsItemID() {
        return newsItemID;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public NewsItemLocalMetadata toLocalMetadata() {
        return new NewsItemLocalMetadata(isPinned, isRead);
    }
}
