package db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@SuppressWarnings("SpellCheckingInspection")
@Entity(tableName = "zalvonor_summary")
public class ZalvoNorSummary {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Long id;

    @ColumnInfo(name = "data")
    private String data;

    /**
     * Pass null as the id for a new row so Room generates it on insert.
     */
    public ZalvoNorSummary(Long id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public Long getId() {
        return id;
    }
}
