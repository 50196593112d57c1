/*
 * Persists a single summary object as Gson JSON text under a fixed row id and reads it back. Both
 * methods call MainThread.assertNotMainThread before they touch the database.
 */
package app.database;

import androidx.annotation.WorkerThread;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.ZalvoNorSummaryData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import db.entity.ZalvoNorSummary;
import threading.MainThread;

public class SummaryRepository {

    @NotNull
    private SummaryDao dao;

    public SummaryRepository(@NotNull SummaryDao dao) {
        this.dao = dao;
    }

    /**
     * Fixed key for the one summary row; because insert uses REPLACE, each save overwrites the
     * previous one.
     */
    private final static Long summaryId = 0L;

    @WorkerThread
    public @Nullable ZalvoNorSummaryData load() {
        MainThread.assertNotMainThread();

        ZalvoNorSummary summary = dao.loadSummary();

        // If no row is stored yet there is no summary, so null is returned without parsing.
        if(summary == null)
            return null;

        return AppServices.getGson().fromJson(summary.getData(), ZalvoNorSummaryData.class);
    }

    @WorkerThread
    public void save(ZalvoNorSummaryData data) {
        MainThread.assertNotMainThread();

        // The summary is stored as Gson JSON text and parsed back into ZalvoNorSummaryData by
        // load.
        ZalvoNorSummary summary = new ZalvoNorSummary(summaryId, AppServices.getGson().toJson(data));

        dao.insert(summary);
    }

    @androidx.room.Dao
    public interface SummaryDao {

        @Query("SELECT * FROM zalvonor_summary LIMIT 1")
        public ZalvoNorSummary loadSummary();

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        public void insert(ZalvoNorSummary summary);
    }

}
