package email;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The single row (_id 0) of `emailDashboardPrefs`: the activity graphs chosen, as a JSON list.
 */
@Entity(tableName = "emailDashboardPrefs")
public class EmailDashboardPrefs {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private final Integer id;
    private final String activityGraphs;

    public EmailDashboardPrefs(Integer id, String activityGraphs) {
        this.id = id;
        this.activityGraphs = activityGraphs;
    }

    public EmailDashboardPrefs(String activityGraphs) {
        this(0, activityGraphs);
    }

    public Integer getId() {
        return id;
    }

    public String getActivityGraphs() {
        return activityGraphs;
    }
}
