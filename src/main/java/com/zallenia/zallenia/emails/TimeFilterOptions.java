package com.zallenia.zallenia.emails;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Options for the internal time filter.
 */
public class TimeFilterOptions {
    public static String timeFilterId = "app::internal::time_filter_options";

    /**
     * Returns the app's internal filters, currently only the time filter.
     */
    public static List<EmailAPIFilter> getTimeFilters(Context context) {
        List<EmailAPIFilter> timeFilters = new ArrayList<>();

        // The choices are computed when this list is built, so the weekday entries reflect the
        // current date. The label string is passed twice.
        EmailAPIFilter timeFilter = new EmailAPIFilter(
                timeFilterId,
                false,
                null,
                context.getString(R.string.age_internal_filter_time_label),
                context.getString(R.string.age_internal_filter_time_label),
                context.getString(R.string.age_internal_filter_time_description),
                EmailAPIFilter.Type.TEXT_ENUM,
                null,
                null,
                TimeFilterOption.getFilterValues(context),
                null,
                true,
                -1.0
        );
        timeFilters.add(timeFilter);

        return timeFilters;
    }

    /**
     * Each option has an internal id, which is stored as the filter value, plus a label and a time
     * range. Weekday labels come from the locale; all other labels come from resources.
     */
    public enum TimeFilterOption implements Stringifiable {
        MONDAY("monday", new WeekdayLabel(Calendar.MONDAY), new DayOfWeekRange(Calendar.MONDAY)),
        TUESDAY("tuesday", new WeekdayLabel(Calendar.TUESDAY), new DayOfWeekRange(Calendar.TUESDAY)),
        WEDNESDAY("wednesday", new WeekdayLabel(Calendar.WEDNESDAY), new DayOfWeekRange(Calendar.WEDNESDAY)),
        THURSDAY("thursday", new WeekdayLabel(Calendar.THURSDAY), new DayOfWeekRange(Calendar.THURSDAY)),
        FRIDAY("friday", new WeekdayLabel(Calendar.FRIDAY), new DayOfWeekRange(Calendar.FRIDAY)),
        SATURDAY("saturday", new WeekdayLabel(Calendar.SATURDAY), new DayOfWeekRange(Calendar.SATURDAY)),
        SUNDAY("sunday", new WeekdayLabel(Calendar.SUNDAY), new DayOfWeekRange(Calendar.SUNDAY)),

        /**
         * Runs from midnight yesterday to midnight today. For example, a call at 15:00 on the 10th
         * gives 00:00 on the 9th to 00:00 on the 10th.
         */
        YESTERDAY("yesterday", R.string.age_internal_filter_time_item_label_yesterday, () -> getYesterdayBounds()),
        /**
         * Runs from local midnight today until the moment of the call.
         */
        TODAY("today", R.string.age_internal_filter_time_item_label_today, new AbstractTimeRange() {
            @Override
            public long getStartTime() {
                Calendar calendar = Calendar.getInstance();
                // set to "today" at midnight
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                return calendar.getTimeInMillis();
            }
        }),

        /**
         * Hour and day options subtract fixed milliseconds. For example, 3 days is 259,200,000 ms.
         */
        LAST_HOUR("lastHour", R.string.age_internal_filter_time_item_label_last_hour, new DurationRange(1, TimeUnit.HOURS)),
        LAST_6_HOUR("last6Hour", R.string.age_internal_filter_time_item_label_last_6_hour, new DurationRange(6, TimeUnit.HOURS)),
        LAST_12_HOUR("last12Hour", R.string.age_internal_filter_time_item_label_last_12_hour, new DurationRange(12, TimeUnit.HOURS)),
        LAST_24_HOUR("last24Hour", R.string.age_internal_filter_time_item_label_last_24_hour, new DurationRange(24, TimeUnit.HOURS)),


