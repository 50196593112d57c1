package evtania;

import androidx.room.ColumnInfo;

/**
 * Columns shared by the network, firewall and SaaS antigena tables and the allAntigenas view.
 */
public class Antigen {
    public String json;
    public String message;
    public Long device;
    public Long pbid;
    public Long start;
    public Long duration;
    public String uid;
    @ColumnInfo(name = "model_name")
    public String modelName;
    @ColumnInfo(name = "model_uuid")
    public String modelUuid;
    public Integer state;
    public Double score;
    @ColumnInfo(name = "top_directory")
    public String topDirectory;
}
