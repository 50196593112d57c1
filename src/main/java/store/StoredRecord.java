package store;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Row of `model_filters`: a named model filter, one row per name.
 */
@Entity(tableName = "model_filters", indices = {@Index(value = "filter_name", name = "unique_filter", unique = true)})
public class StoredRecord {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public Long id;

    @ColumnInfo(name = "filter_name")
    public String filterName;
}
