package piechart;

import com.github.mikephil.charting.data.PieEntry;

import model.stage.Stage;

/**
 * A pie slice that remembers its attack phase and slice data, so a selected slice can be matched
 * to its legend row.
 */
public class LegendEntry extends PieEntry {
    public final Stage stage;
    public final SliceData count;

    public LegendEntry(Stage stage, SliceData count) {
        super(count.value, stage.name());
        this.stage = stage;
        this.count = count;
    }
}
