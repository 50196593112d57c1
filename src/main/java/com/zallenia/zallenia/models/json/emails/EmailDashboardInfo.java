/*
 * Holds the email dashboard response that Gson fills through the SerializedName keys, and turns it
 * into data the dashboard screen can draw. EmailDashboardInfoMapper reads each nullable section in
 * turn and builds one EmailDashboardInfoToDisplay. Summary reports become action-summary rows.
 * Graph stats become graph cards with a current total, a previous-period total and a change
 * percent. User anomalies and data-loss entries become top-in-category rows, and the top actions
 * report becomes a fixed list of five actions. The nested value classes mirror single JSON
 * objects, and their equals and hashCode compare filter arrays by content. withGraphStats copies
 * the instance with only the graph section replaced.
 */
package com.zallenia.zallenia.models.json.emails;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.util.Pair;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.emails.EmailsDashboardFragment;
import com.zallenia.zallenia.ui.views.email.EmailActionsSummaryView;
import com.zallenia.zallenia.ui.views.email.EmailActivityGraphView;
import com.zallenia.zallenia.ui.views.email.EmailTopInCategoryView;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

/**
 * The model class for the email dashboard info.
 */
@GsonSerializable
public class EmailDashboardInfo {

    /**
     * Category key to its summary report; a LinkedHashMap so rows come out in insertion order. The
     * constructor copies into a new LinkedHashMap, which keeps the iteration order of the map it
     * is given.
     */
    @SerializedName("summary")
    @Nullable
    private LinkedHashMap<String, EmailDashboardSummaryReport> summaryReports;

    /**
     * When null, the mapper gives an empty top-actions list instead of null.
     */
    @SerializedName("actionSummary")
    @Nullable
    private EmailDashboardTopActionsReport topActionsReport;

    /**
     * Outer key names one graph ("inbound", "outbound" or a dash key); each inner map holds that
     * graph's points. When null or empty, the mapper yields only the add-new-graph entry.
     */
    @SerializedName("dashStats")
    @Nullable
    private LinkedHashMap<String, Map<String, EmailGraphEntry>> graphStats;

    /**
     * Keyed by the value the mapper passes as the first argument of each TopUserAnomalyInfo. When
     * null or empty, the mapper returns null rather than an empty list.
     */
    @SerializedName("userAnomaly")
    @Nullable
    private Map<String, EmailUserAnomaly> userAnomalies;

    /**
     * Same shape and null/empty handling as userAnomalies, but feeds TopDataLossInfo rows.
     */
    @SerializedName("dataLoss")
    @Nullable
    private Map<String, EmailDataLoss> dataLossInfo;

    /**
     * Used both to title graphs whose key matches a DashKey key and, unchanged, as part of the
     * display object.
     */
    @SerializedName("legalDashKeys")
    @Nullable
    private List<DashKey> dashKeys;


    /**
     * Maps the json object to a Dashboard Info suitable for display.
     */
    public static class EmailDashboardInfoMapper {

        /**
         * Transforms a dashboard json object into user interface compatible information.
         *
         * @param emailDashboardInfo the json object extracted from the response.
         * @return a copy of the object suitable for UI display.
         */
        public static EmailDashboardInfoToDisplay dashboardInfoToEmailDashboardInfoToDisplay(EmailDashboardInfo emailDashboardInfo) {
            // Argument order must match EmailDashboardInfoToDisplay's constructor. The summary,
            // anomaly and data-loss lists may be null. The graph list always has at least one
            // item, and the top-actions list is empty rather than null when the report is missing.
            // Fields are read directly, so a null argument throws NullPointerException.
            return new EmailDashboardInfoToDisplay(
                    mapEmailActionSummaryInfos(emailDashboardInfo),
                    mapEmailGraphDisplayData(emailDashboardInfo),
                    emailDashboardInfo.dashKeys,
                    mapTopUserAnomaliesDisplayData(emailDashboardInfo),
                    mapTopLossDisplayData(emailDashboardInfo),
                    emailDashboardInfo.topActionsReport == null ? new ArrayList<>() : emailDashboardInfo.topActionsReport.toTopActionsList());
        }

        /**
         * Calculates volume from graph entry data.
         *
         * @param map with the graph data.
         * @return volume.
         */
        private static int getGraphVolume(Map<String, EmailGraphEntry> map) {
            // Adds the volume of every point in one graph, giving the current-period total; an
            // empty map gives 0. mapToInt unboxes the Integer stream produced by map.
            return map.values()
                    .stream()
                    .map(entry -> entry.volume)
                    .mapToInt(i -> i)
                    .sum();
        }

