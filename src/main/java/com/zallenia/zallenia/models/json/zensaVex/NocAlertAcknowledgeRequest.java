package com.zallenia.zallenia.models.json.zensaVex;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Request to acknowledge a specific NOC alert.
 */
@GsonSerializable
public class NocAlertAcknowledgeRequest {

    /** An ID unique to this NOC alert that identifies it; not serialized */
    private transient String nocAlertID;

    /** Hostname of the appliance that this alert is meant to be changed in */
    private String hostname;

    /** ID of the child appliance in which we should change the NOC alert status */
    @SerializedName("child_id")
    private Long childID;

    /**
     * Specifies which group of NOC Alerts the NOC alert belongs to.
     */
    @SerializedName("name")
    private String nocAlertName;

    /** Name of the user to apply the NOC alert acknowledge tasks to */
    @SerializedName("username")
    private @Nullable String userToApplyTo;

    /**
     * Timeout of the action, in seconds.
     */
    @SerializedName("timeout")
    private Long actionTimeoutSeconds;

    /**
     * The task that the server is meant to do.
     */
    @SerializedName("task")
    private Task task;

    /**
     * Creates a request for the server to change the status of a NOC alert.
     * @param nocAlertID the unique ID of the NOC alert that the request is meant to change
     * @param hostname hostname of the appliance that this alert is meant to be changed in
     * @param childID child ID of the appliance that the NOC alert is meant to be changed in
     * @param nocAlertName specifies which group the NOC alert to be changed belongs to
     * @param userToApplyTo name of the user to apply the task to
     * @param actionTimeoutSeconds timeout of the action, in seconds
     * @param task the task that the server has to do
     */
    public NocAlertAcknowledgeRequest(String nocAlertID, String hostname, Long childID, String nocAlertName, @Nullable String userToApplyTo, Long actionTimeoutSeconds, Task task) {
        // nocAlertID is transient, so Gson leaves it out of the JSON body. It travels only through
        // getNocAlertID. The other fields go out under their @SerializedName keys, and hostname
        // under its own name.
        this.nocAlertID = nocAlertID;
        this.hostname = hostname;
        this.childID = childID;
        this.nocAlertName = nocAlertName;
        this.userToApplyTo = userToApplyTo;
        this.actionTimeoutSeconds = actionTimeoutSeconds;
        this.task = task;
    }

    /**
     * Gets the timeout of the action, in seconds.
     * @return the timeout of the action, in seconds
     */
    public Long getActionTimeoutSeconds() {
        return actionTimeoutSeconds;
    }

    /**
     * Gets the ID of the child appliance in which we should change the status of the NOC alert.
     * @return the ID of the child appliance in which we should change the status of the NOC alert
     */
    public Long getChildID() {
        return childID;
    }

    /**
     * Gets the DTAppliance hostname that the request is meant to apply to.
     * @return the DTAppliance hostname that the request is meant to apply to
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Gets the unique ID of the NOC alert.
     * @return the unique ID of the NOC alert
     */
    public String getNocAlertID() {
        // Not part of the serialized request, since the field is transient.
        return nocAlertID;
    }

    /**
     * Gets the group of the NOC alert that will have its status changed.
     * @return the group of the NOC alert that will have its status changed
     */
    public String getNocAlertName() {
        return nocAlertName;
    }

    /**
     * Gets the task that the server must apply to the NOC alert.
     * @return the task that the server must apply to the NOC alert
     */
    public Task getTask() {
        return task;
    }

    /**
     * Gets the name of the user that the task is applied to.
     * @return name of the user that the task is applied to
     */
    public @Nullable String getUserToApplyTo() {
        return userToApplyTo;
    }

    @Override
    public @NonNull String toString() {
        // Omits nocAlertID and shows only the fields that are serialized.
        return "NocAlertAcknowledgeRequest{" +
                "hostname='" + hostname + '\'' +
                ", childID=" + childID +
                ", nocAlertName='" + nocAlertName + '\'' +
                ", userToApplyTo='" + userToApplyTo + '\'' +
                ", actionTimeoutSeconds=" + actionTimeoutSeconds +
                ", task=" + task +
                '}';
    }

    /**
     * The wire form is the lowercase apiName, written and read by TaskAdapter rather than by
     * Gson's default use of constant names such as "ACKNOWLEDGE".
     */
    @GsonSerializable
    @JsonAdapter(Task.TaskAdapter.class)
    public enum Task {
        /**
         * Each apiName must match the server's spelling exactly, because reading compares whole
         * strings.
         */
        ACKNOWLEDGE("acknowledge"),
        UNACKNOWLEDGE("unacknowledge");

        public static class TaskAdapter extends TypeAdapter<Task> {

            @Override
            public void write(JsonWriter jsonWriter, Task task) throws IOException {
                // A null task is written as JSON null.
                if (task == null) {
                    jsonWriter.nullValue();
                } else {
                    jsonWriter.value(task.getApiName());
                }
            }

            @Override
            public Task read(JsonReader jsonReader) throws IOException {
                String apiName = jsonReader.nextString();
                if (apiName == null) {
                    return null;
                }
                // An unmatched name returns null instead of failing, so callers must allow for a
                // null task after reading.
                return Task.getFromAPIName(apiName);
            }
        }

        private String apiName;

        /**
         * Creates a value that names a task to be done by the server.
         * @param apiName name that the server uses to refer to this value
         */
        Task(String apiName) {
            this.apiName = apiName;
        }

        /**
         * Converts from the API name to the enum value. Returns null if the enum
         * can't be obtained.
         * @param apiName API name that the server uses to refer to the value
         * @return the corresponding enum value, or null if it's not found
         */
        public static @Nullable Task getFromAPIName(String apiName) {
            // Exact, case-sensitive match. A null name finds nothing and returns null.
            for (Task task : Task.values()) {
                if (Objects.equals(task.getApiName(), apiName)) {
                    return task;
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
    }
}
