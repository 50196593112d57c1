/*
 * A frame view that inflates a summary layout and fills it from an EmailActionSummaryInfo in
 * bind(). The info object holds raw counts and a percentage, formats the counts with locale
 * grouping, and compares by value across all six fields. bind() first sets the fields common to
 * every summary. It then picks titles, helper text and chart colour only for the exact titles
 * "inbound" or "outbound"; any other title leaves those views untouched.
 */
package com.zallenia.zallenia.ui.views.email;

import android.content.Context;
import android.icu.text.NumberFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.GsonSerializable;

import java.util.Locale;
import java.util.Objects;

import app.databinding.EmailActionsSummaryBinding;

import app.suggest.DiffCallbacks;

/**
 * A stylish, clean view, displaying key metrics for either inbound or outbound email actions.
 */
public class EmailActionsSummaryView extends ScopedFrameLayout  {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this view.
     */
    private final EmailActionsSummaryBinding binding;

    public EmailActionsSummaryView(
            @NonNull Context context,
            @Nullable AttributeSet attrs
    ) {
        super(context, attrs);

        binding = EmailActionsSummaryBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void bind(final EmailActionSummaryInfo info) {
        // Upper-cases the first character, e.g. "inbound" becomes "Inbound". A null or empty title
        // throws here. toUpperCase() uses Locale.ROOT, so the result does not depend on the device locale.
        binding.title.setText(getContext().getString(R.string.emails_summary_report_title, info.getTitle().substring(0,1).toUpperCase(Locale.ROOT) +
                info.getTitle().substring(1)));
        // Converts a 0–100 percentage into a fraction, for example 42.5 becomes 0.425. The float
        // cast makes this a floating-point division.
        binding.percentEmailsActioned.setThreatScore((float) info.getScorePercent() / 100);
        binding.percentTextValue.setText(info.getPercentTextValue(this.getContext()));
        binding.timeframeValue.setText(info.getTimeFrameFilter());
        binding.totalCountValue.setText(info.getNumberTotalCount());
        binding.numberActionedValue.setText(info.getNumberTotalActioned());
        binding.numberUsersValue.setText(info.getNumberUsersCount());

        // The comparison is case-sensitive, so "Inbound" matches neither branch.
        if (Objects.equals(info.getTitle(), "inbound")) {
            binding.numberActionedTitle.setText(
                    getContext().getString(R.string.emails_number_actioned_title)
            );

            binding.numberUsersTitle.setText(getContext().getString(R.string.emails_users_targeted_title));

            // Embeds the lower-cased actioned title into the helper template, so the helper
            // wording follows the label chosen above.
            binding.percentHelperText.setText(
                    getContext().getString(R.string.emails_actioned_helper, getContext().getString(R.string.emails_number_actioned_title).toLowerCase(Locale.ROOT))
            );

            binding.percentEmailsActioned.setCustomTrackColour(getContext().getResources().getColor(R.color.emailInboundChartColor, getContext().getTheme()));
        }

        else if (Objects.equals(info.getTitle(), "outbound")) {
            binding.numberActionedTitle.setText(
                    getContext().getString(R.string.emails_number_detected_title)
            );

            binding.numberUsersTitle.setText(getContext().getString(R.string.emails_users_responsible_title));

            binding.percentHelperText.setText(
                    getContext().getString(R.string.emails_actioned_helper, getContext().getString(R.string.emails_number_detected_title).toLowerCase(Locale.ROOT))
            );

            binding.percentEmailsActioned.setCustomTrackColour(getContext().getResources().getColor(R.color.emailOutboundChartColor, getContext().getTheme()));
        }
    }



    @Keep
    @GsonSerializable
    public static class EmailActionSummaryInfo implements DiffCallbacks<EmailActionSummaryInfo> {

        private String title;
        private String timeFrameFilter;
        private int count;
        private int totalActioned;
        private double percentActioned;
        private int usersCount;

        public EmailActionSummaryInfo(final String title, final String timeFrameFilter,
                                          final int requestCount, final int totalActioned,
                                          final double scorePercentage, final int usersCount) {
            this.title = title;
            this.timeFrameFilter = timeFrameFilter;
            this.count = requestCount;
            this.totalActioned = totalActioned;
            this.percentActioned = scorePercentage;
            this.usersCount = usersCount;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof EmailActionSummaryInfo)) return false;
            EmailActionSummaryInfo that = (EmailActionSummaryInfo) o;
            // Dereferences title and timeFrameFilter, so these must be non-null on this object.
            return count == that.count && totalActioned == that.totalActioned && percentActioned == that.percentActioned && usersCount == that.usersCount && title.equals(that.title) && timeFrameFilter.equals(that.timeFrameFilter);
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares, so equal objects get equal hashes.
            return Objects.hash(title, timeFrameFilter, count, totalActioned, percentActioned, usersCount);
        }

        /**
         * Both diff checks use full value equality, so areItemsTheSame and areContentsTheSame
         * always agree.
         */
        @Override
        public boolean areItemsTheSame(
                @NonNull EmailActionSummaryInfo oldItem,
                @NonNull EmailActionSummaryInfo newItem
        ) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(
                @NonNull EmailActionSummaryInfo oldItem,
                @NonNull EmailActionSummaryInfo newItem
        ) {
            return oldItem.equals(newItem);
        }

        /**
         * Leaves the strings null and the numbers zero; bind() on such an instance throws at the
         * title step.
         */
        public EmailActionSummaryInfo() {

        }

        /**
         * Uses the default locale's grouping, for example 12345 becomes "12,345" in an English
         * locale.
         */
        public String getNumberTotalActioned() {
            return NumberFormat.getIntegerInstance().format(totalActioned);
        }

        public String getNumberTotalCount() {
            return NumberFormat.getIntegerInstance().format(count);
        }

        public String getNumberUsersCount() {
            return NumberFormat.getIntegerInstance().format(usersCount);
        }

        public String getPercentTextValue(final Context context) {
            // The resource's format specifier decides how percentActioned is rounded and shown.
            return context.getResources().getString(R.string.emails_percent_actioned, percentActioned);
        }

        public double getScorePercent() {
            return percentActioned;
        }

        public String getTimeFrameFilter() {
            return timeFrameFilter;
        }

        public String getTitle() { return title; }

        @NonNull
        @Override
        public String toString() {
            return "EmailActionSummaryInfo{" +
                    "title='" + title + '\'' +
                    ", timeFrameFilter='" + timeFrameFilter + '\'' +
                    ", count=" + count +
                    ", totalActioned=" + totalActioned +
                    ", percentActioned=" + percentActioned +
                    ", usersCount=" + usersCount +
                    '}';
        }
    }
}
