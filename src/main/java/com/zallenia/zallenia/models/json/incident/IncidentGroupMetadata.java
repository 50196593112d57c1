package com.zallenia.zallenia.models.json.incident;

/** What this device keeps about an incident group beside the appliance's data. */
public class IncidentGroupMetadata {
    private final String groupId;
    private final boolean read;

    public IncidentGroupMetadata(String groupId, boolean read) {
        this.groupId = groupId;
        this.read = read;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isRead() {
        return read;
    }
}