        /**
         * Calculates the change percent.
         *
         * @param oldGraphVolume the old volume value.
         * @param newGraphVolume the most recent volume value.
         * @return the change in percentage.
         */
        private static int getChangePercent(int oldGraphVolume, int newGraphVolume) {
            // Both zero gives 0. A new value of zero (old nonzero) gives -100, and an old value of
            // zero (new nonzero) gives 100, so the division below never divides by zero. Otherwise
            // it is the rounded relative change: old 80, new 100 gives (1.25 - 1) * 100 = 25; old
            // 200, new 50 gives -75; old 3, new 4 gives 33.33, which rounds to 33.
            return oldGraphVolume == 0 || newGraphVolume == 0
                    ? oldGraphVolume == 0 && newGraphVolume == 0
                    ? 0
                    : newGraphVolume == 0
                    ? -100
                    : 100
                    : Math.round((((float) newGraphVolume / oldGraphVolume) - 1.f) * 100.f);
        }

        /**
         * Sums the previous period volume of the graph entries.
         *
         * @param map with the entry graph data.
         * @return the previous period volume of entries.
         */
        private static int getGraphVolumeOld(Map<String, EmailGraphEntry> map) {
            // Same summation as getGraphVolume but over nLastPeriod, giving the previous-period
            // total that getChangePercent compares against.
            return map.values()
                    .stream()
                    .map(entry -> entry.nLastPeriod)
                    .mapToInt(i -> i)
                    .sum();
        }

        /**
         * Takes a dashboard json object and extracts the summary report information.
         *
         * @param emailDashboardInfo the json object extracted from the response.
         * @return the summary report.
         */
        @Nullable
        private static List<EmailActionsSummaryView.EmailActionSummaryInfo> mapEmailActionSummaryInfos(EmailDashboardInfo emailDashboardInfo) {
            // A missing section yields null, while an empty map yields an empty list.
            if (emailDashboardInfo.summaryReports == null) {
                return null;
            }
            List<EmailActionsSummaryView.EmailActionSummaryInfo> actionSummaryInfos = new ArrayList<>();
            // One row per category, in the map's insertion order. The period label is the literal
            // "7 days", not a string resource like the graph cards use. percentActioned stays a
            // double.
            emailDashboardInfo.summaryReports.forEach((key, value) -> actionSummaryInfos.add(new EmailActionsSummaryView.EmailActionSummaryInfo(
                    key,
                    "7 days",
                    value.total,
                    value.totalActioned,
                    value.percentActioned,
                    value.usersCount)));
            return actionSummaryInfos;
        }

        /**
         * Transforms a dashboard json object into user interface compatible information.
         *
         * @param emailDashboardInfo the json object extracted from the response to parse into graphs display data.
         * @return the graphs display information.
         */
        @NotNull
        private static List<EmailActivityGraphView.EmailActivityGraphDisplayData> mapEmailGraphDisplayData(EmailDashboardInfo emailDashboardInfo) {
            // Extra card identified by ADD_NEW_GRAPH_DATA_ID, with empty titles, zero counts and
            // no points. It is added at the end of the list under the conditions below.
            EmailActivityGraphView.EmailActivityGraphDisplayData addGraphFakeData = new EmailActivityGraphView.EmailActivityGraphDisplayData(
                    EmailDashboardInfoToDisplay.ADD_NEW_GRAPH_DATA_ID,
                    new Stringifiable.SerializableResourceOrStringStringifiable(""),
                    0,
                    0,
                    0,
                    new Stringifiable.SerializableResourceOrStringStringifiable(""),
                    null);

            // With no graph data, the result is a mutable list holding just the add-new-graph
            // entry.
            if (emailDashboardInfo.graphStats == null || emailDashboardInfo.graphStats.isEmpty()) {
                List<EmailActivityGraphView.EmailActivityGraphDisplayData> graphDisplayDataList = new ArrayList<>();
                graphDisplayDataList.add(addGraphFakeData);
                return graphDisplayDataList;
            }

            List<EmailActivityGraphView.EmailActivityGraphDisplayData> graphDisplayDataList = new ArrayList<>();
            // Builds one card per graph in graphStats iteration order; the lambda only appends to
            // a local list.
            emailDashboardInfo.graphStats.forEach((key, entry) -> {
                // Default title is the raw graph key; the branches below override it.
                Stringifiable.SerializableResourceOrStringStringifiable title = new Stringifiable.SerializableResourceOrStringStringifiable(key);

                // Title priority: "inbound" and "outbound" use string resources; any other key
                // takes the name of the first DashKey with an equal key; otherwise the raw key
                // stays. Example: key "t1" with DashKey(TAG, "t1", "Finance") gets the title
                // "Finance".
                if (key.equals("inbound")) {
                    title = Stringifiable.fromResource(R.string.age_action_inbound);
                } else if (key.equals("outbound")) {
                    title = Stringifiable.fromResource(R.string.age_action_outbound);
                } else if (emailDashboardInfo.dashKeys != null && emailDashboardInfo.dashKeys.stream()
                        .anyMatch(dashKey -> Objects.equals(dashKey.getKey(), key))) {
                    // anyMatch has already found a matching DashKey, so findFirst().get() cannot
                    // throw here.
                    title = new Stringifiable.SerializableResourceOrStringStringifiable(
                            emailDashboardInfo.dashKeys.stream()
                                    .filter(dashKey -> Objects.equals(dashKey.getKey(), key))
                                    .findFirst()
                                    .get()
                                    .getName());
                }

                // A null inner map counts as 0 for both totals and produces a null point list
                // below.
                int volume = entry == null ? 0 : getGraphVolume(entry);
                int oldVolume = entry == null ? 0 : getGraphVolumeOld(entry);
                // getChangePercent takes the old total first, then the new one. Each point becomes
                // a (timestamp, volume) pair in the inner map's iteration order.
                EmailActivityGraphView.EmailActivityGraphDisplayData graphDisplayData = new EmailActivityGraphView.EmailActivityGraphDisplayData(
                        key,
                        title,
                        volume,
                        oldVolume,
                        getChangePercent(oldVolume, volume),
                        Stringifiable.fromResource(R.string.emails_activity_time_period_7_days),
                        entry == null ? null : entry.values().stream().map(EmailGraphEntry::toDomainGraphEntry).collect(Collectors.toList()));
                graphDisplayDataList.add(graphDisplayData);
            });

            // A graph whose own key equals ADD_NEW_GRAPH_DATA_ID counts as the add-new-graph
            // entry, so no second one is appended.
            boolean alreadyHasAddNewGraph = graphDisplayDataList.stream().anyMatch(entry -> Objects.equals(entry.getDataSourceID(), EmailDashboardInfoToDisplay.ADD_NEW_GRAPH_DATA_ID));
            // The extra entry appears only when there are fewer than 5 cards. Four graphs give 5
            // items; five or more graphs get no extra item, so the list can grow past 5.
            if (graphDisplayDataList.size() < 5 && !alreadyHasAddNewGraph) {
                graphDisplayDataList.add(addGraphFakeData);
            }

            return graphDisplayDataList;
        }

