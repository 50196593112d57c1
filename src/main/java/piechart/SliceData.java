package piechart;

import androidx.annotation.ColorRes;

/**
 * The count of one pie slice and the colour it is drawn in; the count is filled in after the slice
 * is created.
 */
public class SliceData {
    public long value;
    @ColorRes
    public final int colorRes;

    public SliceData(long value, @ColorRes int colorRes) {
        this.value = value;
        this.colorRes = colorRes;
    }
}
