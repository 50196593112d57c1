package chart;

import com.github.mikephil.charting.data.Entry;
import com.zallenia.zallenia.utilities.QuarterHourRounder;

import java.util.Comparator;

/**
 * One breach on the device activity chart: x is its time as chart units from the origin (the
 * earliest breach), y its score from 0 to 100.
 */
public class BreachPoint {
    public static final Comparator<BreachPoint> TIMESTAMP_COMPARATOR = Comparator.comparingLong(BreachPoint::getTimestamp);
    public static final Comparator<Entry> ENTRY_COMPARATOR = (a, b) -> Float.compare(a.getX(), b.getX());

    private final long pushId;
    private final float score;
    private final long timestamp;
    private long origin;

    public BreachPoint(long pushId, float score, long timestamp) {
        this.pushId = pushId;
        this.score = score;
        this.timestamp = timestamp;
        this.origin = timestamp;
    }

    public long getPushId() {
        return pushId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setOrigin(long origin) {
        this.origin = origin;
    }

    public Entry toEntry() {
        return new Entry(QuarterHourRounder.millisToUnits(timestamp, origin), score);
    }

    /**
     * A chart entry matches the point drawn at the same x and y.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof Entry) {
            Entry entry = (Entry) other;
            return entry.getX() == QuarterHourRounder.millisToUnits(timestamp, origin) && entry.getY() == score;
        }
        return other instanceof BreachPoint && ((BreachPoint) other).pushId == pushId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(pushId);
    }
}