        LAST_3_DAY("last3Days", R.string.age_internal_filter_time_item_label_last_3_days, new DurationRange(3, TimeUnit.DAYS)),
        LAST_7_DAY("last7Days", R.string.age_internal_filter_time_item_label_last_7_days, new DurationRange(7, TimeUnit.DAYS)),
        /**
         * Week options subtract calendar weeks, keeping the wall-clock time across daylight saving
         * changes.
         */
        LAST_2_WEEKS("last2Weeks", R.string.age_internal_filter_time_item_label_last_2_weeks, new CalendarOffsetRange(2, Calendar.WEEK_OF_YEAR)),
        LAST_4_WEEKS("last4Weeks", R.string.age_internal_filter_time_item_label_last_4_weeks, new CalendarOffsetRange(4, Calendar.WEEK_OF_YEAR));

        /** Unique id of the option */
        private String internalId;
        /** Text to show in the UI */
        private Stringifiable label;
        /** Defines from and to date that is used to set bounds for the search */
        private TimeRange range;

        TimeFilterOption(String internalId, @StringRes int labelResourceId, TimeRange range) {
            this(internalId, Stringifiable.fromResource(labelResourceId), range);
        }

        TimeFilterOption(String internalId, Stringifiable label, TimeRange range) {
            this.internalId = internalId;
            this.label = label;
            this.range = range;
        }

        /**
         * Finds the weekday option for the given day of week, or null if there is none.
         */
        protected static TimeFilterOption findByDayOfWeek(int dayOfWeek) {
            // Returns the first match; each weekday has exactly one option.
            for(TimeFilterOption filter : TimeFilterOption.values()) {
                if (filter.range instanceof DayOfWeekRange) {
                    if (dayOfWeek == ((DayOfWeekRange)filter.range).dayOfWeek) {
                        return filter;
                    }
                }
            }

            return null;
        }

        private static boolean isRelative(TimeFilterOption option) {
            return !(option.range instanceof DayOfWeekRange);
        }

        private static EmailAPIFilter.TextEnumValue convertToTextEnumValue(Context context, TimeFilterOption option) {
            return option.toTextEnumValue(context);
        }

        private static EmailAPIFilter.TextEnumValue[] createArray(int size) {
            return new EmailAPIFilter.TextEnumValue[size];
        }

        /**
         * Returns the selectable values: the weekdays of three and two days ago, followed by all
         * options that are not weekdays.
         */
        public static EmailAPIFilter.TextEnumValue[] getFilterValues(Context context) {
            // Example: on a Friday, two days ago is Wednesday and three days ago is Tuesday. The
            // list then starts Tuesday, Wednesday, followed by yesterday, today and the duration
            // options. Yesterday and today are relative options, so weekdays one day back and
            // today are not repeated.
            Calendar cal = Calendar.getInstance();
            // Find the day of week two days ago and three days ago
            cal.add(Calendar.DAY_OF_WEEK, -2);
            int minusTwoDaysDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            cal.add(Calendar.DAY_OF_WEEK, -1);
            int minusThreeDaysDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // The older day comes first.
            int[] daysOfWeek = new int[] {minusThreeDaysDayOfWeek, minusTwoDaysDayOfWeek};

            List<TimeFilterOption> filterOptions = new ArrayList<>();

            // of whichever day's of week (calculated above) find the weekday option
            for (int currentDayOfWeek : daysOfWeek) {
                TimeFilterOption filterByDayOfWeek = TimeFilterOption.findByDayOfWeek(currentDayOfWeek);
                if (filterByDayOfWeek != null) {
                    filterOptions.add(filterByDayOfWeek);
                }
            }

            // add all the time filters that are not weekdays, in their declared order
            filterOptions.addAll(Arrays.stream(TimeFilterOption.values()).filter(o -> TimeFilterOption.isRelative(o)).collect(Collectors.toList()));

            return filterOptions.stream().map(o ->convertToTextEnumValue(context, o)).toArray(TimeFilterOption::createArray);
        }

        /**
         * Finds the option with the given internal id, falling back to {@link #LAST_7_DAY}.
         */
        public static TimeFilterOption fromInternalId(String internalId) {
            // An unknown or null id matches nothing and falls back to LAST_7_DAY. Any weekday
            // resolves, not only the two that are offered.
            for (TimeFilterOption option : TimeFilterOption.values()) {
                if (option.internalId.equals(internalId)) {
                    return option;
                }
            }
            return LAST_7_DAY;
        }

