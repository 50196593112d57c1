package db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index on modelUUID and mitreTactic rejects duplicate links. No foreign key is
 * declared, so neither value is checked against models or mitreTactics.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "modelMitreTactics",
        indices = {
                @Index(
                    unique =  true,
                    value = { "modelUUID", "mitreTactic"}
                )
        }
)
public class ModelMitreTactic {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Integer id;

    @ColumnInfo(name = "modelUUID")
    private String modelUuid;

    @ColumnInfo(name = "mitreTactic")
    private String mitreTactic;

    // Room skips this constructor. The null id makes Room generate _id on insert.
    @Ignore
    public ModelMitreTactic(String modelUuid, String mitreTactic) {
        this(null, modelUuid, mitreTactic);
    }


    public ModelMitreTactic(Integer id, String modelUuid, String mitreTactic) {
        this.id = id;
        this.modelUuid = modelUuid;
        this.mitreTactic = mitreTactic;
    }

    public String getMitreTactic() {
        return mitreTactic;
    }

    public String getModelUuid() {
        return modelUuid;
    }

    public Integer getId() {
        return id;
    }
}