        /**
         * Takes a dashboard json object and extracts top user anomalies information.
         *
         * @param emailDashboardInfo the json object extracted from the response.
         * @return a list of top user anomalies entry to display.
         */
        private static List<EmailTopInCategoryView.TopUserAnomalyInfo> mapTopUserAnomaliesDisplayData(EmailDashboardInfo emailDashboardInfo) {
            // Null or empty input returns null, unlike the graph mapper, which always returns a
            // list.
            if (emailDashboardInfo.userAnomalies == null || emailDashboardInfo.userAnomalies.isEmpty()) {
                return null;
            }
            // One row per map entry with the key first, then emails, attachments, total emails,
            // links and the filter array. The other anomaly counts are not carried over.
            return emailDashboardInfo.userAnomalies.entrySet()
                    .stream()
                    .map(anomaly -> new EmailTopInCategoryView.TopUserAnomalyInfo(
                            anomaly.getKey(),
                            anomaly.getValue().getNumberEmails(),
                            anomaly.getValue().getNumberAttachments(),
                            anomaly.getValue().getNumberTotalEmails(),
                            anomaly.getValue().getNumberLinks(),
                            anomaly.getValue().getFilterForSearchToExplore()))
                    .collect(Collectors.toList());
        }

        /**
         * Takes a dashboard json object and extracts top data loss information.
         *
         * @param emailDashboardInfo the json object extracted from the response.
         * @return a list of top data loss entry to display.
         */
        @Nullable
        private static List<EmailTopInCategoryView.TopDataLossInfo> mapTopLossDisplayData(EmailDashboardInfo emailDashboardInfo) {
            // Null or empty input returns null.
            if (emailDashboardInfo.dataLossInfo == null || emailDashboardInfo.dataLossInfo.isEmpty()) {
                return null;
            }
            // One row per entry: key, emails, attachments, total emails, recipients and the filter
            // array. Recipients sit where the anomaly rows carry links.
            return emailDashboardInfo.dataLossInfo.entrySet()
                    .stream()
                    .map(anomaly -> new EmailTopInCategoryView.TopDataLossInfo(
                            anomaly.getKey(),
                            anomaly.getValue().getnEmails(),
                            anomaly.getValue().getnAttachments(),
                            anomaly.getValue().getnTotalEmails(),
                            anomaly.getValue().getnRecipients(),
                            anomaly.getValue().getFilterForSearchToExplore()))
                    .collect(Collectors.toList());
        }
    }

    /**
     * An entry in the legalDashKeys list.
     */
    @Keep
    @GsonSerializable
    public static class DashKey {
        /**
         * Read from the JSON "type" key, which holds "tag" or "action" per the KeyType mapping.
         */
        @SerializedName("type")
        private KeyType keyType;
        /**
         * Compared with graph keys in mapEmailGraphDisplayData; name then becomes the graph title.
         */
        private String key;
        private String name;

