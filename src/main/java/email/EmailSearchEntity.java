package email;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.zallenia.zallenia.emails.RecentEmailAPIFieldSearchInfo;

/**
 * Row of `emailApiFilterRecentSearches`: a value searched for in one email API filter, and when.
 */
@Entity(tableName = "emailApiFilterRecentSearches",
        indices = {@Index(value = {"apiFilterID", "searchValue"}, name = "uniqueFilterSearchQuery", unique = true),
                @Index(value = "apiFilterID", name = "idxFilterID")})
public class EmailSearchEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private final Integer id;
    @NonNull
    private final String apiFilterID;
    @NonNull
    private final Long searchTime;
    @NonNull
    private final String searchValue;

    public EmailSearchEntity(Integer id, @NonNull String apiFilterID, @NonNull Long searchTime, @NonNull String searchValue) {
        this.id = id;
        this.apiFilterID = apiFilterID;
        this.searchTime = searchTime;
        this.searchValue = searchValue;
    }

    public EmailSearchEntity(@NonNull String apiFilterID, @NonNull Long searchTime, @NonNull String searchValue) {
        this(null, apiFilterID, searchTime, searchValue);
    }

    public Integer getId() {
        return id;
    }

    @NonNull
    public String getApiFilterID() {
        return apiFilterID;
    }

    @NonNull
    public Long getSearchTime() {
        return searchTime;
    }

    @NonNull
    public String getSearchValue() {
        return searchValue;
    }

    public RecentEmailAPIFieldSearchInfo toInfo() {
        return new RecentEmailAPIFieldSearchInfo(apiFilterID, searchTime, searchValue);
    }
}
