/*
 * Holds one device's display data, built either from a database cursor row or as an unknown-device
 * placeholder, and compares two summaries for list diffing. The cursor constructor reads fixed
 * columns. A missing score, timestamp, breachCount or hostname column is tolerated, and the object
 * is marked loaded only if every read succeeds. The address helpers sort the known IP addresses
 * newest first and keep those seen within 31 days, or only the newest one if none qualify. They
 * then join the result into one text line. Hostnames of the form SaaS::type:id are split into a
 * type and an id.
 */
package app.devices;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import solriria.DeviceStore;
import app.logging.Logger;
import app.suggest.DiffCallbacks;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.BreachDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.sqlcipher.Cursor;

import org.jetbrains.annotations.NotNull;

public class DeviceSummary implements DiffCallbacks<DeviceSummary> {
    public long deviceId;
    public String name;
    private String label;
    public String hostname;
    /**
     * Must match the whole hostname. Group 1 is the type and cannot contain a colon, and group 2
     * is everything after the next colon. For example, "SaaS::a:b:c" gives type "a" and id "b:c",
     * and both are trimmed by the getters.
     */
    private static final Pattern saasPattern = Pattern.compile("SaaS::([^:]+):(.+)");
    public String typeLabel;
    public String ipAddress;
    /**
     * Pairs loaded through DeviceStore.getDeviceTags, or an empty list when the row was read with
     * skipHistory; they take part in the content comparison.
     */
    public ArrayList<Pair<String, Long>> history;
    public String typeName;
    public boolean pinned;
    public float score;
    public Date lastSeen;
    public boolean visible;
    public String uuid;
    public int breachCount;
    /**
     * Set true only at the end of a cursor read that threw nothing, so placeholders and partial
     * reads stay false.
     */
    private boolean loaded;
    /**
     * May be replaced by the constructor argument, which can be null; getIpAddresses guards that
     * case.
     */
    private List<BreachDevice.IpAddress> ipAddresses = new ArrayList<>();

    public DeviceSummary(long deviceId, String name, String hostname, String typeLabel, ArrayList<Pair<String, Long>> history, String typeName, boolean pinned, float score, Date lastSeen, boolean visible, String uuid, int breachCount, boolean loaded) {
        this.deviceId = deviceId;
        this.name = name;
        this.hostname = hostname;
        this.typeLabel = typeLabel;
        this.history = history;
        this.typeName = typeName;
        this.pinned = pinned;
        this.score = score;
        this.lastSeen = lastSeen;
        this.visible = visible;
        this.uuid = uuid;
        this.breachCount = breachCount;
        this.loaded = loaded;
    }

    /**
     * Placeholder for a device id with no row: name and hostname are both the unknown-device text
     * with the id, the type is the unknown type, lastSeen is epoch 0, visible is false and loaded
     * is false. A fresh random uuid is made on every call, and ipAddress stays null with an empty
     * address list.
     */
    public static DeviceSummary createUnknown(Context context, long deviceId) {
        return new DeviceSummary(
                deviceId,
                context.getString(R.string.unknown_device_details, String.valueOf(deviceId)),
                context.getString(R.string.unknown_device_details, String.valueOf(deviceId)),
                AlertUtils.getIconForDeviceType(context, context.getString(R.string.device_type_unknown)),
                new ArrayList<>(),
                context.getString(R.string.device_type_unknown),
                false,
                0f,
                new Date(0),
                false,
                UUID.randomUUID().toString(),
                0,
                false
        );
    }

    /**
     * Produces entries like "addr (yyyy-MM-dd HH:mm)" and puts ", " before every entry except the
     * first, because an empty builder means nothing has been written yet.
     */
    private static void appendAddress(StringBuilder sb, SimpleDateFormat sdf, BreachDevice.IpAddress ipAddress) {
        if (sb.length() > 0) {
            sb.append(", ");
        }
        sb.append(ipAddress.getIpAddress());
        sb.append(" (");
        sb.append(sdf.format(new Date(ipAddress.getTimeMillis())));
        sb.append(")");
    }