        public DashKey(KeyType keyType, String key, String name) {
            this.keyType = keyType;
            this.key = key;
            this.name = name;
        }

        /**
         * No-argument constructor used when Gson creates the object before setting fields.
         */
        public DashKey() {
        }

        /**
         * Equal only for the exact same class with the same type, key and name; null fields
         * compare equal to null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DashKey dashKey = (DashKey) o;

            if (keyType != dashKey.keyType) return false;
            if (!Objects.equals(key, dashKey.key)) return false;
            return Objects.equals(name, dashKey.name);
        }

        @Override
        public int hashCode() {
            // Matches equals field for field; a null field contributes 0.
            int result = keyType != null ? keyType.hashCode() : 0;
            result = 31 * result + (key != null ? key.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            return result;
        }

        public String getKey() {
            return key;
        }

        public KeyType getKeyType() {
            return keyType;
        }

        public String getName() {
            return name;
        }

        @NonNull
        @Override
        public String toString() {
            return "DashKey{" +
                    "keyType=" + keyType +
                    ", key='" + key + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }

        /**
         * Types of the legalDashKeys entries.
         */
        @Keep
        @GsonSerializable
        public enum KeyType {
            /**
             * Maps the lowercase JSON strings onto the constants.
             */
            @SerializedName("tag")
            TAG,
            @SerializedName("action")
            ACTION
        }
    }

    /**
     * Describes a user anomaly for one user.
     */
    @GsonSerializable
    public static class EmailUserAnomaly {
        /**
         * Counts read from the anomaly JSON; only emails, total emails, links and attachments
         * reach the display rows.
         */
        @SerializedName("n_emails")
        protected int nEmails;
        @SerializedName("total_emails")
        protected int nTotalEmails;
        @SerializedName("n_last_period")
        protected int nLastPeriod;
        @SerializedName("n_last_week")
        protected int nLastWeek;
        @SerializedName("percentage")
        protected int percent;
        @SerializedName("n_links")
        protected int nLinks;
        @SerializedName("n_attachments")
        protected int nAttachments;
        /**
         * Filter pairs for exploring this entry's emails; passed to the display row as the same
         * array.
         */
        @SerializedName("filter")
        @Nullable
        protected EmailFilterQueryColumnAndValue[] filterForSearchToExplore;

        /**
         * Leaves filterForSearchToExplore null.
         */
        public EmailUserAnomaly(int nEmails, int nTotalEmails, int nLastPeriod, int nLastWeek, int percent, int nLinks, int nAttachments) {
            this.nEmails = nEmails;
            this.nTotalEmails = nTotalEmails;
            this.nLastPeriod = nLastPeriod;
            this.nLastWeek = nLastWeek;
            this.percent = percent;
            this.nLinks = nLinks;
            this.nAttachments = nAttachments;
        }

        public EmailUserAnomaly() {
        }

        /**
         * The filter arrays are compared by content with Arrays.equals, so separate arrays with
         * equal pairs still match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EmailUserAnomaly that = (EmailUserAnomaly) o;
            return nEmails == that.nEmails &&
                    nTotalEmails == that.nTotalEmails &&
                    nLastPeriod == that.nLastPeriod &&
                    nLastWeek == that.nLastWeek &&
                    percent == that.percent &&
                    nLinks == that.nLinks &&
                    nAttachments == that.nAttachments &&
                    Arrays.equals(filterForSearchToExplore, that.filterForSearchToExplore);
        }

        @Override
        public int hashCode() {
            // Objects.hash covers the ints, then the array's content hash is folded in with factor
            // 31, keeping hashCode consistent with equals.
            int result = Objects.hash(nEmails, nTotalEmails, nLastPeriod, nLastWeek, percent, nLinks, nAttachments);
            result = 31 * result + Arrays.hashCode(filterForSearchToExplore);
            return result;
        }

        @Nullable
        public EmailFilterQueryColumnAndValue[] getFilterForSearchToExplore() {
            return filterForSearchToExplore;
        }

        /**
         * The getNumber* getters expose the n-prefixed fields under longer names used by the
         * mapper.
         */
        public int getNumberAttachments() {
            return nAttachments;
        }

        public int getNumberEmails() {
            return nEmails;
        }

        public int getNumberLinks() {
            return nLinks;
        }

        public int getNumberTotalEmails() {
            return nTotalEmails;
        }

        /**
         * Omits the filter array from the text.
         */
        @NonNull
        @Override
        public String toString() {
            return "EmailUserAnomaly{" +
                    "nEmails=" + nEmails +
                    ", nTotalEmails=" + nTotalEmails +
                    ", nLastPeriod=" + nLastPeriod +
                    ", nLastWeek=" + nLastWeek +
                    ", percent=" + percent +
                    ", nLinks=" + nLinks +
                    ", nAttachments=" + nAttachments +
                    '}';
        }
    }

