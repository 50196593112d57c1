package com.zallenia.zallenia.utilities;

import android.content.Context;

import com.zallenia.zallenia.models.json.DeviceDetails;

import app.cyrolia.FontIcon;
import app.cyrolia.IconText;

import net.sqlcipher.Cursor;

/**
 * Reads a device's identity from a devices row (did, hostname, ip_address, mac_address,
 * subnet_label, type_name), for the device and breach details headers.
 */
public final class IncidentGroupDevice {
    private IncidentGroupDevice() {
    }

    /**
     * The device fields of the cursor's current row; a column the query did not select stays null.
     */
    public static DeviceDetails fromCursor(Cursor cursor) {
        DeviceDetails details = new DeviceDetails();
        int did = cursor.getColumnIndex("did");
        if (did >= 0) details.did = cursor.getLong(did);
        details.hostname = string(cursor, "hostname");
        details.ipAddress = string(cursor, "ip_address");
        details.macAddress = string(cursor, "mac_address");
        details.subnetLabel = string(cursor, "subnet_label");
        return details;
    }

    /**
     * The device line of a breach: its type icon and the label, hostname and IP address that are
     * set, one per line, each shown once. Null when the cursor rejects the read.
     */
    public static IconText parseDeviceDetails(Context context, Cursor data, String label, String hostname, String ipAddress) {
        try {
            java.util.LinkedHashSet<String> parts = new java.util.LinkedHashSet<>();
            for (String part : new String[]{label, hostname, ipAddress}) {
                if (part != null && !part.isEmpty()) parts.add(part);
            }
            String text = String.join("\n", parts);
            String glyph = AlertUtils.getIconForDeviceType(context, string(data, "type_name"));
            return new IconText(new FontIcon(context, "fonts/fontawesome_5_pro_solid.otf", glyph), text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
