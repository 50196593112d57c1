package email;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of `emailApiFilters`: one email API filter, kept as its JSON.
 */
@Entity(tableName = "emailApiFilters")
public class EmailApiFilterEntity {
    @PrimaryKey
    @NonNull
    private final String apiFilterID;
    @NonNull
    private final String apiFilterJson;

    public EmailApiFilterEntity(@NonNull String apiFilterID, @NonNull String apiFilterJson) {
        this.apiFilterID = apiFilterID;
        this.apiFilterJson = apiFilterJson;
    }

    @NonNull
    public String getApiFilterID() {
        return apiFilterID;
    }

    @NonNull
    public String getApiFilterJson() {
        return apiFilterJson;
    }
}