    /**
     * Describes a data loss for one user.
     */
    @GsonSerializable
    public static class EmailDataLoss {
        /**
         * n_rcpts is the recipient count, shown in data-loss rows.
         */
        @SerializedName("n_emails")
        protected int nEmails;
        @SerializedName("n_rcpts")
        protected int nRecipients;
        @SerializedName("n_attachments")
        protected int nAttachments;
        @SerializedName("total_emails")
        protected int nTotalEmails;
        @SerializedName("filter")
        @Nullable
        protected EmailFilterQueryColumnAndValue[] filterForSearchToExplore;

        /**
         * Leaves filterForSearchToExplore null.
         */
        public EmailDataLoss(int nEmails, int nRecipients, int nAttachments, int nTotalEmails) {
            this.nEmails = nEmails;
            this.nRecipients = nRecipients;
            this.nAttachments = nAttachments;
            this.nTotalEmails = nTotalEmails;
        }

        public EmailDataLoss() {
        }

        /**
         * Compares filter arrays by content, as EmailUserAnomaly does.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EmailDataLoss that = (EmailDataLoss) o;
            return nEmails == that.nEmails &&
                    nRecipients == that.nRecipients &&
                    nAttachments == that.nAttachments &&
                    nTotalEmails == that.nTotalEmails &&
                    Arrays.equals(filterForSearchToExplore, that.filterForSearchToExplore);
        }

        @Override
        public int hashCode() {
            // Content hash of the array keeps hashCode consistent with the Arrays.equals check
            // above.
            int result = Objects.hash(nEmails, nRecipients, nAttachments, nTotalEmails);
            result = 31 * result + Arrays.hashCode(filterForSearchToExplore);
            return result;
        }

        @Nullable
        public EmailFilterQueryColumnAndValue[] getFilterForSearchToExplore() {
            return filterForSearchToExplore;
        }

        public int getnAttachments() {
            return nAttachments;
        }

        public int getnEmails() {
            return nEmails;
        }

        public int getnRecipients() {
            return nRecipients;
        }

        public int getnTotalEmails() {
            return nTotalEmails;
        }

        @NonNull
        @Override
        public String toString() {
            // Omits the filter array from the text.
            return "EmailDataLoss{" +
                    "nEmails=" + nEmails +
                    ", nRecipients=" + nRecipients +
                    ", nAttachments=" + nAttachments +
                    ", nTotalEmails=" + nTotalEmails +
                    '}';
        }
    }

    /**
     * Describes a filter by a field and its value.
     */
    @GsonSerializable
    public static class EmailFilterQueryColumnAndValue {
        /**
         * One filter condition: apiFilter names the field, value holds what it must equal.
         */
        @SerializedName("apiFilter")
        protected String apiFilterID;
        @SerializedName("value")
        protected String apiFilterValue;

        public EmailFilterQueryColumnAndValue() {
        }

        public EmailFilterQueryColumnAndValue(String apiFilterID, String apiFilterValue) {
            this.apiFilterID = apiFilterID;
            this.apiFilterValue = apiFilterValue;
        }

        /**
         * Uses instanceof instead of a class check, so an instance of a subclass with the same two
         * strings is equal too.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof EmailFilterQueryColumnAndValue)) return false;
            EmailFilterQueryColumnAndValue that = (EmailFilterQueryColumnAndValue) o;
            return Objects.equals(apiFilterID, that.apiFilterID) && Objects.equals(apiFilterValue, that.apiFilterValue);
        }

        @Override
        public int hashCode() {
            return Objects.hash(apiFilterID, apiFilterValue);
        }

        public String getApiFilterID() {
            return apiFilterID;
        }

        public String getApiFilterValue() {
            return apiFilterValue;
        }

        @NonNull
        @Override
        public String toString() {
            return "EmailFilterQueryColumnAndValue{" +
                    "apiFilterID='" + apiFilterID + '\'' +
                    ", apiFilterValue='" + apiFilterValue + '\'' +
                    '}';
        }
    }

    /**
     * Describes an action count while specifying which filter entries to use to see its details.
     */
    @Keep
    @GsonSerializable
    public static class EmailDashboardActionSummaryItem {
        /**
         * Count read from the JSON "value" key.
         */
        @SerializedName("value")
        protected int count;
        @SerializedName("filter")
        @Nullable
        protected EmailFilterQueryColumnAndValue[] filterForSearchToExplore;

        /**
         * Stores the given array itself, so later changes to that array show through this item.
         */
        public EmailDashboardActionSummaryItem(int count,
                                               @Nullable EmailFilterQueryColumnAndValue[] filterForSearchToExplore) {
            this.count = count;
            this.filterForSearchToExplore = filterForSearchToExplore;
        }

        public EmailDashboardActionSummaryItem() {
        }

