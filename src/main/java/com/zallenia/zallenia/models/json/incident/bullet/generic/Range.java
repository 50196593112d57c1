package com.zallenia.zallenia.models.json.incident.bullet.generic;

import com.zallenia.zallenia.utilities.DateTimeUtils;

import java.util.Formatter;

public class Range<T> {
    public T start;
    public T end;

    /**
     * A simple helper class for representing a range between two values.
     *
     * @param start The start of the range.
     * @param end   The end of the range.
     */
    public Range(T start, T end) {
        this.start = start;
        this.end = end;
    }

    // Used for marshalling
    public Range() {
    }

    /**
     * Long values are treated as timestamps and formatted as dates; anything else prints through
     * its own toString.
     */
    @Override
    public String toString() {
        // Only start's type is checked, so when start is a Long, end must be a Long or null too,
        // or the cast throws ClassCastException. A null start prints through the plain branch as
        // "null - ...".
        if(this.start instanceof  Long) {
            // Timestamp
            Long startTS = (Long) this.start;
            Long endTS = (Long) this.end;
            return new Formatter().format("%s - %s",
                    DateTimeUtils.formatTimestamp(startTS),
                    DateTimeUtils.formatTimestamp(endTS)).toString();
        } else {
            return new Formatter().format("%s - %s",
                    this.start,
                    this.end).toString();
        }
    }
}