        /**
         * Converts this option into a text enum value with its id and localized label.
         */
        public EmailAPIFilter.TextEnumValue toTextEnumValue(Context context) {
            return new EmailAPIFilter.TextEnumValue(internalId, label.getLocalizedString(context));
        }

        @Override
        public String getLocalizedString(Context context) {
            return label.getLocalizedString(context);
        }

        public Pair<Long, Long> getBounds() {
            return range.getBounds();
        }

        public String getInternalId() {
            return internalId;
        }

        private static Pair getYesterdayBounds() {
            Calendar cal = Calendar.getInstance();
            // start today at midnight
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // remove one day
            cal.add(Calendar.DATE, -1);

            // The end is today's midnight, so the range is one calendar day. Across a daylight
            // saving change, that can be 23 or 25 hours.
            long startTime = cal.getTimeInMillis();
            // increase one day (back to midnight today)
            cal.add(Calendar.DATE, 1);
            long endTime = cal.getTimeInMillis();

            return new Pair<> (startTime, endTime);
        }
    }

    public static class WeekdayLabel implements Stringifiable {
        private int dayOfWeek;

        public WeekdayLabel(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        @Override
        public String getLocalizedString(Context context) {
            // Only the weekday name is formatted, so the rest of the date does not matter. The
            // name follows the default locale.
            Calendar cal = Calendar.getInstance();
            // move to given day of week
            cal.set(Calendar.DAY_OF_WEEK, this.dayOfWeek);

            SimpleDateFormat localizedFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
            return localizedFormat.format(new Date(cal.getTimeInMillis()));
        }
    }

    public static class DayOfWeekRange implements TimeRange {
        private int dayOfWeek;

        public DayOfWeekRange(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        @Override
        public Pair<Long, Long> getBounds() {
            // Walks back from today's midnight to the most recent matching day, taking at most six
            // steps. That day is today itself when today matches. For example, on a Wednesday,
            // Monday gives Monday 00:00 to Tuesday 00:00.
            Calendar cal = Calendar.getInstance();
            // start today at midnight
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // move to given day of week
            while(cal.get(Calendar.DAY_OF_WEEK) != this.dayOfWeek) {
                cal.add(Calendar.DAY_OF_WEEK, -1);
            }

            long startTime = cal.getTimeInMillis();
            // increase one day - go to the end of the dayOfWeek
            cal.add(Calendar.DATE, 1);
            long endTime = cal.getTimeInMillis();

            return new Pair<> (startTime, endTime);
        }
    }

    public static class CalendarOffsetRange extends AbstractTimeRange {
        private int amount;
        private int calendarField;

        public CalendarOffsetRange(int amount, int calendarField) {
            this.amount = amount;
            this.calendarField = calendarField;
        }

        @Override
        public long getStartTime() {
            // Starts from now, so the current time of day is kept. For example, two weeks before
            // now.
            Calendar cal = Calendar.getInstance();
            cal.add(this.calendarField, -this.amount);
            return cal.getTimeInMillis();
        }
    }

    // a simple time range, from now subtracting this amount of time (in a specified unit, like TimeUnit.DAYS).
    public static class DurationRange extends AbstractTimeRange {
        private long duration;
        private TimeUnit unit;

        public DurationRange(long duration, TimeUnit unit) {
            this.duration = duration;
            this.unit = unit;
        }

        @Override
        public long getStartTime() {
            // For example, 6 hours is 21,600,000 ms before now.
            return System.currentTimeMillis()-TimeUnit.MILLISECONDS.convert(this.duration, this.unit);
        }
    }

    // a time range from a computed start time until now
    public static abstract class AbstractTimeRange implements TimeRange {
        @Override
        public Pair<Long, Long> getBounds() {
            // The start is computed first; the end is the clock reading at the moment of the call.
            return new Pair<>(getStartTime(), System.currentTimeMillis());
        }

        public abstract long getStartTime();
    }

    // supplies the start and end bounds of a time range in milliseconds
    public interface TimeRange {
        /**
         * A pair of (start, end) in epoch milliseconds.
         */
        Pair<Long, Long> getBounds();
    }
}