        /**
         * Equal when counts match and the filter arrays hold equal pairs in the same order.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EmailDashboardActionSummaryItem that = (EmailDashboardActionSummaryItem) o;
            return this.count == that.count &&
                    Arrays.equals(filterForSearchToExplore, that.filterForSearchToExplore);
        }

        @Override
        public int hashCode() {
            int result = Objects.hash(count);
            result = 31 * result + Arrays.hashCode(filterForSearchToExplore);
            return result;
        }

        public int getCount() {
            return count;
        }

        @NonNull
        @Override
        public String toString() {
            // Unlike the other toString methods here, includes the filter pairs via
            // Arrays.toString.
            return "EmailDashboardActionSummaryItem{" +
                    "count=" + count +
                    ", filterForSearchToExplore=" + Arrays.toString(filterForSearchToExplore) +
                    '}';
        }

        @Nullable
        public EmailFilterQueryColumnAndValue[] getFilterForSearchToExplore() {
            return filterForSearchToExplore;
        }
    }

    /**
     * The summary of the top actions shown in the Dashboard.
     */
    @GsonSerializable
    public static class EmailDashboardTopActionsReport {
        /**
         * Any of these five items can be null when its key is absent; toTopActionsList passes them
         * on as they are.
         */
        @SerializedName("hold")
        protected EmailDashboardActionSummaryItem numberHeldActions;
        @SerializedName("moveToJunk")
        protected EmailDashboardActionSummaryItem numberMoveToJunkActions;
        @SerializedName("attachment_actions")
        protected EmailDashboardActionSummaryItem numberAttachmentActions;
        @SerializedName("link_actions")
        protected EmailDashboardActionSummaryItem numberLinkActions;
        @SerializedName("other")
        protected EmailDashboardActionSummaryItem numberOtherActions;

        public EmailDashboardTopActionsReport(EmailDashboardActionSummaryItem numberHeldActions,
                                              EmailDashboardActionSummaryItem numberMoveToJunkActions,
                                              EmailDashboardActionSummaryItem numberAttachmentActions,
                                              EmailDashboardActionSummaryItem numberLinkActions,
                                              EmailDashboardActionSummaryItem numberOtherActions) {
            this.numberHeldActions = numberHeldActions;
            this.numberMoveToJunkActions = numberMoveToJunkActions;
            this.numberAttachmentActions = numberAttachmentActions;
            this.numberLinkActions = numberLinkActions;
            this.numberOtherActions = numberOtherActions;
        }

        public EmailDashboardTopActionsReport() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // instanceof check, so subclasses with equal items also compare equal.
            if (!(o instanceof EmailDashboardTopActionsReport)) return false;
            EmailDashboardTopActionsReport that = (EmailDashboardTopActionsReport) o;
            return Objects.equals(numberHeldActions, that.numberHeldActions) &&
                    Objects.equals(numberMoveToJunkActions, that.numberMoveToJunkActions) &&
                    Objects.equals(numberAttachmentActions, that.numberAttachmentActions) &&
                    Objects.equals(numberLinkActions, that.numberLinkActions) &&
                    Objects.equals(numberOtherActions, that.numberOtherActions);
        }

        @Override
        public int hashCode() {
            return Objects.hash(numberHeldActions, numberMoveToJunkActions, numberAttachmentActions, numberLinkActions, numberOtherActions);
        }

        /**
         * Builds the list of the top actions.
         * @return the top actions information to display.
         */
        public List<EmailsDashboardFragment.EmailTopActionInfo> toTopActionsList() {
            // Always five items in fixed order: hold, move to junk, attachment, link, other. Each
            // pairs a TopAction with its item, which may be null.
            return Stream.of(
                    new EmailsDashboardFragment.EmailTopActionInfo(EmailDashboardTopActionsReport.TopAction.HOLD_MESSAGE, numberHeldActions),
                    new EmailsDashboardFragment.EmailTopActionInfo(EmailDashboardTopActionsReport.TopAction.MOVE_JUNK, numberMoveToJunkActions),
                    new EmailsDashboardFragment.EmailTopActionInfo(EmailDashboardTopActionsReport.TopAction.ATTACHMENT_ACTIONS, numberAttachmentActions),
                    new EmailsDashboardFragment.EmailTopActionInfo(EmailDashboardTopActionsReport.TopAction.LINK_ACTIONS, numberLinkActions),
                    new EmailsDashboardFragment.EmailTopActionInfo(EmailDashboardTopActionsReport.TopAction.OTHER_ACTIONS, numberOtherActions))
                    .collect(Collectors.toList());
        }


        @NonNull
        @Override
        public String toString() {
            return "EmailDashboardTopActionsReport{" +
                    "numberHeldActions=" + numberHeldActions +
                    ", numberMoveToJunkActions=" + numberMoveToJunkActions +
                    ", numberAttachmentActions=" + numberAttachmentActions +
                    ", numberLinkActions=" + numberLinkActions +
                    ", numberOtherActions=" + numberOtherActions +
                    '}';
        }

