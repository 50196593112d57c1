package app.applink;

import android.content.Intent;
import android.content.res.Resources;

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
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, baseUrl + "/#aiincident/" + incidentId);
        return Intent.createChooser(send, resources.getString(R.string.action_share));
    }
}
