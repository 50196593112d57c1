/*
 * Wraps the tag DAO so that each query or update call first asserts it is off the main thread, and
 * turns tag rows into plain names. replaceTags makes a model's stored tags follow the given list
 * in two steps. It first removes the model's tags that are not in the list, then writes a tag row
 * for each listed name.
 */
package app.database;

import androidx.annotation.WorkerThread;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;
import java.util.stream.Collectors;

import db.entity.ModelTag;
import threading.MainThread;

import org.jetbrains.annotations.NotNull;

public class ModelTagManager
{
    private ModelTagDao dao;

    public ModelTagManager(
        ModelTagDao dao
    )
    {
        this.dao = dao;
    }

    @WorkerThread
    public List<String> getAllTagNames()
    {
        MainThread.assertNotMainThread();

        return dao.getAllTagNames();
    }

    @WorkerThread
    public List<String> getTagsForModel(@NotNull String modelId)
    {
        MainThread.assertNotMainThread();

        return dao.getTagsForModel(modelId)
            .stream()
            .map(ModelTag::getTagName)
            .collect(Collectors.toList());
    }

    @WorkerThread
    public void replaceTags(
        @NotNull String modelId,
        List<String> tagNames
    )
    {
        MainThread.assertNotMainThread();

        // The delete and the insert each run in their own transaction. A reader between them can
        // see the old tags minus the removed ones, before the new ones arrive.
        dao.deleteTagsNotIn(modelId, tagNames);

        List<ModelTag> modelTags = tagNames
            .stream()
            .map(tagName -> createTag(modelId, tagName))
            .collect(Collectors.toList());

        // The list becomes an array because insertTags takes varargs. An empty list still runs the
        // insert, with no rows.
        dao.insertTags(modelTags.toArray(new ModelTag[0]));
    }

    private static ModelTag createTag(String modelId, String tagName)
    {
        return new ModelTag(modelId, tagName);
    }

    @Dao
    public interface ModelTagDao
    {
        @Query("SELECT DISTINCT tagName FROM modelTags")
        List<String> getAllTagNames();

        @Query("SELECT * FROM modelTags WHERE modelID=:modelID")
        List<ModelTag> getTagsForModel(String modelID);

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insertTags(ModelTag... modelTags);

        @Query(
            "DELETE FROM modelTags"
            + " WHERE modelID=:modelID"
            + " AND tagName NOT IN (:tagNames)"
        )
        void deleteTagsNotIn(
            String modelID,
            List<String> tagNames
        );
    }
}
