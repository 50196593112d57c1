/*
 * Saves and loads the dashboard's list of activity graph names as one JSON string in the
 * preferences row. It encodes with the app's shared Gson and decodes back to a list of strings.
 */
package app.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zallenia.zallenia.base.AppServices;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import email.EmailDashboardPrefs;

public class EmailDashboardPrefsRepository {

    private EmailDashboardPrefsDao dao;

    public EmailDashboardPrefsRepository(EmailDashboardPrefsDao emailDashboardPrefsDao) {
        this.dao = emailDashboardPrefsDao;
    }

    @Nullable
    public List<String> getActivityGraphs() {
        EmailDashboardPrefs emailDashboardPrefs = this.dao.get();
        if (emailDashboardPrefs == null) {
            return null;
        }

        String activityGraphsJson = emailDashboardPrefs.getActivityGraphs();
        // A null value, an empty string and a JSON list with no elements all return null, so
        // callers see a single value for "nothing saved". For example, after
        // setActivityGraphs(null) the stored [] parses to an empty list, and null is returned.
        if (activityGraphsJson != null && activityGraphsJson.length() >= 1) {
            List<String> activityGraphs = AppServices.getGson().fromJson(activityGraphsJson, new TypeToken<List<String>>() {}.getType());

            return activityGraphs != null && activityGraphs.size() >= 1 ? activityGraphs : null;
        }

        return null;
    }

    public void setActivityGraphs(List<String> activeGraphs) {
        // A null list is saved as an empty JSON array, so after this call the stored column is
        // never NULL.
        final String activeGraphsJson = AppServices.getGson().toJson(activeGraphs != null ? activeGraphs : new ArrayList<>());

        this.dao.insert(new EmailDashboardPrefs(activeGraphsJson));
    }

    @Dao
    public interface EmailDashboardPrefsDao {

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insert(EmailDashboardPrefs... prefs);

        @Query("SELECT * FROM emailDashboardPrefs WHERE _id=0")
        EmailDashboardPrefs get();
    }
}
