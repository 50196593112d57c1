/*
 * Room entity that records MITRE tactics per incident group, with one row for each pairing
 * enforced by the unique index on (incidentGroupID, mitreTactic).
 */
package app.incident.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "incidentGroupMitreTactics",
        indices = {@Index(value = {"incidentGroupID", "mitreTactic"}, unique = true)})
public class IncidentGroupMitreTactic {

    // Boxed so that it can be null, which lets SQLite assign the next id on insert.
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    private Integer rowId;

    @ColumnInfo(name = "incidentGroupID")
    private String incidentGroupId;

    @ColumnInfo(name = "mitreTactic")
    private String mitreTactic;

    // Room skips this constructor because of @Ignore; it builds a new, unsaved row whose null id
    // is filled in by the database.
    @Ignore
    public IncidentGroupMitreTactic(String incidentGroupID, String mitreTactic) {
        this(null, incidentGroupID, mitreTactic);
    }

    // Room uses this constructor to rebuild rows, stored id included.
    public IncidentGroupMitreTactic(Integer rowId, String incidentGroupID, String mitreTactic) {
        this.rowId = rowId;
        this.incidentGroupId = incidentGroupID;
        this.mitreTactic = mitreTactic;
    }

    public String getIncidentGroupId() {
        return incidentGroupId;
    }

    public String getMitreTactic() {
        return mitreTactic;
    }

    public Integer getRowId() {
        return rowId;
    }
}
