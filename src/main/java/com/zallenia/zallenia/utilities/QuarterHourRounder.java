/*
 * Snaps times to quarter-hour marks and converts between milliseconds and a float offset unit
 * worth three milliseconds, measured from a base time. quantizeOffset and quantizeOffsetByStep
 * convert an offset to milliseconds, round it or step it, and convert it back. All rounding goes
 * through one static UTC Calendar, which is reset from each input before use.
 */
package com.zallenia.zallenia.utilities;

import java.util.Calendar;

public class QuarterHourRounder {
    private static Calendar calendar = DateTimeUtils.utcCalendar();

    public static float quantizeOffset(float offset, boolean roundUp, long baseTime) {
        long realTime = unitsToMillis(offset, baseTime);
        realTime = roundToQuarterHour(realTime, roundUp);
        return millisToUnits(realTime, baseTime);
    }

    public static float quantizeOffsetByStep(float offset, boolean roundUp, long baseTime, int roundingField) {
        long realTime = unitsToMillis(offset, baseTime);
        realTime = stepQuarterHour(realTime, roundUp, roundingField);
        return millisToUnits(realTime, baseTime);
    }

    public static long roundToQuarterHour(long time, boolean roundUp) {
        calendar.setTimeInMillis(time);
        // Seconds and milliseconds are zeroed first, so 10:00:30 rounded up stays at 10:00.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int activeMinutes = calendar.get(Calendar.MINUTE) ;

        if (roundUp) {
            // For example, 10:07 rounds up to 10:15 and down to 10:00. 10:53 rounds up to minute
            // 60, which the lenient Calendar rolls over to 11:00.
            calendar.set(Calendar.MINUTE, (int) (Math.ceil(activeMinutes / 15.0) * 15.0));
        } else {
            calendar.set(Calendar.MINUTE, (int) (Math.floor(activeMinutes / 15.0) * 15.0));
        }

        return calendar.getTime().getTime();
    }

    /**
     * For example, stepping up from 10:07 with Calendar.HOUR_OF_DAY rounds to 10:15 and then adds
     * an hour, giving 11:15.
     */
    public static long stepQuarterHour(long seedTime, boolean up, int roundingField) {
        // Round to the quarter hour in the stepping direction, then step one unit of the given field
        long rounded = roundToQuarterHour(seedTime, up);
        calendar.setTimeInMillis(rounded);

        if (up) {
            calendar.add(roundingField, 1);
        } else {
            calendar.add(roundingField, -1);
        }

        return calendar.getTime().getTime();
    }

    /**
     * For example, 9000 ms after base is 3000 units.
     */
    public static float millisToUnits(long millis, long base) {
        return (float) (millis - base) / 3f;
    }

    public static long unitsToMillis(float offset, long base) {
        // The cast truncates toward zero, so a fractional unit loses under one millisecond.
        return base + (long) (offset * 3f);
    }
}
