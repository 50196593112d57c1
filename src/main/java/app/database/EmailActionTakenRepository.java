/*
 * Keeps the local email action definitions in step with a list from the backend and returns them
 * as info objects. It converts between EmailActionTakenInfo and the stored EmailActionTaken in
 * both directions. Storage goes through the nested DAO, whose SQL is declared here in annotations.
 */
package app.database;

import androidx.annotation.VisibleForTesting;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zallenia.zallenia.models.json.emails.EmailActionTakenInfo;

import java.util.List;
import java.util.stream.Collectors;

import email.EmailActionTaken;

public class EmailActionTakenRepository {
    private EmailActionTakenDao dao;

    public EmailActionTakenRepository(EmailActionTakenDao emailActionTakenDao) {
        this.dao = emailActionTakenDao;
    }

    /**
     * Sync runs delete, then insert, then update. Rows whose id is not in the backend list are
     * removed, insert skips ids already stored, and update rewrites those rows with the backend
     * values. For example, with A and B stored and A and C from the backend, B is deleted, C is
     * inserted, and A and C are updated.
     */
    public void sync(List<EmailActionTakenInfo> allEmailActionTakenFromBackend) {
        List<EmailActionTaken> idbEmailActionTaken = allEmailActionTakenFromBackend.stream().map(EmailActionTaken::new).collect(Collectors.toList());
        this.dao.deleteAllExcept(idbEmailActionTaken.stream().map(EmailActionTaken::getActionId).toArray(String[]::new));
        this.dao.insert(idbEmailActionTaken.toArray(new EmailActionTaken[] {}));
        this.dao.update(idbEmailActionTaken.toArray(new EmailActionTaken[] {}));
    }

    @VisibleForTesting
    public List<EmailActionTakenInfo> getAll(){
        return this.dao.getAll().stream()
                .map(EmailActionTaken::toInfo)
                .collect(Collectors.toList());
    }

    /**
     * Ids that have no stored row are left out of the result.
     */
    public List<EmailActionTakenInfo> getByIds(List<String> actionTakenIds) {
        return this.dao.getByIds(actionTakenIds.toArray(new String[] {})).stream()
                .map(EmailActionTaken::toInfo)
                .collect(Collectors.toList());
    }

    @Dao
    public abstract static class EmailActionTakenDao {

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        public abstract void insert(EmailActionTaken... actions);

        @Update
        public abstract void update(EmailActionTaken... actions);

        @Query("SELECT * FROM emailActionTakenDefinitions")
        public abstract List<EmailActionTaken> getAll();

        @Query("SELECT * FROM emailActionTakenDefinitions WHERE actionID in (:actionIDs)")
        public abstract List<EmailActionTaken> getByIds(String... actionIDs);

        @Query("DELETE FROM emailActionTakenDefinitions WHERE actionID not in (:actionIDs)")
        public abstract void deleteAllExcept(String... actionIDs);
    }
}
