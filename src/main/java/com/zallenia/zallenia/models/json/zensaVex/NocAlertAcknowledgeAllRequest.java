package com.zallenia.zallenia.models.json.zensaVex;

import com.zallenia.zallenia.utilities.GsonSerializable;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * Request to acknowledge all NOC alerts of a group.
 */
@GsonSerializable
public class NocAlertAcknowledgeAllRequest {

    /** Hostname of the appliance in which we should acknowledge all the NOC alerts */
    private String hostname;

    /** ID of the child appliance in which we should acknowledge all NOC alerts */
    @SerializedName("child_id")
    private Long childID;

    /** Name of the group of NOC alerts that the request applies to */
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
    private NocAlertAcknowledgeRequest.Task task;

    /** The new status of the NOC alert */
    @SerializedName("status")
    private NocAlert.Status status;

    /**
     * Creates a request for the server to acknowledge all NOC alerts.
     * @param hostname hostname of the appliance to change all alerts in
     * @param childID ID of the child appliance in which we should acknowledge all NOC alerts
     * @param nocAlertName specifies which group the NOC alerts belong to
     * @param userToApplyTo name of the user to apply the task to
     * @param actionTimeoutSeconds timeout of the action, in seconds
     * @param task the task that the server has to do
     * @param status the new status of the NOC alerts
     */
    public NocAlertAcknowledgeAllRequest(String hostname, Long childID, String nocAlertName, @Nullable String userToApplyTo, Long actionTimeoutSeconds, NocAlertAcknowledgeRequest.Task task, NocAlert.Status status) {
        // Values are stored as given. hostname is sent under its own field name, the rest under
        // their @SerializedName keys. childID is a Long here, although NocAlert holds an Integer,
        // so callers convert it. Unlike NocAlertAcknowledgeRequest, this request also sends the
        // target status. The task type is shared with that class.
        this.hostname = hostname;
        this.childID = childID;
        this.nocAlertName = nocAlertName;
        this.userToApplyTo = userToApplyTo;
        this.actionTimeoutSeconds = actionTimeoutSeconds;
        this.task = task;
        this.status = status;
    }

    /**
     * Gets the timeout of the action, in seconds.
     * @return the timeout of the action, in seconds
     */
    public Long getActionTimeoutSeconds() {
        // Seconds, sent under the "timeout" key; no range is enforced.
        return actionTimeoutSeconds;
    }

    /**
     * Gets the ID of the child appliance in which we should acknowledge all NOC alerts.
     * @return the ID of the child appliance in which we should acknowledge all NOC alerts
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
     * Gets the name of the NOC alert group that the request applies to.
     * @return the name of the NOC alert group that will have its status changed
     */
    public String getNocAlertName() {
        return nocAlertName;
    }

    /**
     * Gets the new status of the NOC alert.
     * @return the new status of the NOC alert
     */
    public NocAlert.Status getStatus() {
        return status;
    }

    /**
     * Gets the task that the server must apply to the NOC alerts.
     * @return the task that the server must apply to the NOC alerts
     */
    public NocAlertAcknowledgeRequest.Task getTask() {
        return task;
    }

    /**
     * Gets the name of the user that the task is applied to.
     * @return name of the user that the task is applied to
     */
    public @Nullable String getUserToApplyTo() {
        // Null means no username was given for the task.
        return userToApplyTo;
    }

    @Override
    public String toString() {
        // Lists every serialized field; keep it in step when fields are added.
        return "NocAlertAcknowledgeAllRequest{" +
                "hostname='" + hostname + '\'' +
                ", childID=" + childID +
                ", nocAlertName='" + nocAlertName + '\'' +
                ", userToApplyTo='" + userToApplyTo + '\'' +
                ", actionTimeoutSeconds=" + actionTimeoutSeconds +
                ", task=" + task +
                ", status=" + status +
                '}';
    }
}
