/*
 * Keeps the set of tactic names linked to each model. getTactics reads the names stored for a
 * model. saveTactics replaces them by deleting that model's rows whose name is not listed and then
 * inserting a row for each listed name. Both methods check that they are not on the main thread
 * before any blocking database call.
 */
package app.database;

import androidx.annotation.WorkerThread;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import db.entity.ModelMitreTactic;
import threading.MainThread;

public class ModelMitreTacticStore {

    @Dao
    public interface ModelMitreTacticDao {
        @Query("SELECT * FROM modelMitreTactics WHERE modelUUID=:modelID")
        List<ModelMitreTactic> getForModel(String modelID);

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insert(ModelMitreTactic... tactics);

        /**
         * Keeps the rows whose name is still listed and removes only the others.
         */
        @Query("DELETE FROM modelMitreTactics WHERE modelUUID=:modelID AND mitreTactic NOT IN (:tacticNames)")
        void deleteExcept(String modelID, List<String> tacticNames);
    }

    private ModelMitreTacticDao dao;

    public ModelMitreTacticStore(ModelMitreTacticDao dao) {
        this.dao = dao;
    }

    @WorkerThread
    @NotNull
    public List<String> getTactics(@NotNull String modelUUID) {
        MainThread.assertNotMainThread();
        // Returns an empty list when the model has no rows; the order is not defined because the
        // query has no ORDER BY.
        return dao.getForModel(modelUUID)
                  .stream()
                  .map(ModelMitreTactic::getMitreTactic)
                  .collect(Collectors.toList());
    }

    @WorkerThread
    public void saveTactics(@NotNull String modelUUID, List<String> mitreTactic) {
        MainThread.assertNotMainThread();
        // mitreTactic must not be null, because the DAO reads its size to build placeholders.
        dao.deleteExcept(modelUUID, mitreTactic);
        var filterEntities = mitreTactic.stream()
                                        .map(f -> toTactic(modelUUID, f))
                                        .collect(Collectors.toList());

        // The inserts share one transaction, which is separate from the earlier delete.
        dao.insert(filterEntities.toArray(new ModelMitreTactic[0]));
    }

    private static ModelMitreTactic toTactic(String modelID, String tactic) {
        // Built without an id, so the _id column is bound as NULL.
        return new ModelMitreTactic(modelID, tactic);
    }

}
