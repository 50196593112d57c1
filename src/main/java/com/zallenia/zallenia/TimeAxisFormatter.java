/*
 * Turns chart axis values into two-line labels showing month and day, then hour and minute. Each
 * value is first quantized by QuarterHourRounder relative to the base time, then converted to
 * epoch milliseconds, loaded into the formatter's calendar and formatted.
 */
package com.zallenia.zallenia;

import android.annotation.SuppressLint;

import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.QuarterHourRounder;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formats chart axis values as dates and times
 */
public class TimeAxisFormatter extends ValueFormatter {
        private long baseTime;
        private long spanMillis;
        private Calendar calendar;

        /**
         * baseTime is the origin that getFormattedValue uses both to quantize an axis value and to
         * convert it to milliseconds.
         */
        TimeAxisFormatter(long baseTime, long spanMillis) {
            this.baseTime = baseTime;
            this.spanMillis = spanMillis;
            this.calendar = DateTimeUtils.utcCalendar();
        }

        @Override
        public String getFormattedValue(float value){
            // Snaps the raw axis value against baseTime before conversion, with the false flag
            // passed through unchanged.
            value = QuarterHourRounder.quantizeOffset(value, false, baseTime);

            // A new formatter is built on every call, using the default locale; the newline in the
            // pattern puts the date above the time.
            @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("MMM dd\nHH:mm", Locale.getDefault());
            long millis = QuarterHourRounder.unitsToMillis(value, baseTime);
            calendar.setTimeInMillis( millis );
            return format.format(calendar.getTime());
        }
    }
