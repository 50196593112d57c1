package com.zallenia.zallenia.models.json.zensaVex;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.suggest.DiffCallbacks;
import app.suggest.HtmlMarkup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A NOC alert.
 */
@GsonSerializable
public class NocAlert implements DiffCallbacks<NocAlert> {

    /** Name of the Resolved status in the API */
    public static final String RESOLVED_STATUS_API_NAME = "Resolved";

    /** Hostname of the NOC alert's DTAppliance */
    private String hostname;

    /** IP address of the NOC alert's DTAppliance */
    @SerializedName("ip_address")
    private String ipAddress;

    /** ID of the child appliance that the NOC alert came from */
    @SerializedName("child_id")
    private @Nullable Integer childID;

    /** Number between 0 and 100 representing priority of the alert */
    private Integer priority; // 0-100

    /** The level of the alert's priority */
    @SerializedName("priority_level")
    private PriorityLevel priorityLevel;

    /** The alert's name in snake case (like this_is_an_example_of_a_snake_case_name) */
    @SerializedName("name")
    private String alertName;

    /** The alert's name in normal text format */
    @SerializedName("alert_name")
    private String alertNameInUserFriendlyFormat;

    /** The alert's current status */
    private Status status;

    /** The textual content of the alert */
    private String message;

    /**
     * If present, a list of
     * links to other parts of the Zallenia system
     */
    @SerializedName("hyperlinks")
    private List<Hyperlink> hyperlinks;

    /** If present, list of substrings that should be emphasized in the alert's message text */
    @SerializedName("emphasis")
    private List<String> substringsToEmphasizeInMessage;

    /**
     * The time in seconds when the alert's acknowledgement finishes
     */
    @SerializedName("acknowledge_timeout")
    private Double timeWhenAlertAcknowledgementFinishesSeconds;

    /**
     * Time in seconds when the alert was last updated
     */
    @SerializedName("last_updated")
    private Double lastUpdatedTimeSeconds;

    /**
     * The time in seconds when the alert last changed status: Acknowledge, Dismiss, etc
     */
    @SerializedName("last_updated_status")
    private Double lastStatusUpdatedTimeSeconds;

    /** A unique identifier for this alert */
    @SerializedName("uuid")
    private String uuid;

    /**
     * Creates a new alert based on incoming data.
     * @param hostname the hostname of this NOC alert's DTAppliance
     * @param ipAddress the IP address of this NOC alert's DTAppliance
     * @param childID ID of the child appliance that this NOC alert came from
     * @param priority number between 0 and 100 representing priority of this alert
     * @param priorityLevel The level of the alert's priority
     * @param alertName The alert's name in snake case (like this_is_an_example_of_a_snake_case_name)
     * @param alertNameInUserFriendlyFormat The alert's name in normal text format
     * @param status The alert's current status
     * @param message The textual content of the alert
     * @param substringsToEmphasizeInMessage If present, list of substrings that should be emphasized in the alert's message
     * @param timeWhenAlertAcknowledgementFinishesSeconds The time in seconds when the alert's acknowledgement finishes
     * @param lastUpdatedTimeSeconds Time in seconds when the alert was last updated
     * @param lastStatusUpdatedTimeSeconds The time in seconds when the alert last changed status: Acknowledge, Dismiss, etc
     * @param uuid A unique identifier for this alert
     */
    public NocAlert(String hostname, String ipAddress, @Nullable Integer childID, Integer priority, PriorityLevel priorityLevel, String alertName, String alertNameInUserFriendlyFormat, Status status, String message, List<String> substringsToEmphasizeInMessage, Double timeWhenAlertAcknowledgementFinishesSeconds, Double lastUpdatedTimeSeconds, Double lastStatusUpdatedTimeSeconds, String uuid) {
        // Values are stored as given with no checks. Priority is not clamped to 0–100, and the
        // emphasis list is kept by reference, so later changes to the caller's list show through
        // this alert.
        this.hostname = hostname;
        this.ipAddress = ipAddress;
        this.childID = childID;
        this.priority = priority;
        this.priorityLevel = priorityLevel;
        this.alertName = alertName;
        this.alertNameInUserFriendlyFormat = alertNameInUserFriendlyFormat;
        this.status = status;
        this.message = message;
        this.substringsToEmphasizeInMessage = substringsToEmphasizeInMessage;
        this.timeWhenAlertAcknowledgementFinishesSeconds = timeWhenAlertAcknowledgementFinishesSeconds;
        this.lastUpdatedTimeSeconds = lastUpdatedTimeSeconds;
        this.lastStatusUpdatedTimeSeconds = lastStatusUpdatedTimeSeconds;
        this.uuid = uuid;
    }

