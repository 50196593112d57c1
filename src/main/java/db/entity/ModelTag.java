/*
 * Attaches tag names to models. Each row's modelID must be an existing models.uuid, and CASCADE
 * removes the row when that model is deleted.
 */
package db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Separate indexes on tagName and modelID serve lookups by either column. The named unique index
 * blocks the same tag being attached to one model twice.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(tableName = "modelTags",
        indices = {
                @Index("tagName"),
                @Index("modelID"),
                @Index(
                        name = "unique_model_tag",
                        value = { "modelID",  "tagName"},
                        unique = true
                )
        },
        foreignKeys = @ForeignKey(
                entity = Model.class,
                parentColumns = "uuid",
                childColumns = "modelID",
                onDelete = ForeignKey.CASCADE
        )
)
public class ModelTag {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Long id;

    // Both string columns are @NonNull, so Room declares them NOT NULL. The constructors take them
    // as non-null too.
    @ColumnInfo(name = "modelID")
    @NonNull
    private String modelId;

    @ColumnInfo(name = "tagName")
    @NonNull
    private String tagName;

    // Room ignores this constructor. Passing a null id leaves _id for Room to generate on insert.
    @Ignore
    public ModelTag(@NonNull String modelId, @NonNull String tagName) {
        this(null, modelId, tagName);
    }

    public ModelTag(Long id, @NonNull String modelId, @NonNull String tagName) {
        this.id = id;
        this.modelId = modelId;
        this.tagName = tagName;
    }

    @NonNull
    public String getModelId() {
        return modelId;
    }

    @NonNull
    public String getTagName() {
        return tagName;
    }

    public Long getId() {
        return id;
    }
}