    @Override
    public boolean areItemsTheSame(@NonNull DeviceSummary oldItem, @NonNull DeviceSummary newItem) {
        // Identity is deviceId alone, so a renamed device stays the same list item.
        return oldItem.deviceId == newItem.deviceId;
    }

    @Override
    public boolean areContentsTheSame(@NonNull DeviceSummary oldItem, @NonNull DeviceSummary newItem) {
        // The fields compared here are the only ones checked; name, hostname, label and uuid are
        // not among them.
        return areItemsTheSame(oldItem, newItem) &&
                AlertUtils.objectEquals(oldItem.typeName, newItem.typeName) &&
                AlertUtils.objectEquals(oldItem.loaded, newItem.loaded) &&
                AlertUtils.objectEquals(oldItem.pinned, newItem.pinned) &&
                AlertUtils.objectEquals(oldItem.history, newItem.history) &&
                AlertUtils.objectEquals(oldItem.visible, newItem.visible) &&
                AlertUtils.objectEquals(oldItem.breachCount, newItem.breachCount) &&
                AlertUtils.objectEquals(oldItem.score, newItem.score) &&
                AlertUtils.objectEquals(oldItem.lastSeen, newItem.lastSeen) &&
                AlertUtils.objectEquals(oldItem.typeLabel, newItem.typeLabel) &&
                AlertUtils.objectEquals(oldItem.ipAddress, newItem.ipAddress) &&
                AlertUtils.objectEquals(oldItem.ipAddresses, newItem.ipAddresses);
    }

    /**
     * With two or more recent addresses, it returns them all with their times; with exactly one,
     * the bare address. Because filterRecentAddresses returns at least one entry whenever any
     * exist, the last branch runs only with no addresses at all. It then falls back to the
     * ip_address column, or "" when that is null.
     */
    public String getAddressSummary() {
        final List<BreachDevice.IpAddress> recentAddresses = getRecentAddresses();
        if (recentAddresses.size() > 1) {
            final StringBuilder sb = new StringBuilder();
            // Formats in the device's default locale and time zone.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            recentAddresses.forEach(address -> appendAddress(sb, sdf, address));
            return sb.toString();
        } else if (recentAddresses.size() == 1) {
            return recentAddresses.get(0).getIpAddress();
        } else {
            return ipAddress == null ? "" : ipAddress;
        }
    }

    @Nullable
    public String getSaasId() {
        // Returns null when there is no hostname or it does not have the SaaS form; otherwise the
        // trimmed group 2.
        if (hostname == null) return null;
        // SaaS::<type>:<id>
        Matcher matcher = saasPattern.matcher(hostname);
        if (!matcher.matches()) return null;
        String saasId = matcher.group(2);
        Objects.requireNonNull(saasId);
        return saasId.trim();
    }

    @Nullable
    public String getSaasType() {
        // Same rule as getSaasId, but returns the trimmed group 1.
        if (hostname == null) return null;
        // SaaS::<type>:<id>
        Matcher matcher = saasPattern.matcher(hostname);
        if (!matcher.matches()) return null;
        String saasType = matcher.group(1);
        Objects.requireNonNull(saasType);
        return saasType.trim();
    }