    /**
     * Used for GSON.
     */
    public NocAlert() {

    }

    /**
     * Adds <code>millis</code> milliseconds (in whole seconds) to <code>lastStatusUpdatedTimeSeconds</code> and <code>lastUpdatedTimeSeconds</code>
     * @param millis how many milliseconds to add to those timestamps
     */
    public void addToTimestamps(long millis) {
        // Both timestamps must be non-null, because unboxing a null Double throws
        // NullPointerException. If only lastUpdatedTimeSeconds is null, the status timestamp has
        // already moved when the exception is thrown.
        this.lastStatusUpdatedTimeSeconds += (millis / 1000);
        // Integer division drops leftover milliseconds toward zero, e.g. 2999 adds 2 s and -1500
        // adds -1 s.
        this.lastUpdatedTimeSeconds += (millis / 1000);
    }

    /**
     * Keep this field list in step with hashCode. It also backs areContentsTheSame, so a field not
     * compared here never counts as a content change.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and, unlike the getClass check in Hyperlink, also accepts
        // subclasses of NocAlert.
        if (!(o instanceof NocAlert)) return false;
        NocAlert alert = (NocAlert) o;
        return
                Objects.equals(hostname, alert.hostname) &&
                Objects.equals(ipAddress, alert.ipAddress) &&
                Objects.equals(childID, alert.childID) &&
                Objects.equals(priority, alert.priority) &&
                priorityLevel == alert.priorityLevel &&
                Objects.equals(alertName, alert.alertName) &&
                Objects.equals(alertNameInUserFriendlyFormat, alert.alertNameInUserFriendlyFormat) &&
                status == alert.status &&
                Objects.equals(message, alert.message) &&
                Objects.equals(substringsToEmphasizeInMessage, alert.substringsToEmphasizeInMessage) &&
                Objects.equals(timeWhenAlertAcknowledgementFinishesSeconds, alert.timeWhenAlertAcknowledgementFinishesSeconds) &&
                Objects.equals(lastUpdatedTimeSeconds, alert.lastUpdatedTimeSeconds) &&
                Objects.equals(lastStatusUpdatedTimeSeconds, alert.lastStatusUpdatedTimeSeconds) &&
                Objects.equals(uuid, alert.uuid);
    }

    /**
     * Must hash exactly the fields equals compares, so equal alerts share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                hostname,
                ipAddress,
                childID,
                priority,
                priorityLevel,
                alertName,
                alertNameInUserFriendlyFormat,
                status,
                message,
                substringsToEmphasizeInMessage,
                timeWhenAlertAcknowledgementFinishesSeconds,
                lastUpdatedTimeSeconds,
                lastStatusUpdatedTimeSeconds,
                uuid
        );
    }

    /**
     * Identity across list updates is the uuid alone; the receiver itself is not consulted. Two
     * alerts whose uuids are both null count as the same item.
     */
    @Override
    public boolean areItemsTheSame(@NonNull NocAlert oldItem, @NonNull NocAlert newItem) {
        return Objects.equals(oldItem.uuid, newItem.uuid);
    }

    /**
     * Full equality, so a changed timestamp, status or message counts as a content change even
     * when the uuid matches.
     */
    @Override
    public boolean areContentsTheSame(@NonNull NocAlert oldItem, @NonNull NocAlert newItem) {
        return oldItem.equals(newItem);
    }

    // Methods for display

    /**
     * Gets the name of the NOC alert in snake case.
     * @return the NOC alert's name in snake case
     */
    public String getAlertName() {
        return alertName;
    }

    /**
     * Gets the name of the NOC alert in user-friendly form.
     * @return the NOC alert's name in user-friendly form
     */
    public String getAlertNameInUserFriendlyFormat() {
        // Falls back to the snake-case name when no friendly name was sent; the result is still
        // null if both are absent.
        return alertNameInUserFriendlyFormat == null
                ? getAlertName()
                : alertNameInUserFriendlyFormat;
    }