        @Keep
        @GsonSerializable
        public enum TopAction implements Stringifiable {
            /**
             * Each constant carries the string resource used as its title.
             */
            HOLD_MESSAGE(R.string.email_top_action_hold),
            MOVE_JUNK(R.string.email_top_action_move_junk),
            ATTACHMENT_ACTIONS(R.string.email_top_action_attachment_actions),
            LINK_ACTIONS(R.string.email_top_action_link_actions),
            OTHER_ACTIONS(R.string.email_top_action_other);

            @StringRes
            private int titleRes;

            TopAction() {

            }

            TopAction(@StringRes int titleRes) {
                this.titleRes = titleRes;
            }

            /**
             * Resolves titleRes through the given Context, so the result follows the device
             * language.
             */
            @Override
            public String getLocalizedString(Context context) {
                return context.getString(this.titleRes);
            }
        }
    }

    /**
     * Point in the graph.
     */
    @GsonSerializable
    public static class EmailGraphEntry {
        /**
         * dtime is the point's timestamp, kept as a long.
         */
        @SerializedName("dtime")
        protected long timeStamp;
        @SerializedName("volume")
        protected int volume;
        @SerializedName("n_held")
        protected int nHeld;
        @SerializedName("n_junk")
        protected int nJunk;
        @SerializedName("n_other_actions")
        protected int nOtherActions;
        /**
         * Previous-period count; summed by getGraphVolumeOld to get the old total of a graph.
         */
        @SerializedName("n_last_period")
        protected int nLastPeriod;

        public EmailGraphEntry(long timeStamp, int volume, int nHeld, int nJunk, int nOtherActions, int nLastPeriod) {
            this.timeStamp = timeStamp;
            this.volume = volume;
            this.nHeld = nHeld;
            this.nJunk = nJunk;
            this.nOtherActions = nOtherActions;
            this.nLastPeriod = nLastPeriod;
        }

        public EmailGraphEntry() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EmailGraphEntry entry = (EmailGraphEntry) o;
            if (timeStamp != entry.timeStamp) return false;
            if (volume != entry.volume) return false;
            if (nHeld != entry.nHeld) return false;
            if (nJunk != entry.nJunk) return false;
            if (nOtherActions != entry.nOtherActions) return false;
            return nLastPeriod == entry.nLastPeriod;
        }

        @Override
        public int hashCode() {
            // Folds the long into an int the same way Long.hashCode does, then mixes in each int
            // field with factor 31.
            int result = (int) (timeStamp ^ (timeStamp >>> 32));
            result = 31 * result + volume;
            result = 31 * result + nHeld;
            result = 31 * result + nJunk;
            result = 31 * result + nOtherActions;
            result = 31 * result + nLastPeriod;
            return result;
        }

        public int getVolume() {
            return volume;
        }

        /**
         * Keeps only timestamp and volume; the held, junk and other-action counts are dropped from
         * the graph points.
         */
        public Pair<Long, Integer> toDomainGraphEntry() {
            return new Pair<>(timeStamp, volume);
        }

        @NonNull
        @Override
        public String toString() {
            return "EmailGraphEntry{" +
                    "timeStamp=" + timeStamp +
                    ", volume=" + volume +
                    ", nHeld=" + nHeld +
                    ", nJunk=" + nJunk +
                    ", nOtherActions=" + nOtherActions +
                    ", nLastPeriod=" + nLastPeriod +
                    '}';
        }
    }

    /**
     * Summary report of one category.
     */
    @GsonSerializable
    public static class EmailDashboardSummaryReport {
        /**
         * No SerializedName, so Gson reads it from the JSON key "total", matching the field name.
         */
        private int total;
        @SerializedName("total_actioned")
        private int totalActioned;
        /**
         * Stored as a double and passed to the summary row as is.
         */
        @SerializedName("percentage_actioned")
        private double percentActioned;
        @SerializedName("actioned_users_count")
        private int usersCount;

        /**
         * The int percentActioned is widened to double, so 42 is stored as 42.0.
         */
        public EmailDashboardSummaryReport(int total, int totalActioned, int percentActioned, int usersCount) {
            this.total = total;
            this.totalActioned = totalActioned;
            this.percentActioned = percentActioned;
            this.usersCount = usersCount;
        }

