/*
 * Keeps the locally stored tag definitions in step with a list of EmailTag objects and reads them
 * back. syncTags converts every tag into an EmailTagDefinition and then calls the DAO three times
 * in a fixed order: it deletes stored tags missing from the list, inserts new ones while ignoring
 * those already present, and updates every listed tag. As a result, the table ends up holding
 * exactly the listed tags with their current values. The read methods convert stored definitions
 * back into EmailTag objects.
 */
package app.database;

import androidx.annotation.VisibleForTesting;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zallenia.zallenia.models.json.emails.EmailTag;

import java.util.List;
import java.util.stream.Collectors;

import model.EmailTagDefinition;

public class EmailTagRepository {

    private EmailTagDao dao;

    public EmailTagRepository(EmailTagDao dao) {
        this.dao = dao;
    }

    /**
     * Stores the status as its API name string. A tag with a null status throws a
     * NullPointerException here, before anything is written.
     */
    private static EmailTagDefinition toTagDefinition(EmailTag tag) {
        return new EmailTagDefinition(
                tag.getTagID(),
                tag.getName(),
                tag.getStatus().getApiName(),
                tag.getDescription(),
                tag.getCategory()
        );
    }

    /**
     * The deletion runs first, so tags missing from the list are removed before inserts and
     * updates. An empty list turns into NOT IN () and clears every stored tag. The three DAO calls
     * are separate, so a failure partway leaves the earlier steps applied.
     */
    public void syncTags(List<EmailTag> tags) {
        List<EmailTagDefinition> tagDefinitions = tags.stream()
                .map(EmailTagRepository::toTagDefinition)
                .collect(Collectors.toList());

        List<String> ids = tagDefinitions.stream()
                .map(EmailTagDefinition::getTagID)
                .collect(Collectors.toList());

        // Delete any tags that no longer exist
        dao.deleteTagsNotIn(ids.toArray(new String[0]));
        // Insert any that do not already exist
        dao.insertTags(tagDefinitions.toArray(new EmailTagDefinition[0]));
        // Update any that are already in DB
        dao.updateTags(tagDefinitions.toArray(new EmailTagDefinition[0]));
    }

    @VisibleForTesting
    public List<EmailTag> getAllTags() {
        List<EmailTagDefinition> tagDefinitions = dao.getAllTagDefinitions();
        return tagDefinitions.stream()
                .map(EmailTagDefinition::toEmailTag)
                .collect(Collectors.toList());
    }

    /**
     * An empty ids list returns an empty list. IDs with no stored tag are left out, and the result
     * order comes from the query rather than from ids.
     */
    public List<EmailTag> getTagsByIds(List<String> ids) {
        List<EmailTagDefinition> tagDefinitions = dao.getTagDefinitionsByIds(ids.toArray(new String[0]));
        return tagDefinitions.stream()
                .map(EmailTagDefinition::toEmailTag)
                .collect(Collectors.toList());
    }

    /**
     * Room supplies the SQL for these abstract methods from their annotations; each varargs array
     * expands into an IN list.
     */
    @Dao
    public static abstract class EmailTagDao {
        @Query("SELECT * FROM emailTagDefinitions WHERE tagID in (:tagIDs)")
        public abstract List<EmailTagDefinition> getTagDefinitionsByIds(String... tagIDs);
        @Query("SELECT * FROM emailTagDefinitions")
        public abstract List<EmailTagDefinition> getAllTagDefinitions();

        /**
         * An existing tag is left unchanged here; updateTags then overwrites it.
         */
        @Insert(onConflict = OnConflictStrategy.IGNORE)
        public abstract void insertTags(EmailTagDefinition... tagDefinitions);
        @Update
        public abstract void updateTags(EmailTagDefinition... tagDefinitions);

        @Query("DELETE FROM emailTagDefinitions WHERE tagID not in (:tagIDs)")
        public abstract void deleteTagsNotIn(String... tagIDs);
    }
}