    /**
     * Gets the ID of this NOC alert's child appliance.
     * @return ID of this NOC alert's child appliance, or null
     */
    public @Nullable Integer getChildID() {
        return childID;
    }

    /**
     * Gets the NOC alert's DTAppliance hostname.
     * @return NOC alert's DTAppliance hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Gets the list of hyperlinks included in the NOC alert.
     * @return the list of hyperlinks
     */
    @NotNull
    public List<Hyperlink> getHyperlinks() {
        // A missing list yields a new empty list on each call, so adding to it has no effect. A
        // present list is returned itself, and changes to it alter this alert.
        return hyperlinks == null
                ? new ArrayList<>()
                : hyperlinks;
    }

    /**
     * Gets NOC alert's DTAppliance IP address.
     * @return NOC alert's DTAppliance IP address
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Gets the time in Unix epoch millis in which the NOC alert changed status for the last time.
     * @return the time in Unix epoch millis in which the NOC alert changed status for the last time, or 0 if unknown
     */
    public long getLastStatusUpdatedTimeMillis() {
        // Fractional seconds are cut before scaling, e.g. 12.9 s gives 12000 ms, not 12900. 0 also
        // stands for unknown, so it cannot be told apart from the epoch itself.
        return lastStatusUpdatedTimeSeconds == null
                ? 0
                : lastStatusUpdatedTimeSeconds.longValue() * 1000;
    }

    /**
     * Gets the time in Unix epoch millis in which the NOC alert was last updated.
     * @return the time in Unix epoch millis in which the NOC alert was last updated, or 0 if unknown
     */
    public long getLastUpdatedTimeMillis() {
        // Same truncation and null-to-0 rule as getLastStatusUpdatedTimeMillis.
        return lastUpdatedTimeSeconds == null
                ? 0
                : lastUpdatedTimeSeconds.longValue() * 1000;
    }

    /**
     * Gets the message included in the NOC alert.
     * @return the message included in the NOC alert
     */
    @NotNull
    public String getMessage() {
        // Never null, so getMessageAsCustomHtml can run string replacements on it directly.
        return this.message == null
                ? ""
                : this.message;
    }

    /**
     * Gets priority of this NOC alert.
     * @return priority of this NOC alert (Int from 0-100)
     */
    public int getPriority() {
        // A missing priority reads as 0, the lowest value.
        return priority == null ? 0 : priority;
    }

    /**
     * Gets the fraction of priority of this NOC alert relative to 100.
     * @return fraction of priority of this NOC alert relative to 100
     */
    public float getPriorityFraction() {
        // Example: priority 75 gives 0.75f. Not clamped, so a priority outside 0–100 gives a
        // fraction outside 0–1.
        return getPriority() / 100.0f;
    }

    /**
     * Gets the level of priority of this NOC alert.
     * @return level of priority of this NOC alert
     */
    @NonNull
    public PriorityLevel getPriorityLevel() {
        // An unrecognised level name from the server is read as null by PriorityLevelAdapter, so
        // it also lands on INFORMATIONAL here.
        return priorityLevel == null
                ? PriorityLevel.INFORMATIONAL  // assume it's the least severe if the priority level isn't present
                : priorityLevel;
    }

    /**
     * Gets the level of priority of this NOC alert as a localized string.
     * @param context context to resolve the localized string
     * @return level of priority of this NOC alert as a localized string
     */
    @NonNull
    public String getPriorityLevelStringCapitalized(Context context) {
        return getPriorityLevel().getLocalizedString(context);
    }

    /**
     * Gets the current status of the NOC alert. Defaults to Inactive if it isn't present.
     * @return the current status of the NOC alert
     */
    @NonNull
    public Status getStatus() {
        // An unrecognised status name is read as null by StatusAdapter, so it also reports
        // INACTIVE here.
        return status == null
                ? Status.INACTIVE  // assume it's inactive (dismissed) if the status isn't present
                : status;
    }

    /**
     * Gets a list of substrings that should be emphasized in the NOC alert's message.
     * @return list of substrings that should be emphasized in the NOC alert's message
     */
    @NotNull
    public List<String> getSubstringsToEmphasizeInMessage() {
        // A present list comes back read-only, while a missing one gives a fresh mutable list.
        // Neither lets a caller change this alert's list.
        return substringsToEmphasizeInMessage == null
                ? new ArrayList<>()
                : Collections.unmodifiableList(substringsToEmphasizeInMessage);
    }

