/*
 * Turns stored breach events into two UI models: a one-line BreachDisplay (title, subtitle, icon,
 * color) and a BreachDetails list of label/value rows with an optional map location. Both entry
 * points dispatch on an action type of policybreach, connection or notice to a builder for that
 * type. The display path takes the type from its caller and the JSON from BreachEventDao, while
 * the details path reads both from the breach_events row fetched by queryEventById. Builders pull
 * more data from repositories and per-event device cursors, and shared helpers turn columns,
 * ports, byte counts and popularity values into text. Missing columns surface as
 * IllegalArgumentException, which several builders catch and turn into a null or partial result.
 */
package com.zallenia.zallenia.breach;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.breachEvents.BreachEvent;
import com.zallenia.zallenia.utilities.BreachConnection;
import com.zallenia.zallenia.utilities.BreachNotice;
import com.zallenia.zallenia.utilities.Display;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.icons.IconDrawables;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import executors.BackgroundExecutor;

import solriria.BreachEventDao;
import solriria.EventDeviceStore;
import solriria.DisplayStore;
import solriria.BreachConnectionRepository;
import solriria.BreachNoticeRepository;
import solriria.BreachPolicyEventTable;

import app.logging.Logger;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class BreachDetailsFormatter {

    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Loads the breach_events row for the id and passes the cursor and its eventJson to the
     * builder chosen by action_type; returns null when the row is absent, the type is unknown, or
     * a required column is missing.
     */
    public static BreachDetails getEventDetails(Context context, long breachEventId) {
        BreachDetails details = null;
        // Try-with-resources closes the cursor once the builder has finished reading it; a null
        // resource from queryEventById is skipped without a close call.
        try (Cursor cursor = queryEventById(breachEventId)) {
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    String actionType = cursor.getString(cursor.getColumnIndexOrThrow("action_type"));
                    String json = cursor.getString(cursor.getColumnIndexOrThrow("eventJson"));
                    switch (actionType) {
                        case "policybreach":
                            details = buildPolicyBreachDetails(context, cursor, json);
                            break;
                        case "connection":
                            details = buildConnectionDetails(context, cursor, json);
                            break;
                        case "notice":
                            details = buildNoticeDetails(context, cursor, json);
                            break;
                        default:
                            Logger.verbose("Unknown detail action type: " + actionType);
                            break;
                    }
                } catch (IllegalArgumentException e) {
                    Log.w("MainActivity", e.getLocalizedMessage());
                }
            } else {
                Logger.verbose("Failed to get cursor for eventId %s", breachEventId);
            }
        }
        return details;
    }

    /**
     * Unlike getEventDetails, the type comes from the caller rather than from the row, and the
     * JSON is fetched separately through BreachEventDao before dispatch; an unrecognized type
     * yields null.
     */
    public static BreachDisplay buildEventDisplay(Context context, long eventId, String eventType) {
        String json = BreachEventDao.getEventJson(eventId);
        switch (eventType) {
            case "notice":
                return buildNoticeDisplay(context, eventId, json);
            case "policybreach":
                return buildPolicyBreachDisplay(context, eventId, json);
            case "connection":
                return buildConnectionDisplay(context, eventId, json);
            default:
                Logger.verbose("Unknown detail action type: " + eventType);
                break;
        }
        return null;
    }

    /**
     * Builds the list entry for a policy breach from the first breach event row for pbid; a null
     * context or a missing score column gives null. When no row matches, a default BreachDisplay
     * (white, no title or icon) is still returned.
     */
    public static @Nullable BreachDisplay buildPolicyBreachDisplay(Context context, long pbid, @Nullable String json) {
        if (context == null) {
            return null;
        }
        try {
            BreachDisplay breachDisplay = new BreachDisplay();
            Cursor cursor = BreachPolicyEventTable.queryBreachEvents(pbid);
            if (cursor.moveToFirst()) {
                breachDisplay.icon = context.getString(R.string.fa_icon_exclamationTriangle);
                // The score feeds the BREACHES threat color scale, so the color tracks the
                // breach's score rather than a fixed tint.
                float score = cursor.getFloat(cursor.getColumnIndexOrThrow("score"));
                breachDisplay.color = ThemeColorUtils.getThreatColorOpaque(ThemeColorUtils.ThreatColorScheme.BREACHES, score);
                String policyName = BreachPolicyEventTable.getName(cursor);
                // Policy names with :: separators are shown with slashes, e.g. a name A::B becomes
                // the title argument A / B.
                breachDisplay.title = context.getString(R.string.policy_breach_title, policyName.replaceAll("::", " / "));
            }
            // The cursor is closed on the background executor rather than inline, after all reads
            // from it are done.
            BackgroundExecutor.get().execute(cursor::close);
            return breachDisplay;
        } catch (IllegalArgumentException e) {
            e.getLocalizedMessage();
        }
        return null;
    }

    /**
     * Returns null when no BreachConnection exists for the id or a lookup throws
     * IllegalArgumentException; otherwise the icon shows direction, and color plus title depend on
     * the DNS outcome or the connection status.
     */
    public static @Nullable BreachDisplay buildConnectionDisplay(Context context, long connectionId, String json) {
        BreachDisplay display = null;
        try {
            BreachConnection breachConnection = BreachConnectionRepository.getConnection(context, connectionId);
            if (breachConnection != null) {
                int icon;
                int color;
                String message;

                // Icon
                if (Objects.equals(breachConnection.direction, "out")) {
                    icon = R.string.fa_icon_arrow_right;
                } else {
                    icon = R.string.fa_icon_arrow_left;
                }

                // Color and Title
                if ("DNS".equals(breachConnection.appProto)) {
                    if (breachConnection.dnsSuccess) {
                        color = R.color.labelTextColor;
                        message = context.getString(R.string.dns_successful, breachConnection.sourceLabel(context), breachConnection.dnsHostnameLabel(context), breachConnection.destinationLabel(context));
                    } else {
                        color = R.color.colorFailed;
                        message = context.getString(R.string.dns_unsuccessful, breachConnection.sourceLabel(context), breachConnection.dnsHostnameLabel(context), breachConnection.destinationLabel(context));
                    }
                } else {
                    // A null status is mapped to an empty string so the switch cannot throw; it
                    // then falls to the connected message, as does any unrecognized status.
                    switch (breachConnection.status != null ? breachConnection.status : "") {
                        case "ongoing":
                            color = R.color.labelTextColor;
                            message = context.getString(R.string.connection_still_connected, breachConnection.sourceLabel(context), breachConnection.destinationLabel(context));
                            break;
                        case "failed":
                            color = R.color.colorFailed;
                            message = context.getString(R.string.connection_failed, breachConnection.sourceLabel(context), breachConnection.destinationLabel(context));
                            break;
                        default:
                            color = R.color.labelTextColor;
                            message = context.getString(R.string.connection_connected, breachConnection.sourceLabel(context), breachConnection.destinationLabel(context));
                            break;
                    }
                }
                // A non-empty proxy appends a via-proxy clause to whichever title was chosen
                // above.
                if (breachConnection.proxy != null && !breachConnection.proxy.isEmpty()) {
                    message += " " + context.getString(R.string.via_proxy, breachConnection.proxy);
                }
                // Text
                String text = breachConnection.info == null || breachConnection.info.isEmpty() ? null : breachConnection.info;
                // color holds a resource id up to here, where it is resolved against the context's
                // theme into an actual color value.
                display = new BreachDisplay(message, text, context.getString(icon), context.getResources().getColor(color, context.getTheme()));
            }
        } catch (IllegalArgumentException e) {
            e.getLocalizedMessage();
        }
        return display;
    }

    /**
     * Builds the list entry for a notice event from the stored BreachNotice, choosing icon, color
     * and text by notice.type; returns null when no notice is stored for the id.
     */
    public static @Nullable BreachDisplay buildNoticeDisplay(Context context, long eventId, @Nullable String json) {
        BreachDisplay breachDisplay = new BreachDisplay();
        BreachNotice notice = BreachNoticeRepository.getNotice(eventId);
        if (notice == null) {
            Logger.debug("Unable to find data for breach event notice with event ID: " + eventId);
            return null;
        }

        // Normalizing a null type to the empty string keeps the string switch below from throwing
        // and routes the notice to the default case.
        if (notice.type == null) {
            notice.type = "";
        }

        // Color and Title
        float strength = (float) notice.strength / 100.0f;
        int color = ThemeColorUtils.getThreatColorOpaque(ThemeColorUtils.ThreatColorScheme.BREACHES, strength);
        switch (notice.type) {
            case "DT::Solriria":
                // This case draws its icon glyph from the icomoon font, so the typeface has to be
                // set alongside the icon string.
                Typeface font = IconDrawables.getTypeface(context, "fonts/icomoon.ttf");
                breachDisplay.icon = context.getString(R.string.dt_icon_solriria);
                breachDisplay.typeface = font;
                breachDisplay.color = color;
                breachDisplay.title = context.getString(R.string.solriria_notice, notice.solririaLabel(context), notice.messageLabel(context));
                break;
            case "META":
                breachDisplay.icon = context.getString(R.string.fa_icon_info_circle);
                breachDisplay.color = color;
                breachDisplay.title = context.getString(R.string.unusual_activity, notice.strength, notice.metricsLabel(context));
                break;
            case "DT::ModelBreach":
                String breachName = notice.messageLabel(context).replaceAll("::", " / ");
                // A positive pbid selects the warning icon, the label text color and a title that
                // includes the source; zero or negative gives a grey info entry with the breach
                // name only.
                if (notice.pbid > 0) {
                    breachDisplay.icon = context.getString(R.string.fa_icon_exclamationTriangle);
                    breachDisplay.color = context.getResources().getColor(R.color.labelTextColor, context.getTheme());
                    breachDisplay.title = context.getString(R.string.model_breach_with_id, notice.sourceLabel(context), breachName);
                } else {
                    breachDisplay.icon = context.getString(R.string.fa_icon_info_circle);
                    breachDisplay.color = 0xffcccccc;
                    breachDisplay.title = context.getString(R.string.model_breach_without_id, breachName);
                }
                break;
            // Unrecognized types start as a grey info entry, then try the event JSON, and finally
            // fall back to the notice's own label and message.
            default:
                breachDisplay.icon = context.getString(R.string.fa_icon_info_circle);
                breachDisplay.color = 0xffcccccc;
                if (json != null && !json.isEmpty()) {
                    JsonElement element = JsonParser.parseString(json);
                    new StringBuilder().append("Breach event json: ").append(element);
                    // The notice type picks the BreachEvent subclass Gson parses into, so each
                    // event kind supplies its own title, subtitle, color and icon.
                    BreachEvent breachEvent = AppServices.getGson().fromJson(element, BreachEvent.getClassForNoticeActionEventType(notice.type));
                    if (breachEvent != null) {
                        breachDisplay.title = breachEvent.getDisplayTitle(context);
                        breachDisplay.subtitle = breachEvent.getDisplaySubtitle(context);
                        breachDisplay.color = breachEvent.getIconColor(context);
                        breachDisplay.icon = breachEvent.getIcon(context);
                        // Breaking here skips the label fallback below, which therefore runs only
                        // when there is no JSON or Gson yields null.
                        break;
                    }
                }
                // A non-empty label becomes the title, with a non-empty message as subtitle;
                // without a label, messageLabel provides the title and no subtitle is set.
                if (notice.label != null && !notice.label.isEmpty()) {
                    breachDisplay.title = notice.label;
                    if (notice.message != null && !notice.message.isEmpty()) {
                        breachDisplay.subtitle = notice.message;
                    }
                } else {
                    breachDisplay.title = notice.messageLabel(context);
                }
                break;
        }
        return breachDisplay;
    }

    /**
     * Reads pbid from the event row and adds one label/value row per Display from DisplayStore, in
     * the order returned; a missing pbid column gives null instead of an empty list.
     */
    public static BreachDetails buildPolicyBreachDetails(Context context, Cursor cursor, @Nullable String json) {
        BreachDetails details = new BreachDetails();
        try {
            long pbid = cursor.getLong(cursor.getColumnIndexOrThrow("pbid"));
            for (Display row : DisplayStore.getDisplays(context, pbid)) {
                details.rows.add(new Pair<>(row.label, row.value));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return details;
    }

    /**
     * Builds connection rows in a fixed order: start time, status, source, destination, proxy, IP
     * and application protocol, then total and last-minute traffic. On a missing column the
     * exception is logged and the rows added before it are still returned.
     */
    public static BreachDetails buildConnectionDetails(Context context, Cursor cursor, @Nullable String json) {
        BreachDetails details = new BreachDetails();
        try {
            // The timestamp is passed to Date as milliseconds since the epoch and formatted in the
            // device locale.
            long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
            String timestampString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timestamp));
            details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_starttime), timestampString));

            long eventId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            BreachConnection breachConnection = BreachConnectionRepository.getConnection(context, eventId);
            if (breachConnection != null) {
                // A non-empty status is shown as is; without one, only a failed DNS lookup gets a
                // status row, using the DNS-failed text.
                if (breachConnection.status != null && !breachConnection.status.isEmpty()) {
                    details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_status), breachConnection.status));
                } else if ("DNS".equals(breachConnection.appProto) && !breachConnection.dnsSuccess) {
                    details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_status), context.getString(R.string.breach_details_label_status_dnsfailed)));
                }

                // Each endpoint role has its own cursor from EventDeviceStore; a row is added only
                // when the cursor has a first row, and each cursor is closed before the next
                // query.
                Cursor sourceCursor = EventDeviceStore.queryEventDevices(AppServices.getAccount(), eventId, "source");
                if (sourceCursor.moveToFirst()) {
                    String source = formatEndpoint(context, breachConnection.sourcePort, sourceCursor);
                    details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_source), source));
                }
                sourceCursor.close();

                Cursor destCursor = EventDeviceStore.queryEventDevices(AppServices.getAccount(), eventId, "destination");
                if (destCursor.moveToFirst()) {
                    String destination = formatDestination(context, breachConnection.destinationPort, destCursor);
                    details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_destination), destination));
                    // Only the destination supplies the map label and coordinates for the details.
                    setLocation(details, destCursor);
                }
                destCursor.close();

                Cursor proxyCursor = EventDeviceStore.queryEventDevices(AppServices.getAccount(), eventId, "proxy");
                if (proxyCursor.moveToFirst()) {
                    String proxy = formatEndpoint(context, breachConnection.proxyPort, proxyCursor);
                    details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_proxy), proxy));
                }
                proxyCursor.close();

                if (breachConnection.ipProto != null && !breachConnection.ipProto.isEmpty()) {
                    details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_protocol), breachConnection.ipProto));
                }

                if (breachConnection.appProto != null && !breachConnection.appProto.isEmpty()) {
                    details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_appprotocol), breachConnection.appProto));
                }

                // Totals test with >= 0, so zero counts still produce a row rendered with the
                // zero-bytes text; only both counters being negative suppresses it.
                if (breachConnection.totalBytesIn >= 0 || breachConnection.totalBytesOut >= 0) {
                    String inBytes = formatTrafficStats(context,
                            breachConnection.totalBytesIn,
                            breachConnection.totalBytesOverMs,
                            R.string.breach_details_label_trafficStats_down,
                            R.string.breach_details_label_trafficStats_zeroBytes);
                    String outBytes = formatTrafficStats(context,
                            breachConnection.totalBytesOut,
                            breachConnection.totalBytesOverMs,
                            R.string.breach_details_label_trafficStats_up,
                            R.string.breach_details_label_trafficStats_zeroBytes);
                    // Down and up lines share one row, separated by a newline.
                    String traffic = inBytes + "\n" + outBytes;
                    details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_total), traffic));
                }

                // Unlike totals, last-minute traffic appears only when at least one direction
                // moved more than zero bytes.
                if (breachConnection.recentBytesIn > 0 || breachConnection.recentBytesOut > 0) {
                    String inBytes = formatTrafficStats(context,
                            breachConnection.recentBytesIn,
                            breachConnection.recentBytesOverMs,
                            R.string.breach_details_label_trafficStats_down,
                            R.string.breach_details_label_trafficStats_zeroBytes);
                    String outBytes = formatTrafficStats(context,
                            breachConnection.recentBytesOut,
                            breachConnection.recentBytesOverMs,
                            R.string.breach_details_label_trafficStats_up,
                            R.string.breach_details_label_trafficStats_zeroBytes);
                    String traffic = inBytes + "\n" + outBytes;
                    details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_lastMinute), traffic));
                }
            }
        } catch (IllegalArgumentException e) {
            Log.w("MainActivity", e.getLocalizedMessage());
        }

        return details;
    }

    /**
     * Adds source, destination (with location) and proxy endpoints, then details text, size from
     * strength, and finally any extra rows from the BreachEvent parsed out of the JSON; returns
     * null when no notice exists for the row's _id.
     */
    public static BreachDetails buildNoticeDetails(Context context, Cursor cursor, @Nullable String json) {
        BreachDetails details = new BreachDetails();
        long eventId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        BreachNotice notice = BreachNoticeRepository.getNotice(eventId);

        if (notice == null) {
            return null;
        }

        Cursor sourceCursor = EventDeviceStore.queryEventDevices(AppServices.getAccount(), eventId, "source");
        if (sourceCursor.moveToFirst()) {
            String source = formatEndpoint(context, notice.sourcePort, sourceCursor);
            details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_source), source));
        }
        sourceCursor.close();

        Cursor destCursor = EventDeviceStore.queryEventDevices(AppServices.getAccount(), eventId, "destination");
        if (destCursor.moveToFirst()) {
            String destination = formatDestination(context, notice.destinationPort, destCursor);
            details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_destination), destination));
            setLocation(details, destCursor);
        }
        destCursor.close();

        Cursor proxyCursor = EventDeviceStore.queryEventDevices(AppServices.getAccount(), eventId, "proxy");
        if (proxyCursor.moveToFirst()) {
            String proxy = formatEndpoint(context, notice.proxyPort, proxyCursor);
            details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_proxy), proxy));
        }
        proxyCursor.close();

        if (notice.details != null && notice.details.length() > 0) {
            details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_details), notice.details));
        }

        // A strength of zero is still shown; only negative values leave out the size row.
        if (notice.strength >= 0) {
            details.rows.add(new Pair<>(context.getString(R.string.breach_details_label_size), String.valueOf(notice.strength)));
        }

        // As in buildNoticeDisplay, notice.type selects the BreachEvent class; its extra rows are
        // appended after all standard rows.
        if (json != null && !json.isEmpty()) {
            JsonElement element = JsonParser.parseString(json);
            BreachEvent event = AppServices.getGson().fromJson(element, BreachEvent.getClassForNoticeActionEventType(notice.type));
            if (event != null) {
                details.rows.addAll(event.getExtraDetails(context));
            }
        }

        return details;
    }

    /**
     * Returns every event for the given pbid, newest first, or null when no readable database is
     * available; the caller is responsible for closing the cursor.
     */
    public static Cursor queryEventsByPbid(long pbid) {
        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        if (db == null) {
            return null;
        }

        return db.rawQuery("select _id,pbid,timestamp,action_type from breach_events where pbid == ? order by timestamp desc", new String[]{String.valueOf(pbid)});
    }

    /**
     * Selects the row for eventId including eventJson, which getEventDetails needs for its
     * builders; returns null when no readable database is available.
     */
    public static Cursor queryEventById(long eventId) {
        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        if (db == null) {
            return null;
        }

        return db.rawQuery("select _id,pbid,timestamp,action_type,eventJson from breach_events where _id == ?", new String[]{String.valueOf(eventId)});
    }

    /**
     * A positive did routes to formatEndpoint; otherwise an address line is built, followed by the
     * label and one rarity line per known name. Returns null when did or a needed popularity
     * column is missing.
     */
    public static String formatDestination(Context context, long port, Cursor cursor) {
        try {
            long did = cursor.getLong(cursor.getColumnIndexOrThrow("did"));
            if (did > 0) {  // internal device
                return formatEndpoint(context, port, cursor);
            } else {        // external device
                String destination = "";
                String ip = getColumnString("ip", cursor);
                String hostname = getColumnString("hostname", cursor);
                String label = getColumnString("label", cursor);
                String domain = getColumnString("domain", cursor);
                long ipPopularity;

                // The hostname serves as the address only when there is no ip; with both null the
                // address part is empty.
                if (ip == null && hostname != null) {
                    destination = hostname;
                } else {
                    destination = ip;
                }

                if (destination != null) {
                    // Example: hostname host with no ip and port 80 gives host:80 followed by a
                    // space, ready for the label.
                    if (port > 0) {
                        destination += String.format(Locale.getDefault(), ":%d ", port);
                    } else {
                        destination += " ";
                    }
                } else {
                    destination = "";
                }

                // The label goes in parentheses on the same line as the address.
                if (label != null) {
                    destination += "(" + label + ")";
                }
                // Each of hostname, ip and domain, when present, adds its own rarity line from a
                // pair of popularity columns that must exist in the cursor.
                if (hostname != null) {
                    ipPopularity = cursor.getLong(cursor.getColumnIndexOrThrow("hostname_popularity"));
                    long hostnamePopularity = cursor.getLong(cursor.getColumnIndexOrThrow("connection_hostname_popularity"));
                    destination += formatRarity(context, hostname, R.string.breach_details_destination_rarity_hostname, ipPopularity, hostnamePopularity);
                }

                if (ip != null) {
                    ipPopularity = cursor.getLong(cursor.getColumnIndexOrThrow("ip_popularity"));
                    long hostnamePopularity = cursor.getLong(cursor.getColumnIndexOrThrow("connection_ip_popularity"));
                    destination += formatRarity(context, ip, R.string.breach_details_destination_rarity_IP, ipPopularity, hostnamePopularity);
                }

                if (domain != null) {
                    ipPopularity = cursor.getLong(cursor.getColumnIndexOrThrow("domain_popularity"));
                    long hostnamePopularity = cursor.getLong(cursor.getColumnIndexOrThrow("connection_domain_popularity"));
                    destination += formatRarity(context, domain, R.string.breach_details_destination_rarity_domain, ipPopularity, hostnamePopularity);
                }

                return destination;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Builds a line break, then an opening parenthesis and prefix, then rarity percentages
     * computed as 100 minus each popularity, where a negative popularity means that figure is left
     * out. Example: hostnamePopularity 30 and ipPopularity -1 give the prefix followed by the name
     * string filled with 70.
     */
    public static String formatRarity(Context context, String prefix, int name, long ipPopularity, long hostnamePopularity) {
        String title = "";
        title += "\n(" + prefix;
        if (ipPopularity >= 0 || hostnamePopularity >= 0) {
            if (hostnamePopularity >= 0) {
                // hostnamePopularity fills the string resource given as name, while ipPopularity
                // fills the connection rarity string after a comma.
                title += " " + context.getString(name, 100 - hostnamePopularity);
            }
            if (ipPopularity >= 0) {
                title += ", " + context.getString(R.string.breach_details_destination_rarity_connection, 100 - ipPopularity);
            }
        }

        title += ")";

        return title;
    }

    /**
     * Starts with the zero-bytes text inside the label and replaces it only for positive byte
     * counts; a rate is appended only when overMs is positive.
     */
    public static String formatTrafficStats(Context context, long bytes, long overMs, int labelId, int zeroBytesId) {
        String stats = context.getString(labelId, context.getString(zeroBytesId));
        if (bytes > 0) {
            stats = context.getString(labelId, formatBytes(bytes));
            if (overMs > 0) {
                // Converts the count over milliseconds to a per-second rate, e.g. 2048 bytes over
                // 2000 ms gives round(1024.0) = 1024, shown as @ 1024 bytes/s.
                long bps = Math.round(bytes * 1000.0 / overMs);
                stats = stats + String.format(Locale.getDefault(), " @ %s/s", formatBytes(bps));
            }
        }
        return stats;
    }

    /**
     * Counts up to 1024 are printed as plain bytes; larger counts are divided by 1024 per unit
     * step until the value is at most 1024.
     */
    public static String formatBytes(long bytes) {
        double value = bytes;
        if (bytes > 1024) {
            String[] units = new String[] { "bytes", "KiB", "MiB", "GiB", "TiB", "PiB" };
            int unitIndex = 0;
            // Example: 5,000,000 bytes becomes about 4882.8 then 4.77 after two steps, giving 4.8
            // MiB in the device locale.
            while (value > 1024.0 && unitIndex < units.length) {
                value /= 1024.0;
                unitIndex += 1;
            }

            // Values above 10 are rounded up to the next multiple of 5 and shown without decimals,
            // e.g. 48.8 KiB is shown as 50 KiB.
            if (value > 10.0) {
                double rounded = Math.round(Math.ceil(value / 5.0)) * 5;
                return String.format(Locale.getDefault(), "%.0f %s", rounded, units[unitIndex]);
            }

            return String.format(Locale.getDefault(), "%.1f %s", value, units[unitIndex]);
        }

        return String.valueOf(bytes) + " bytes";
    }

    /**
     * Returns the ip, or the unknown-IP text when it is empty or the column is missing, with :port
     * when port is positive; a new line then carries a parenthesized summary of the device's
     * names.
     */
    public static String formatEndpoint(Context context, long port, Cursor cursor) {
        String formatted = "";
        try {
            formatted = cursor.getString(cursor.getColumnIndexOrThrow("ip"));
            if (formatted.length() <= 0) {
                formatted = context.getString(R.string.unknown_ip);
            }
        } catch (IllegalArgumentException e) {
            formatted = context.getString(R.string.unknown_ip);
        }

        if (port > 0) {
            formatted += ":" + String.valueOf(port);
        }

        // Order matters: label and hostname come first, and ip joins the summary only when neither
        // was added, since the ip already heads the first line.
        String[] columns = { "label", "hostname", "ip", "mac_address" };
        StringBuilder sb = new StringBuilder();
        for (String name : columns) {
            int columnIndex = cursor.getColumnIndex(name);
            if (columnIndex >= 0) {
                String value = cursor.getString(columnIndex);
                // Empty values are skipped; the rest are joined with a dash separator.
                if (value.length() <= 0 || (name.equals("ip") && sb.length() > 0)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(" - ");
                }
                sb.append(value);
            }
        }

        if (sb.length() > 0) {
            formatted = formatted + "\n(" + sb.toString() + ")";
        }

        return formatted;
    }

    /**
     * Picks the first non-empty of label, hostname and ip, falling back to the literal unknown.
     */
    public static String getDisplayName(Cursor cursor) {
        String label = null;
        if ((label = getColumnString("label", cursor)) != null) {
            return label;
        } else if ((label = getColumnString("hostname", cursor)) != null) {
            return label;
        } else if ((label = getColumnString("ip", cursor)) != null) {
            return label;
        }
        return "unknown";
    }

    /**
     * Returns null both when the column is absent and when its value is an empty string, so
     * callers treat the two alike.
     */
    public static String getColumnString(String field, Cursor cursor) {
        String value = null;
        int index = cursor.getColumnIndex(field);
        if (index >= 0) {
            value = cursor.getString(index);
            if (value.length() <= 0) {
                value = null;
            }
        }
        return value;
    }

    /**
     * Sets the map label from the row's display name and copies latitude and longitude only when
     * those columns exist; otherwise the 0.0 defaults from BreachDetails remain.
     */
    public static void setLocation(BreachDetails connection, Cursor cursor) {
        connection.label = getDisplayName(cursor);
        int latitude = cursor.getColumnIndex("latitude");
        int longitude = cursor.getColumnIndex("longitude");
        if (latitude >= 0) {
            connection.latitude = cursor.getDouble(latitude);
        }
        if (longitude >= 0) {
            connection.longitude = cursor.getDouble(longitude);
        }
    }
}