    /**
     * Reads one row. An exception, such as a missing did, type_name, label, pinned or ip_address
     * column, is logged and not rethrown. Fields assigned before the failure keep their values,
     * later ones keep defaults, and loaded stays false.
     */
    public DeviceSummary(Context context, final Cursor cursor, List<BreachDevice.IpAddress> ipAddresses, boolean skipHistory) {
        loaded = false;
        visible = true;
        try {
            deviceId = cursor.getLong(cursor.getColumnIndexOrThrow("did"));
            // For score, timestamp and breachCount, an absent column or a NULL value yields a
            // default (0, epoch Date, 0) instead of throwing.
            score = cursor.getColumnIndex("score") < 0 || cursor.isNull(cursor.getColumnIndexOrThrow("score")) ? 0.0f : cursor.getFloat(cursor.getColumnIndexOrThrow("score"));
            lastSeen = cursor.getColumnIndex("timestamp") < 0 || cursor.isNull(cursor.getColumnIndexOrThrow("timestamp")) ? new Date(0) : new Date(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
            breachCount = cursor.getColumnIndex("breachCount") < 0 || cursor.isNull(cursor.getColumnIndexOrThrow("breachCount")) ? 0 : cursor.getInt(cursor.getColumnIndexOrThrow("breachCount"));
            typeLabel = AlertUtils.getIconForDeviceType(context, cursor.getString(cursor.getColumnIndexOrThrow("type_name")));
            // skipHistory avoids a per-device DeviceStore lookup and leaves an empty history.
            if (skipHistory) {
                history = new ArrayList<>();
            } else {
                history = DeviceStore.getDeviceTags(context, deviceId);
            }
            name = DeviceStore.getDeviceName(cursor);
            final int hostnameIndex = cursor.getColumnIndex("hostname");
            label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
            // A missing hostname column gives null, which makes isSaas false and the SaaS getters
            // return null.
            hostname = hostnameIndex < 0 ? null : cursor.getString(hostnameIndex);
            typeName = cursor.getString(cursor.getColumnIndexOrThrow("type_name"));
            pinned = cursor.getInt(cursor.getColumnIndexOrThrow("pinned")) > 0;
            ipAddress = cursor.getString(cursor.getColumnIndexOrThrow("ip_address"));
            this.ipAddresses = ipAddresses;
            // && binds tighter than ||. A null or empty list is replaced
            // only when ip_address is non-empty. The replacement is stamped with the current time.
            if ((this.ipAddresses == null || this.ipAddresses.size() < 1) && ipAddress != null && !ipAddress.isEmpty()) {
                this.ipAddresses = Collections.singletonList(new BreachDevice.IpAddress(ipAddress, System.currentTimeMillis()));
            }
            // Assigned last, so reaching it proves every read above succeeded.
            loaded = true;
        } catch (Exception e) {
            Logger.warn(e, "Failed to extract device info from cursor");
        }
    }

    public String getName() {
        return name;
    }

    /**
     * The cutoff is inclusive: an address seen exactly at the cutoff counts as recent.
     */
    private static boolean isSeenAfter(final long cutoff, final BreachDevice.IpAddress ipAddress) {
        return ipAddress.getTimeMillis() >= cutoff;
    }

    @NotNull
    public List<BreachDevice.IpAddress> filterRecentAddresses(final long recentTime, final TimeUnit timeUnit) {
        final List<BreachDevice.IpAddress> ipAddresses = getIpAddresses().stream()
                .sorted(Comparator.comparing(BreachDevice.IpAddress::getTimeMillis).reversed())
                .collect(Collectors.toList());
        // Converts the window to milliseconds: 31 days gives 2,678,400,000.
        final long cutoff = System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(recentTime, timeUnit);
        final List<BreachDevice.IpAddress> filtered =
            ipAddresses.stream().filter(p -> isSeenAfter(cutoff, p)).collect(Collectors.toList());
        if (filtered.size() < 1) {
            if (ipAddresses.size() > 0) {
                return Collections.singletonList(ipAddresses.get(0));
            } else {
                return ipAddresses;
            }
        } else {
            return filtered;
        }
    }

    public @NotNull List<BreachDevice.IpAddress> getRecentAddresses() {
        return filterRecentAddresses(31, TimeUnit.DAYS);
    }

    public @NotNull List<BreachDevice.IpAddress> getIpAddresses() {
        // A null list gives a new empty list; otherwise callers get a read-only view over the
        // stored list.
        if (ipAddresses == null) return new ArrayList<>();
        return Collections.unmodifiableList(ipAddresses);
    }

    public boolean isSaas() {
        return hostname != null && saasPattern.matcher(hostname).matches();
    }

    public boolean isLoaded() {
        return loaded;
    }
}
