/*
 * Shows one threat card whose header views are shared by several bind modes. The modes are a
 * single device with optional detail rows, a summary with a count, a list of incidents, and
 * incident details whose tags are formatted once the layout width is known. bindDeviceDetails and
 * bindIncidents each show one of the two stack containers and hide the other. bindSummary and
 * bindIncidentDetails only hide the details container. Each mode ends by hiding the expand
 * control. A mode does not reset views it leaves untouched, so those keep what an earlier bind
 * set.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.FontUtils;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.zalvonor.ThreatDetails;
import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentCell;
import com.zallenia.zallenia.models.json.incident.Incident;
import com.zallenia.zallenia.models.json.incident.IncidentList;

import e0.DateUtils;
import e0.MenuUtils;
import e0.TipsDialog;

import m.DeviceInfo;

import org.jetbrains.annotations.NotNull;

import u.DeviceFilter;

public class BreachView extends LinearLayout {
    /**
     * Header views that every bind mode writes to.
     */
    @BindView(R.id.threat_score)
    TextView threatScore;
    @BindView(R.id.model_icon)
    ImageText modelIcon;
    @BindView(R.id.model_directory)
    TextView modelDirectory;
    @BindView(R.id.model_name)
    TextView modelName;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.expand)
    ImageText expand;
    @BindView(R.id.timestamp)
    TextView timestamp;
    @BindView(R.id.device_stack)
    LinearLayout deviceStack;

    /**
     * bindDeviceDetails shows this container and bindIncidents hides it; the incidents container
     * below gets the opposite.
     */
    @BindView(R.id.device_stack_details_container)
    LinearLayout deviceStackDetailsContainer;

    @BindView(R.id.device_stack_incident_container)
    LinearLayout deviceStackIncidentsContainer;

    @BindView(R.id.device_details)
    TextView deviceDetails;
    @BindView(R.id.subnet_details)
    TextView subnetDetails;

    /**
     * Icon and text pairs filled together through MenuUtils.setDeviceDetails when a device is
     * bound expanded.
     */
    @BindView(R.id.device_icon)
    ImageText deviceIcon;
    @BindView(R.id.subnet_icon)
    ImageText subnetIcon;
    @BindView(R.id.credentials_icon)
    ImageText credIcon;
    @BindView(R.id.credentials_details)
    TextView credDetails;

    @BindView(R.id.model_stack)
    LinearLayout modelStack;

    public BreachView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_breach, this, true);
        ButterKnife.bind(this);
    }

    public void bindDevice(DeviceInfo device) {
        // Binds a device fully expanded, with the expand control off and no click listener.
        bindDeviceDetails(device, true, false, null);
    }

    /**
     * Collapsed mode hides only the directory and the three detail icons. The three detail text
     * views are not changed here.
     */
    public void bindDeviceDetails(DeviceInfo device, boolean expanded, boolean showExpand, OnClickListener listener) {
        deviceStackIncidentsContainer.setVisibility(View.GONE);
        deviceStackDetailsContainer.setVisibility(View.VISIBLE);

        // device.icon and device.threat must be non-null, since their fields are read directly for
        // the icon and its colour.
        modelIcon.setIcon(device.icon.icon, device.icon.color, "fonts/fontawesome_solid.otf");
        modelIcon.setTextColor(device.threat.color);

        TipsDialog.applyThreat(device.threat, threatScore);
        modelName.setText(device.modelName);
        deviceName.setText(device.deviceName);
        timestamp.setText(DateUtils.formatTimestamp(device.time));
        if (expanded) {
            modelDirectory.setText(device.modelDirectory);
            modelDirectory.setVisibility(VISIBLE);
            MenuUtils.setDeviceDetails(deviceIcon, deviceDetails, device.deviceDetails);
            MenuUtils.setDeviceDetails(subnetIcon, subnetDetails, device.subnetDetails);
            MenuUtils.setDeviceDetails(credIcon, credDetails, device.credDetails);
        } else {
            modelDirectory.setVisibility(GONE);
            deviceIcon.setVisibility(GONE);
            subnetIcon.setVisibility(GONE);
            credIcon.setVisibility(GONE);
        }
        setupExpand(expanded, showExpand, listener);
        expand.setVisibility(GONE);
    }

    public void bindSummary(DeviceFilter filter, int notifications, float score) {
        deviceStackDetailsContainer.setVisibility(View.GONE);

        Typeface fontAwesome = FontUtils.getTypeface(getContext(), "fonts/fontawesome_solid.otf");

        modelIcon.setTypeface(fontAwesome);
        modelIcon.setTextSize(24);
        modelIcon.setText(R.string.fa_icon_exclamationTriangle);
        modelIcon.setTextColor(getResources().getColor(R.color.incident_blue, null));
        threatScore.setTextSize(14);
        threatScore.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        modelDirectory.setText(R.string.generic_none);

        String threat = TipsDialog.toThreatText(score);
        threatScore.setText(threat);
        threatScore.setVisibility(View.GONE);
        modelDirectory.setVisibility(GONE);

        modelName.setSingleLine();
        modelName.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        String name = DateUtils.getModelName(filter, notifications);
        modelName.setText(name);
        modelName.setTextSize(14);
        deviceName.setVisibility(GONE);
        expand.setVisibility(GONE);
    }

    public void bindIncidents(@NotNull IncidentList incidents, boolean expanded, boolean showExpand, OnClickListener listener) {
        deviceStackIncidentsContainer.setVisibility(View.VISIBLE);
        deviceStackDetailsContainer.setVisibility(View.GONE);

        // Old incident cells are removed first, so binding the card again does not stack up rows.
        deviceStackIncidentsContainer.removeAllViews();

        // count tracks the cells added so far. For example, with five incidents a collapsed card
        // keeps two rows and an expanded one keeps all five. An empty list leaves the container
        // empty.
        int count = 0;
        for (Incident incident : incidents.incidents) {
            ViewIncidentCell view = new ViewIncidentCell(getContext());
            deviceStackIncidentsContainer.addView(view);
            view.renderIncident(incident);
            count += 1;

            // Show at most two incidents when collapsed
            if (!expanded && count >= 2) {
                break;
            }
        }

        // The header shows the list's whole time range rather than a single time.
        timestamp.setText(incidents.getHumanTimeRange());

        // Asks for a redraw after the child views have changed.
        invalidate();
        setupExpand(expanded, showExpand, listener);

        expand.setVisibility(GONE);
    }

    /**
     * Follows the same layout as bindSummary, but the icon comes from details.modelType and the
     * directory line shows the formatted tags.
     */
    public void bindIncidentDetails(ThreatDetails details) {
        deviceStackDetailsContainer.setVisibility(View.GONE);

        Typeface fontAwesome = FontUtils.getTypeface(getContext(), "fonts/fontawesome_solid.otf");

        modelIcon.setTypeface(fontAwesome);
        modelIcon.setTextSize(24);
        modelIcon.setText(R.string.fa_icon_exclamationTriangle);
        threatScore.setTextSize(14);
        threatScore.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        threatScore.setText(R.string.generic_none);
        threatScore.setVisibility(View.GONE);

        String threat = TipsDialog.toThreatText(details.threat);
        threatScore.setText(threat);

        // Replaces the placeholder glyph set above with the glyph for this model type.
        modelIcon.setText(TipsDialog.getModelIcon(getContext(), details.modelType));
        modelIcon.setTextColor(getResources().getColor(R.color.incident_blue, null));

        // The listener runs on the next layout pass, when modelDirectory has a width to fit the
        // tags into.
        modelDirectory.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself first makes the formatting run on a single layout pass. Each
                // bindIncidentDetails call registers a new listener.
                modelDirectory.removeOnLayoutChangeListener(this);

                // Tags are formatted once the view's width is known.
                Spannable tags = TipsDialog.formatTags(getContext(), modelDirectory.getWidth(), 12, details.tags);
                // A null or empty result falls back to the no-tags text in the dimmed tertiary
                // colour.
                if (!TextUtils.isEmpty(tags)) {
                    modelDirectory.setText(tags, TextView.BufferType.SPANNABLE);
                } else {
                    modelDirectory.setText(R.string.device_no_tags);
                    modelDirectory.setTextColor(getResources().getColor(android.R.color.tertiary_text_light, getContext().getTheme()));
                }
            }
        });

        modelName.setSingleLine();
        modelName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // details.modelName must be non-null. It is upper-cased in the default locale.
        modelName.setText(details.modelName.toUpperCase());
        modelName.setTextSize(14);
        deviceName.setVisibility(GONE);
        expand.setVisibility(GONE);
    }

    /**
     * Hides the expand control whatever the arguments are, so no bind mode ever shows it.
     */
    public void setupExpand(boolean expanded, boolean showExpand, OnClickListener listener) {
        expand.setVisibility(View.GONE);
    }
}