        public EmailDashboardSummaryReport() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof EmailDashboardSummaryReport)) return false;
            EmailDashboardSummaryReport that = (EmailDashboardSummaryReport) o;
            // Compares percentActioned with ==, unlike the boxed comparison that Objects.hash uses
            // in hashCode.
            return this.total == that.total && this.totalActioned == that.totalActioned &&
                    this.percentActioned == that.percentActioned &&
                    this.usersCount == that.usersCount;
        }

        @Override
        public int hashCode() {
            return Objects.hash(total, totalActioned, percentActioned, usersCount);
        }

        public int getTotal() {
            return total;
        }

        @NonNull
        @Override
        public String toString() {
            return "EmailDashboardSummaryReport{" +
                    "total=" + total +
                    ", totalActioned=" + totalActioned +
                    ", percentActioned=" + percentActioned +
                    ", usersCount=" + usersCount +
                    '}';
        }
    }

    /**
     * Default constructor for serialization.
     */
    public EmailDashboardInfo() {

    }

    /**
     * Constructs an email dashboard information object.
     *
     * @param summaryReports          the summary of the top category.
     * @param topActionsReport        the representation for the top actions.
     * @param emailCategoryStatsArray the graph stats to display.
     * @param userAnomalies           the list of users with anomalous behaviour.
     * @param dataLossInfo            the data loss information.
     * @param dashKeys                the legal dash keys (used to name graphs).
     */
    public EmailDashboardInfo(@Nullable Map<String, EmailDashboardSummaryReport> summaryReports,
                              @Nullable EmailDashboardTopActionsReport topActionsReport,
                              @Nullable Map<String, Map<String, EmailGraphEntry>> emailCategoryStatsArray,
                              @Nullable Map<String, EmailUserAnomaly> userAnomalies,
                              @Nullable Map<String, EmailDataLoss> dataLossInfo,
                              @Nullable List<DashKey> dashKeys) {
        // Copies summaryReports and graphStats into new LinkedHashMaps, keeping the given map's
        // iteration order. The anomaly map, data-loss map and dash-key list are stored by
        // reference.
        this.summaryReports = summaryReports == null ? null : new LinkedHashMap<>(summaryReports);
        this.topActionsReport = topActionsReport;
        this.graphStats = emailCategoryStatsArray == null ? null : new LinkedHashMap<>(emailCategoryStatsArray);
        this.userAnomalies = userAnomalies;
        this.dataLossInfo = dataLossInfo;
        this.dashKeys = dashKeys;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EmailDashboardInfo)) return false;
        // Compares all six sections with Objects.equals, so null sections match only null.
        EmailDashboardInfo that = (EmailDashboardInfo) o;
        return Objects.equals(summaryReports, that.summaryReports) &&
                Objects.equals(topActionsReport, that.topActionsReport) &&
                Objects.equals(graphStats, that.graphStats) &&
                Objects.equals(userAnomalies, that.userAnomalies) &&
                Objects.equals(dataLossInfo, that.dataLossInfo) &&
                Objects.equals(dashKeys, that.dashKeys);
    }

    @Override
    public int hashCode() {
        return Objects.hash(summaryReports, topActionsReport, graphStats, userAnomalies, dataLossInfo, dashKeys);
    }

    /**
     * @return the legal dash keys.
     */
    @Nullable
    public List<DashKey> getDashKeys() {
        // The getters return the stored objects themselves, not copies.
        return dashKeys;
    }

    /**
     * @return the data loss information.
     */
    @Nullable
    public Map<String, EmailDataLoss> getDataLossInfo() {
        return dataLossInfo;
    }

    /**
     * @return the graph entries of each graph.
     */
    @Nullable
    public Map<String, Map<String, EmailGraphEntry>> getGraphStats() {
        return graphStats;
    }

    /**
     * @return Map of summary reports by key
     */
    @Nullable
    public Map<String, EmailDashboardSummaryReport> getSummaryReports() {
        return summaryReports;
    }

    /**
     * @return the list of top actions wrapped in one object
     */
    @Nullable
    public EmailDashboardTopActionsReport getTopActionsReport() {
        return topActionsReport;
    }

    /**
     * Anomalous behaviour for users.
     *
     * @return list of anomalous user behaviour
     */
    @Nullable
    public Map<String, EmailUserAnomaly> getUserAnomalies() {
        return userAnomalies;
    }

    @NonNull
    @Override
    public String toString() {
        return "EmailDashboardInfo{" +
                "summaryReports=" + summaryReports +
                ", topActionsReport=" + topActionsReport +
                ", graphStats=" + graphStats +
                ", userAnomalies=" + userAnomalies +
                ", dataLossInfo=" + dataLossInfo +
                ", dashKeys=" + dashKeys +
                '}';
    }

    /**
     * Returns a new instance with graphStats replaced and the other sections shared, except
     * summaryReports, which the constructor copies again. A null argument leaves no graphs, so the
     * mapper shows only the add-new-graph entry.
     */
    public EmailDashboardInfo withGraphStats(Map<String, Map<String, EmailGraphEntry>> newGraphs) {
        return new EmailDashboardInfo(
                this.summaryReports,
                this.getTopActionsReport(),
                newGraphs,
                this.getUserAnomalies(),
                this.getDataLossInfo(),
                this.getDashKeys());
    }
}