    /**
     * Gets the time in Unix epoch millis in which the alert's acknowledgement finishes.
     * @return the time in Unix epoch millis in which the alert's acknowledgement finishes, or null if not applicable
     */
    public @Nullable Long getTimeWhenAlertAcknowledgementFinishesMillis() {
        // Null means no acknowledgement window. Seconds are truncated before scaling, as in the
        // other time getters, e.g. 60.5 s gives 60000 ms.
        return timeWhenAlertAcknowledgementFinishesSeconds == null
                ? null
                : timeWhenAlertAcknowledgementFinishesSeconds.longValue() * 1000;
    }

    /**
     * Gets the uuid of the alert.
     * @return uuid of the alert
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Checks if the alert is active.
     * @return true if the alert is active, false otherwise
     */
    public boolean isActive() {
        // Reads the raw field, so a missing or unrecognised status is never active, in line with
        // getStatus defaulting to INACTIVE.
        return status == Status.ACTIVE;
    }

    // Setters

    /**
     * Sets this alert's status and the time in seconds when the alert's acknowledgement finishes.
     * @param status the new status for this alert
     * @param timeWhenAlertAcknowledgementFinishesSeconds the new timestamp in seconds
     */
    public void setStatus(Status status, @Nullable Double timeWhenAlertAcknowledgementFinishesSeconds) {
        // Status and acknowledgement end are always replaced together. Passing null for the time
        // clears it, and getTimeWhenAlertAcknowledgementFinishesMillis then returns null.
        this.status = status;
        this.timeWhenAlertAcknowledgementFinishesSeconds = timeWhenAlertAcknowledgementFinishesSeconds;
    }

