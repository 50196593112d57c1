/*
 * Wraps one incident group with its device summaries and metadata so the incident list can show
 * it. The title, event ids and event titles come from the group. The primary device is picked from
 * the device list using the group's first initial device id. getTitle depends on getPrimaryDevice,
 * so a null or empty device list gives the generic incident title.
 */
package app.zalvonor;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.devices.DeviceSummary;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.models.json.incident.IncidentGroupMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class IncidentGroupItem
{
    /**
     * Device summaries for this group; getPrimaryDevice and getAllPairs walk this list in order,
     * and getPrimaryDevice treats null or empty as having no primary device.
     */
    public List<DeviceSummary> devices;

    private IncidentGroup group;
    /** The incident metadata for this incident */
    @NonNull
    private IncidentGroupMetadata metadata;

    /**
     * The extra count comes from the group's device array, not from the devices list. With 3 group
     * devices the extra count is 2 and the many-extra string is used; with 2 it is 1 and the
     * one-extra string is used; with 1 only the primary name is returned.
     */
    public String getTitle(Context context) {
        DeviceSummary primary = getPrimaryDevice();

        if (primary == null) {
            return "" + context.getString(R.string.title_incident);
        }

        if (group.getDevices().length > 1) {
            int extra = group.getDevices().length - 1;
            return (extra == 1)
                    ? context.getString(R.string.incident_group_name_multiple_device_one_extra, primary.name, extra)
                    : context.getString(R.string.incident_group_name_multiple_device_many_extra, primary.name, extra);
        } else {
            return primary.name;
        }

    }

    /**
     * Both event arrays read the group's event array in order, so index i in each refers to the
     * same event as long as the group is not replaced between the two calls.
     */
    public String[] getEventUuids() {
        return Arrays.stream(group.getIncidentEvents())
                .map(IncidentGroup.IncidentEventReducedDetail::getUuid)
                .collect(Collectors.toList())
                .toArray(new String[0]);
    }

    public String[] getEventTitles() {
        return Arrays.stream(group.getIncidentEvents())
                .map(IncidentGroup.IncidentEventReducedDetail::getTitle)
                .collect(Collectors.toList())
                .toArray(new String[0]);
    }

    /**
     * Falls back to the first listed device when the group has no initial devices or none matches.
     * For example, with devices [7, 9] and initial devices [9], device 9 is returned; with initial
     * devices [4], device 7 is returned.
     */
    @Nullable
    public DeviceSummary getPrimaryDevice() {
        if (devices == null || devices.size() < 1) {
            return null;
        }
        DeviceSummary primary = devices.get(0);

        if (group.getInitialDevices().length > 0) {
            long primaryDeviceId = group.getInitialDevices()[0];

            for (DeviceSummary device : devices) {
                if (device.deviceId == primaryDeviceId) {
                    primary = device;
                    break;
                }
            }
        }
        return primary;
    }

    public IncidentGroupItem(
            List<DeviceSummary> devices,
            IncidentGroup group,
            @NonNull IncidentGroupMetadata metadata
    )
    {
        this.devices = devices;
        this.group = group;
        this.metadata = metadata;
    }

    /**
     * Concatenates each device's history in list order; duplicate pairs across devices are kept.
     */
    public ArrayList<Pair<String, Long>> getAllPairs() {
        ArrayList<Pair<String, Long>> returnVal = new ArrayList<>();
        for (DeviceSummary device : devices) {
            returnVal.addAll(device.history);
        }
        return returnVal;
    }

    public boolean isAcknowledged() {
        return group.isAcknowledged();
    }

    public List<DeviceSummary> getDevices() {
        return devices;
    }

    /**
     * Get the metadata associated with this incident
     *
     * @return The metadata
     */
    @NonNull
    public IncidentGroupMetadata getMetadata()
    {
        return metadata;
    }

    public IncidentGroup getIncidentGroup() {
        return group;
    }

    public boolean isGroupPinned() {
        return group.isGroupPinned();
    }

    /**
     * Pinned state is taken from the group alone.
     */
    public boolean isPinned() {
        return isGroupPinned();
    }
}
