package app.applink;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.zallenia.zallenia.R;

/**
 * Builds the links the app hands out: in-app applink targets, which MainActivity.handleAppLinkUri
 * reads back as one key=value parameter, and share intents that point at the appliance's web UI.
 */
public final class AppLinkTarget {
    private static final String APPLINK_PREFIX = "https://www.vendor.example/applink?";

    private AppLinkTarget() {
    }

    /** Target that opens the device with this id. */
    public static String forId(long deviceId) {
        return APPLINK_PREFIX + "device=" + deviceId;
    }

    /** Target that opens the AI Analyst incident group with this id. */
    public static String forName(String groupId) {
        return APPLINK_PREFIX + "aiagroup=" + groupId;
    }

    /** Target that opens the AI Analyst incident event with this id. */
    public static String forKey(String incidentId) {
        return APPLINK_PREFIX + "aiincident=" + incidentId;
    }

    /**
     * A chooser that shares the appliance web UI link of an AI Analyst incident.
     */
    public static Intent createShareIntent(Resources resources, String baseUrl, String incidentId) {
        return chooser(resources, baseUrl + "/#aiincident/" + incidentId);
    }

    /** A chooser that shares the appliance web UI link of a model breach. */
    public static Intent createBreachLink(Resources resources, String baseUrl, long breachId) {
        return chooser(resources, baseUrl + "/#modelbreach/" + breachId);
    }

    /** A chooser that shares the appliance web UI link of a device. */
    public static Intent buildDeviceLink(Resources resources, String baseUrl, long deviceId) {
        return chooser(resources, buildUrl(resources, baseUrl, deviceId).toString());
    }

    /** The appliance web UI address of a device. */
    public static Uri buildUrl(Resources resources, String baseUrl, long deviceId) {
        return Uri.parse(baseUrl + "/#device/" + deviceId);
    }

    /** Starts a share chooser built by this class. */
    public static void share(Context context, Intent chooser) {
        if (context != null) {
            context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Opens a web UI address in the browser. */
    public static void open(Context context, Uri url) {
        if (context != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static Intent chooser(Resources resources, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(send, resources.getString(R.string.action_share));
    }
}
