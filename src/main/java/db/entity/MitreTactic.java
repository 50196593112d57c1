/*
 * Persists tactic summaries in mitreTactics, keyed by tacticID, and converts between
 * MitreTacticSummary and the row form. The @Ignore constructor copies the summary's six getter
 * values into the Room constructor. toSummary builds a fresh summary from this row's getters in
 * the same order, so a summary converted to a row and back carries the same six values.
 */
package db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.zallenia.zallenia.models.json.MitreTacticSummary;

@Entity(tableName = "mitreTactics")
public class MitreTactic {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "tacticID")
    private String tacticId;

    @NonNull
    @ColumnInfo(name = "tacticName")
    private String tacticName;

    /**
     * The four counts are boxed Long, may be null, and pass through both conversions unchanged.
     */
    @ColumnInfo(name = "totalCount")
    private Long totalCount;

    @ColumnInfo(name = "scoreCount")
    private Long scoreCount;

    @ColumnInfo(name = "modelEstimate")
    private Long modelEstimate;

    @ColumnInfo(name = "modelCount")
    private Long modelCount;

    /**
     * Room ignores this constructor. A null summary throws NullPointerException at the first
     * getter call.
     */
    @Ignore
    public MitreTactic(MitreTacticSummary mitreTacticSummary) {
        this(
                mitreTacticSummary.getTacticID(), mitreTacticSummary.getTacticName(),
                mitreTacticSummary.getTotalCount(), mitreTacticSummary.getScoreCount(),
                mitreTacticSummary.getModelEstimate(), mitreTacticSummary.getModelCount()
        );
    }

    public MitreTactic(
            @NonNull String tacticId, @NonNull String tacticName, Long totalCount,
            Long scoreCount, Long modelEstimate, Long modelCount
    ) {
        this.tacticId = tacticId;
        this.tacticName = tacticName;
        this.totalCount = totalCount;
        this.scoreCount = scoreCount;
        this.modelEstimate = modelEstimate;
        this.modelCount = modelCount;
    }

    public Long getModelCount() {
        return modelCount;
    }

    public Long getModelEstimate() {
        return modelEstimate;
    }

    public Long getScoreCount() {
        return scoreCount;
    }

    @NonNull
    public String getTacticId() {
        return tacticId;
    }

    @NonNull
    public String getTacticName() {
        return tacticName;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public MitreTacticSummary toSummary() {
        return new MitreTacticSummary(
                getTacticId(), getTacticName(),
                getTotalCount(), getScoreCount(),
                getModelEstimate(), getModelCount()
        );
    }
}
