/*
 * Keeps the local tactics table in step with a list of summaries. save adds new rows, refreshes
 * existing ones and removes any row whose ID is absent from the list, and loadAll maps the stored
 * rows back to summaries.
 */
package app.database;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zallenia.zallenia.models.json.MitreTacticSummary;

import java.util.List;
import java.util.stream.Collectors;

import db.entity.MitreTactic;

public class  MitreTacticRepository {

    private MitreTacticDao dao;

    public MitreTacticRepository(MitreTacticDao mitreTacticDao) {
        dao = mitreTacticDao;
    }

    @androidx.room.Dao
    public interface MitreTacticDao {
        @Query("SELECT * FROM mitreTactics")
        List<MitreTactic> loadAll();

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insert(MitreTactic... tactics);

        @Update
        void update(MitreTactic... tactics);

        @Query("DELETE FROM mitreTactics WHERE tacticID NOT IN (:tacticIDs)")
        void deleteNotIn(List<String> tacticIDs);
    }

    public void save(List<MitreTacticSummary> tactics) {
        List<MitreTactic> entities = tactics.stream().map(MitreTactic::new).collect(Collectors.toList());

        MitreTactic[] entityArray = entities.toArray(new MitreTactic[0]);

        // insert ignores rows whose key already exists and update then overwrites those rows, so
        // together the two calls add new tactics and refresh old ones.
        dao.insert(entityArray);
        dao.update(entityArray);
        // An empty input list leaves an empty NOT IN list, which removes every stored tactic.
        dao.deleteNotIn(entities.stream().map(MitreTactic::getTacticId).collect(Collectors.toList()));
    }

    public List<MitreTacticSummary> loadAll(){
        List<MitreTactic> tactics = dao.loadAll();
        return tactics.stream().map(MitreTactic::toSummary).collect(Collectors.toList());
    }
}
