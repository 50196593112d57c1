package store;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Row of `applied_filter`: a model filter that is switched on; removed with its filter.
 */
@Entity(tableName = "applied_filter",
        indices = {@Index(value = "filter_id", name = "unique_filter_id", unique = true)},
        foreignKeys = @ForeignKey(entity = StoredRecord.class, parentColumns = "_id", childColumns = "filter_id",
                onDelete = ForeignKey.CASCADE))
public class StoredItem {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public Long id;

    @ColumnInfo(name = "filter_id")
    public Long filterId;
}
