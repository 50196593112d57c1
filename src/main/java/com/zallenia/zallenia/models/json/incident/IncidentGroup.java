package com.zallenia.zallenia.models.json.incident;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.base.AppServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.devices.DeviceSummary;
import app.incident.db.IncidentGroupEntity;
import app.zalvonor.IncidentGroupItem;
import solriria.DeviceStore;

/**
 * An AI-analyst incident group: the events it holds (reduced), the devices involved, its score,
 * category, time span and status. Times are epoch milliseconds.
 */
public class IncidentGroup {
    @SerializedName("id")
    private String id;

    @SerializedName("groupScore")
    private float groupThreatScore;

    @SerializedName("category")
    private String category;

    @SerializedName("start")
    private long startTimeMillis;

    @SerializedName("end")
    private long endTimeMillis;

    @SerializedName("active")
    private boolean active;

    @SerializedName("pinned")
    private boolean groupPinned;

    @SerializedName("acknowledged")
    private boolean acknowledged;

    @SerializedName("devices")
    private long[] devices;

    @SerializedName("initialDevices")
    private long[] initialDevices;

    @SerializedName("incidentEvents")
    private IncidentEventReducedDetail[] incidentEvents;

    @SerializedName("mitreTactics")
    private List<String> mitreTactics;

    @SerializedName("mergedGroupIds")
    private String[] mergedGroupIds;

    /**
     * The stored row: the columns the lists filter and sort on, and the whole group as JSON.
     */
    public IncidentGroupEntity getPersistentPropertiesEntity() {
        return new IncidentGroupEntity(id, groupThreatScore, category, startTimeMillis, endTimeMillis, active,
                AppServices.getGson().toJson(this), groupPinned, acknowledged);
    }

    /**
     * Groups the appliance merged into this one; their stored rows are removed.
     */
    public String[] getIDsOfGroupsMergedIntoThisOne() {
        return mergedGroupIds == null ? new String[0] : mergedGroupIds;
    }

    public String getId() {
        return id;
    }

    public float getGroupThreatScore() {
        return groupThreatScore;
    }

    public String getCategory() {
        return category;
    }

    public IncidentEvent.IncidentCategory getIncidentCategory() {
        return IncidentEvent.IncidentCategory.getForCategoryRawString(category);
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isGroupPinned() {
        return groupPinned;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public long[] getDevices() {
        return devices == null ? new long[0] : devices;
    }

    public long[] getInitialDevices() {
        return initialDevices == null ? new long[0] : initialDevices;
    }

    public IncidentEventReducedDetail[] getIncidentEvents() {
        return incidentEvents == null ? new IncidentEventReducedDetail[0] : incidentEvents;
    }

    public List<String> getMitreTactics() {
        return mitreTactics == null ? new ArrayList<>() : mitreTactics;
    }

    /** The earlier of the group's start and its events' starts. */
    public long getEarliestStartTimeOfGroupOrEvents() {
        long earliest = startTimeMillis;
        for (IncidentEventReducedDetail event : getIncidentEvents()) {
            if (event.getStartTimeMillis() > 0 && (earliest <= 0 || event.getStartTimeMillis() < earliest)) {
                earliest = event.getStartTimeMillis();
            }
        }
        return earliest;
    }

    /** The group with its devices' summaries and its stored metadata, read from the cache. */
    public IncidentGroupItem getWithDeviceInfos(Context context) {
        List<Long> ids = new ArrayList<>();
        Arrays.stream(getDevices()).forEach(ids::add);
        List<DeviceSummary> deviceInfos = DeviceStore.getDeviceInfos(context, ids);
        boolean read = AppServices.getRoomDb().getAppStateDaoHelper().isAcknowledged(id);
        return new IncidentGroupItem(deviceInfos == null ? new ArrayList<>() : deviceInfos, this,
                new IncidentGroupMetadata(id, read));
    }

    public IncidentGroup withUpdatedStatus(boolean acknowledged, boolean pinned) {
        IncidentGroup copy = copy();
        copy.acknowledged = acknowledged;
        copy.groupPinned = pinned;
        return copy;
    }

    public IncidentGroup withTimeAndEvents(long startTimeMillis, long endTimeMillis, IncidentEventReducedDetail[] events) {
        IncidentGroup copy = copy();
        copy.startTimeMillis = startTimeMillis;
        copy.endTimeMillis = endTimeMillis;
        copy.incidentEvents = events;
        return copy;
    }

    private IncidentGroup copy() {
        IncidentGroup copy = new IncidentGroup();
        copy.id = id;
        copy.groupThreatScore = groupThreatScore;
        copy.category = category;
        copy.startTimeMillis = startTimeMillis;
        copy.endTimeMillis = endTimeMillis;
        copy.active = active;
        copy.groupPinned = groupPinned;
        copy.acknowledged = acknowledged;
        copy.devices = devices;
        copy.initialDevices = initialDevices;
        copy.incidentEvents = incidentEvents;
        copy.mitreTactics = mitreTactics;
        return copy;
    }

    /** An event as its group lists it: id, title and start. */
    public static class IncidentEventReducedDetail {
        @SerializedName("uuid")
        private String uuid;

        @SerializedName("title")
        private String title;

        @SerializedName("start")
        private long startTimeMillis;

        public IncidentEventReducedDetail(String uuid, String title, long startTimeMillis) {
            this.uuid = uuid;
            this.title = title;
            this.startTimeMillis = startTimeMillis;
        }

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public long getStartTimeMillis() {
            return startTimeMillis;
        }

        public IncidentEventReducedDetail withStartTime(long startTimeMillis) {
            return new IncidentEventReducedDetail(uuid, title, startTimeMillis);
        }
    }
}