    @Override
    public @NonNull String toString() {
        return "NocAlert{" +
                "hostname='" + hostname + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", childID=" + childID +
                ", priority=" + priority +
                ", priorityLevel=" + priorityLevel +
                ", alertName='" + alertName + '\'' +
                ", alertNameInUserFriendlyFormat='" + alertNameInUserFriendlyFormat + '\'' +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", substringsToEmphasizeInMessage=" + substringsToEmphasizeInMessage +
                ", timeWhenAlertAcknowledgementFinishesSeconds=" + timeWhenAlertAcknowledgementFinishesSeconds +
                ", lastUpdatedTimeSeconds=" + lastUpdatedTimeSeconds +
                ", lastStatusUpdatedTimeSeconds=" + lastStatusUpdatedTimeSeconds +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    /**
     * Builds the message with links and emphasis turned into markup. Every occurrence of each link
     * address is replaced. Addresses containing "/sysconfig" become colored link text with no
     * link; the others become an external link labelled with the link text. Pattern.quote makes
     * each search string match literally, not as a regular expression.
     */
    @NotNull
    public String getMessageAsCustomHtml(Context context) {
        String customHtmlMessage = getMessage();
        for (Hyperlink hyperlink : getHyperlinks()) {
            // Each hyperlink needs a non-null destination address, since shouldLinkToFromMobileApp
            // calls contains on it and would throw NullPointerException.
            if (!hyperlink.shouldLinkToFromMobileApp()) {
                // disabled links should be set as colored text, not links
                customHtmlMessage = customHtmlMessage.replaceAll(
                        Pattern.quote(hyperlink.getDestinationAddress()),
                        Matcher.quoteReplacement(AlertUtils.formatColoredTextRes(
                                context,
                                hyperlink.getLinkText(),
                                R.color.zalvoNorBlue
                        ))
                );
            }
            else {
                customHtmlMessage = customHtmlMessage.replaceAll(
                        Pattern.quote(hyperlink.getDestinationAddress()),
                        Matcher.quoteReplacement(HtmlMarkup.buildExtLink(hyperlink.getDestinationAddress(), hyperlink.getLinkText()))
                );
            }
        }
        // Runs after link substitution, so it searches the partly built markup. A substring that
        // also appears in an inserted link or its label is colored there too. Substrings are
        // applied in list order, and a later one can match markup added by an earlier one.
        for (String substringToEmphasize : getSubstringsToEmphasizeInMessage()) {
            customHtmlMessage = customHtmlMessage.replaceAll(
                    Pattern.quote(substringToEmphasize),
                    Matcher.quoteReplacement(AlertUtils.formatColoredTextRes(
                            context,
                            substringToEmphasize,
                            R.color.zalvoNorBlue
                    ))
            );
        }
        return customHtmlMessage;
    }

    /**
     * Hyperlink of other things in the app.
     */
    @GsonSerializable
    public static class Hyperlink {
        /**
         * JSON key "hyperlink" holds the address that getMessageAsCustomHtml searches for in the
         * message text.
         */
        @SerializedName("hyperlink")
        private String destinationAddress;

        /**
         * JSON key "button" holds the label shown in place of the address.
         */
        @SerializedName("button")
        private String linkText;

        /**
         * Used for GSON.
         */
        public Hyperlink() {

        }

        /**
         * Creates a Hyperlink based on incoming data.
         * @param destinationAddress destination address of the hyperlink
         * @param linkText text in its button
         */
        public Hyperlink(String destinationAddress, String linkText) {
            this.destinationAddress = destinationAddress;
            this.linkText = linkText;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Exact class match, unlike NocAlert.equals, which accepts subclasses.
            if (o == null || getClass() != o.getClass()) return false;
            Hyperlink hyperlink = (Hyperlink) o;
            return Objects.equals(destinationAddress, hyperlink.destinationAddress) && Objects.equals(linkText, hyperlink.linkText);
        }

        @Override
        public int hashCode() {
            return Objects.hash(destinationAddress, linkText);
        }

        /**
         * Gets the destination address of the hyperlink.<br>
         * NOTE: You should call <code>shouldLinkToFromMobileApp()</code>
         * before linking to it from the app.
         * @return destination address of the hyperlink
         */
        public String getDestinationAddress() {
            return destinationAddress;
        }

        /**
         * Gets the text that should appear in its button.
         * @return the text that should appear in its button
         */
        public String getLinkText() {
            return linkText;
        }

        /**
         * Checks if the hyperlink should be used within the mobile app.
         * <br>
         * In practice, it checks if the link address contains <code>"/sysconfig"</code>.
         * @return true if the address doesn't have "/sysconfig", false otherwise
         */
        public boolean shouldLinkToFromMobileApp() {
            // Plain case-sensitive substring test anywhere in the address. A null address throws
            // NullPointerException.
            return !getDestinationAddress().contains("/sysconfig");
        }

        @Override
        public @NonNull String toString() {
            return "Hyperlink{" +
                    "destinationAddress='" + destinationAddress + '\'' +
                    ", linkText='" + linkText + '\'' +
                    '}';
        }
    }

    /**
     * Current status of the NOC Alert.
     */
    @GsonSerializable
    @JsonAdapter(Status.StatusAdapter.class)
    public enum Status implements Stringifiable {
        /**
         * Each apiName must match the server's exact, case-sensitive spelling. INACTIVE displays
         * the dismissed string. RESOLVED's name must stay equal to RESOLVED_STATUS_API_NAME.
         */
        INACTIVE("Inactive", R.string.noc_status_dismissed),
        ACTIVE("Active", R.string.noc_status_active),
        ACKNOWLEDGED("Acknowledged", R.string.noc_status_acknowledged),
        RESOLVED("Resolved", R.string.noc_status_resolved);

        @Keep
        public static class StatusAdapter extends TypeAdapter<Status> {

            @Override
            public void write(JsonWriter jsonWriter, Status status) throws IOException {
                // A null status is written as JSON null.
                if (status == null) {
                    jsonWriter.nullValue();
                } else {
                    jsonWriter.value(status.getApiName());
                }
            }

            @Override
            public Status read(JsonReader jsonReader) throws IOException {
                String apiName = jsonReader.nextString();
                if (apiName == null) {
                    return null;
                }
                // Names that match no constant, including other casings, read as null instead of
                // throwing.
                return Status.getFromAPIName(apiName);
            }
        }

        private String apiName;

        @StringRes
        private int stringRes;

        /**
         * Creates a value that can be the status of a NOC Alert.
         * @param apiName name that the server uses to refer to this value
         * @param stringRes id for the string resource of this value
         */
        Status(String apiName, @StringRes int stringRes) {
            this.apiName = apiName;
            this.stringRes = stringRes;
        }

        /**
         * Converts from the API name to the enum value. Returns null if the enum
         * can't be obtained
         * @param apiName API name that the server uses to refer to the value
         * @return the corresponding enum value, or null if it's not found
         */
        public static @Nullable Status getFromAPIName(String apiName) {
            // Linear scan over the constants. A null argument matches none, because every constant
            // has a non-null name.
            for (Status status : Status.values()) {
                if (Objects.equals(status.getApiName(), apiName)) {
                    return status;
                }
            }
            return null;
        }

        /**
         * Gets the name that the server uses to refer to this value.
         * @return name that the server uses to refer to this value
         */
        public String getApiName() {
            return apiName;
        }

        /**
         * Gets a localized string given the app's context.
         * @param context context
         * @return localized string for this status
         */
        @Override
        public String getLocalizedString(Context context) {
            return context.getString(stringRes);
        }
    }


    /**
     * Severity of the NOC alert's priority.
     */
    @GsonSerializable
    @JsonAdapter(PriorityLevel.PriorityLevelAdapter.class)
    public enum PriorityLevel implements Stringifiable {
        /**
         * API names are lowercase, and getFromAPIName matches them exactly.
         */
        CRITICAL("critical"),
        HIGH("high"),
        MEDIUM("medium"),
        LOW("low"),
        INFORMATIONAL("informational");

        /**
         * Kept for the same reason as StatusAdapter.
         */
        @Keep
        public static class PriorityLevelAdapter extends TypeAdapter<PriorityLevel> {

            @Override
            public void write(JsonWriter jsonWriter, PriorityLevel priorityLevel) throws IOException {
                if (priorityLevel == null) {
                    jsonWriter.nullValue();
                } else {
                    jsonWriter.value(priorityLevel.getApiName());
                }
            }

            @Override
            public PriorityLevel read(JsonReader jsonReader) throws IOException {
                String apiName = jsonReader.nextString();
                if (apiName == null) {
                    return null;
                }
                // Unknown levels read as null, which getPriorityLevel reports as INFORMATIONAL.
                return PriorityLevel.getFromAPIName(apiName);
            }
        }

        private String apiName;

        /**
         * Creates a value that can be the priority level of a NOC Alert.
         * @param apiName name that the server uses to refer to this value
         */
        PriorityLevel(String apiName) {
            this.apiName = apiName;
        }

        /**
         * Converts from the API name to the enum value. Returns null if the enum
         * can't be obtained
         * @param apiName API name that the server uses to refer to the value
         * @return the corresponding enum value, or null if it's not found
         */
        public static @Nullable PriorityLevel getFromAPIName(String apiName) {
            for (PriorityLevel priorityLevel : PriorityLevel.values()) {
                if (Objects.equals(priorityLevel.getApiName(), apiName)) {
                    return priorityLevel;
                }
            }
            return null;
        }

        /**
         * Gets the name that the server uses to refer to this value.
         * @return name that the server uses to refer to this value
         */
        public String getApiName() {
            return apiName;
        }

        /**
         * Gets a localized string given the app's context.
         * @param context context
         * @return localized string for this priority level
         */
        @Override
        public String getLocalizedString(Context context) {
            switch (this) {
                case CRITICAL:
                    return context.getString(R.string.noc_alert_priority_critical);
                case HIGH:
                    return context.getString(R.string.noc_alert_priority_high);
                case MEDIUM:
                    return context.getString(R.string.noc_alert_priority_medium);
                case LOW:
                    return context.getString(R.string.noc_alert_priority_low);
                case INFORMATIONAL:
                    return context.getString(R.string.noc_alert_priority_info);
                // Only reached by a constant added without its own case, which would then display
                // as critical.
                default:
                    return context.getString(R.string.noc_alert_priority_critical);
            }
        }

        /**
         * Gets all values in the list.
         * @return all values in the list
         */
        public static List<PriorityLevel> allAsList() {
            // Declaration order, most to least severe. The list is fixed-size, so add or remove
            // throws UnsupportedOperationException. Each call wraps a fresh values() array, so set
            // only changes that copy.
            return Arrays.asList(values());
        }
    }
}
