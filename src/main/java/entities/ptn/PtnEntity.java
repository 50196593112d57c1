/*
 * Maps one row of the Room table ptns. Each row has an id as its primary key, a creation time,
 * dismissed and resolved flags, analyst comment text, raw JSON text and a title. The constructor
 * sets every value once, and the getters only read them back, because the class has no setters.
 */
package entities.ptn;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "ptns")
public class PtnEntity
{
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "ptnID")
    private String ptnId;

    /**
     * Room cannot store a Date by itself, so the database needs a type converter for this column.
     */
    @ColumnInfo(name = "created")
    private Date created;

    @ColumnInfo(name = "dismissed")
    private boolean dismissed;

    @ColumnInfo(name = "resolved")
    private boolean resolved;

    @ColumnInfo(name = "analystCommentsConcat")
    private String analystCommentsConcat;

    @ColumnInfo(name = "ptnJson")
    private String ptnJson;

    @ColumnInfo(name = "title")
    private String title;

    /**
     * Room builds rows through this constructor, matching each parameter name to the field of the
     * same name.
     */
    public PtnEntity(@NonNull String ptnId, Date created, boolean dismissed, boolean resolved, String analystCommentsConcat, String ptnJson, String title)
    {
        this.ptnId = ptnId;
        this.created = created;
        this.dismissed = dismissed;
        this.resolved = resolved;
        this.analystCommentsConcat = analystCommentsConcat;
        this.ptnJson = ptnJson;
        this.title = title;
    }

    public String getAnalystCommentsConcat()
    {
        return analystCommentsConcat;
    }

    public Date getCreated()
    {
        return created;
    }

    public String getPtnJson() { return ptnJson; }

    public String getTitle() { return title; }

    @NonNull
    public String getPtnId()
    {
        return ptnId;
    }

    public boolean isDismissed()
    {
        return dismissed;
    }

    public boolean isResolved()
    {
        return resolved;
    }
}
