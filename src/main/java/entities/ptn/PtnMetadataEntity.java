/*
 * Maps a row of the Room table ptnsMetadata, which holds read and pinned flags keyed by the id of
 * a ptns row; unlike the id, both flags can change after construction.
 */
package entities.ptn;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

/**
 * With CASCADE, deleting a ptns row also deletes the metadata row whose ptnUUID matches its ptnID.
 */
@Entity(tableName = "ptnsMetadata", foreignKeys =
@ForeignKey(entity = PtnEntity.class, parentColumns = {"ptnID"}, childColumns = {"ptnUUID"}, onDelete = ForeignKey.CASCADE))
public class PtnMetadataEntity
{
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "ptnUUID")
    private String ptnUuid;

    // The default is part of the table schema and only applies to SQL inserts that leave this
    // column out.
    @ColumnInfo(name = "isRead", defaultValue = "false")
    private boolean isRead;

    @ColumnInfo(name = "isPinned", defaultValue = "false")
    private boolean isPinned;

    public PtnMetadataEntity(@NonNull String ptnUuid, boolean isRead, boolean isPinned)
    {
        this.ptnUuid = ptnUuid;
        this.isRead = isRead;
        this.isPinned = isPinned;
    }

    @NonNull
    public String getPtnUuid()
    {
        return ptnUuid;
    }

    public boolean isPinned()
    {
        return isPinned;
    }

    public boolean isRead()
    {
        return isRead;
    }

    // The setters change only this object; the stored row changes only when the object is written
    // again.
    public void setPinned(boolean pinned)
    {
        isPinned = pinned;
    }

    public void setRead(boolean read)
    {
        isRead = read;
    }
}
