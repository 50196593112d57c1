/*
 * Serves an array of inhibitors for each SaaS module from an in-memory map backed by the
 * saas_modules table, where each module's inhibitors are stored as one Gson JSON string. Reads
 * check the map first, then fall back to the DAO and cache what they parse. Writes serialize to
 * JSON, store the row, then update the map.
 */
package app.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.solriria.SaasInhibitor;
import com.zallenia.zallenia.models.json.solriria.SaasModuleInhibitors;

import evtania.SaasModule;
import data.fetch.DataSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class SaasInhibitorCache {

    /**
     * ConcurrentHashMap lets concurrent callers read and fill the cache without locking.
     */
    private final Map<String, SaasInhibitor[]> inhibitorsByModule = new ConcurrentHashMap<>();
    private SaasModuleDao moduleDao;

    public SaasInhibitorCache(SaasModuleDao moduleDao) {
        this.moduleDao = moduleDao;
    }

    public DataSource.DataResult<SaasInhibitor[]> getInhibitors(@NotNull String module) {
        SaasInhibitor[] inhibitors = inhibitorsByModule.get(module);
        if (inhibitors == null) {
            SaasModule found = moduleDao.findModule(module);
            if (found != null) {
                inhibitors = AppServices.getGson().fromJson(found.getInhibitors(), SaasInhibitor[].class);
                inhibitorsByModule.put(module, inhibitors);
            } else {
                // An unknown module yields an empty array with the flag false and is not cached,
                // so the next call queries the database again.
                return new DataSource.DataResult<>(new SaasInhibitor[0], false);
            }
        }
        // Whether found in memory or in the database, the result carries the flag true.
        return new DataSource.DataResult<>(inhibitors, true);
    }

    public void cacheModuleInhibitors(SaasModuleInhibitors moduleInhibitors) {
        for (Map.Entry<String, SaasInhibitor[]> entry : moduleInhibitors.getInhibitorsForEachModule().entrySet()) {
            saveInhibitors(entry.getKey(), entry.getValue());
        }
    }

    public void saveInhibitors(@NotNull String module, @NotNull SaasInhibitor[] inhibitors) {
        String json = AppServices.getGson().toJson(inhibitors);
        // The row is written before the map, so the map changes only after the insert returns;
        // REPLACE swaps out an existing row with the same key.
        moduleDao.insertModules(new SaasModule(module, json));
        inhibitorsByModule.put(module, inhibitors);
    }

    @Dao
    public interface SaasModuleDao {
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insertModules(SaasModule... modules);

        @Query("SELECT * FROM saas_modules WHERE module=:moduleName LIMIT 1")
        SaasModule findModule(String moduleName);
    }
}
