package com.zallenia.zallenia.models.json.breachEvents;

import android.content.Context;
import android.util.Pair;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A breach notice event, read by Gson from the stored event JSON. Notices of every type share
 * this form; the title and subtitle come from the notice's label and message.
 */
public class BreachEvent {

    public String type;
    public String label;
    @SerializedName("msg")
    public String message;
    public String status;
    public String protocol;
    @SerializedName("applicationprotocol")
    public String appProtocol;
    public double strength = -1;

    /** The class that a notice of this type is read into. */
    public static Class<? extends BreachEvent> getClassForNoticeActionEventType(String noticeType) {
        return BreachEvent.class;
    }

    /** The label, or the type with its "::" separators shown as " / " when there is none. */
    public String getDisplayTitle(Context context) {
        if (label != null && !label.isEmpty()) {
            return label;
        }
        return type == null ? "" : type.replaceAll("::", " / ");
    }

    public String getDisplaySubtitle(Context context) {
        return message == null || message.isEmpty() ? null : message;
    }

    /** The breach threat colour for the notice's strength (0 to 100); grey without one. */
    public int getIconColor(Context context) {
        if (strength < 0) {
            return 0xffcccccc;
        }
        return ThemeColorUtils.getThreatColorOpaque(ThemeColorUtils.ThreatColorScheme.BREACHES, (float) strength / 100.0f);
    }

    public String getIcon(Context context) {
        return context.getString(R.string.fa_icon_info_circle);
    }

    /** Rows for the fields that the notice table does not hold. */
    public List<Pair<String, String>> getExtraDetails(Context context) {
        List<Pair<String, String>> rows = new ArrayList<>();
        addRow(rows, context.getString(R.string.breach_details_label_status), status);
        addRow(rows, context.getString(R.string.breach_details_label_protocol), protocol);
        addRow(rows, context.getString(R.string.breach_details_label_appprotocol), appProtocol);
        return rows;
    }

    private static void addRow(List<Pair<String, String>> rows, String label, String value) {
        if (value != null && !value.isEmpty()) {
            rows.add(new Pair<>(label, value));
        }
    }
}
