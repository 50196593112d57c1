package model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.zallenia.zallenia.models.json.emails.EmailTag;

/**
 * Row of `emailTagDefinitions`: one email tag as the server last described it. The status is kept
 * by its API name.
 */
@Entity(tableName = "emailTagDefinitions")
public class EmailTagDefinition {
    @PrimaryKey
    @NonNull
    private final String tagID;
    @ColumnInfo(name = "tagName")
    private final String tagName;
    @ColumnInfo(name = "tagStatus")
    private final String tagStatus;
    private final String description;
    private final String category;

    public EmailTagDefinition(@NonNull String tagID, String tagName, String tagStatus, String description, String category) {
        this.tagID = tagID;
        this.tagName = tagName;
        this.tagStatus = tagStatus;
        this.description = description;
        this.category = category;
    }

    @NonNull
    public String getTagID() {
        return tagID;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagStatus() {
        return tagStatus;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public EmailTag toEmailTag() {
        return new EmailTag(tagID, tagName, EmailTag.Status.getFromAPIName(tagStatus), description, category);
    }
}
