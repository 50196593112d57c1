/*
 * Row view for a device. It inflates activity_device_list_cell into itself and fills the icon,
 * threat label, title, timestamp, badge count, read marker and tags from a Device. The icon and
 * threat label share a color derived from the device's threat value. Tags are laid out only after
 * the tags view has been measured, because they are built to fit its width. When a DeviceListener
 * is supplied, taps on the row and on the activity area report the device id to it.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.graphics.Color;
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
import com.zallenia.zallenia.main.zalvonor.Device;
import com.zallenia.zallenia.main.incidentpager.DeviceListener;

import uiutils.MenuUtils;
import uiutils.TipsDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class ViewDevice extends LinearLayout {

    @BindView(R.id.primary_icon)
    TextView icon;
    @BindView(R.id.primary_threat)
    TextView threat;
    @BindView(R.id.device_read)
    View readView;
    @BindView(R.id.primary_title)
    TextView title;
    @BindView(R.id.primary_subtitle)
    TextView tags;
    @BindView(R.id.primary_timestamp)
    TextView timestamp;
    @BindView(R.id.device_activity)
    TextView activity;
    @BindView(R.id.activity)
    LinearLayout activityContainer;
    @BindView(R.id.primary_badge)
    TextView badge;

    public ViewDevice(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.activity_device_list_cell, this, true);
        ButterKnife.bind(this);
    }

    /**
     * The icon glyph comes from the device type, and the badge shows badgeCount as text, so a
     * count of 3 shows "3". The tags view first shows the generic none text until its layout pass
     * replaces it.
     */
    public void bind(@NotNull final Device device, final DeviceListener deviceListener) {
        activity.setTypeface(FontUtils.loadFont(getContext(), "fonts/fontawesome_solid.otf"));
        activity.setTextSize(22);
        activity.setClickable(true);
        activity.setText(R.string.fa_icon_areaChart);

        icon.setTypeface(FontUtils.loadFont(getContext(), "fonts/fontawesome_solid.otf"));
        icon.setTextSize(24);
        icon.setText(TipsDialog.getDeviceIcon(getContext(), device.type));

        threat.setTextSize(14);
        threat.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        tags.setText(R.string.generic_none);

        // Same pattern as the breach row: 24-hour clock with seconds, in the default locale.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        timestamp.setText(formatter.format(device.timestamp));
        timestamp.setTextSize(12);

        int threatColor = MenuUtils.getThreatColor(device.threat);

        icon.setTextColor(threatColor);
        threat.setTextColor(threatColor);

        String threatName = TipsDialog.getThreatName(device.threat);
        threat.setText(threatName);

        timestamp.setTextColor(Color.WHITE);
        title.setTextColor(Color.WHITE);

        badge.setText(String.valueOf(device.badgeCount));
        badge.setTextSize(12);
        badge.setTextColor(getContext().getResources().getColor(R.color.colorHeaderDark, getContext().getTheme()));
        badge.setBackground(getContext().getResources().getDrawable(R.drawable.solid_badge, getContext().getTheme()));

        // An unread device shows the marker and a read one hides it.
        readView.setVisibility(device.read ? GONE : VISIBLE);

        // A view's width is 0 before layout, so the tags are built in the first layout callback,
        // which removes itself so it runs once for this bind.
        tags.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                tags.removeOnLayoutChangeListener(this);
                Spannable builder = TipsDialog.buildTags(getContext(), tags.getWidth(), 12, device.tags);

                // An empty result shows the no-tags text in the tertiary color instead of an empty
                // line.
                if (!TextUtils.isEmpty(builder)) {
                    tags.setText(builder, TextView.BufferType.SPANNABLE);
                } else {
                    tags.setText(R.string.device_no_tags);
                    tags.setTextColor(getContext().getResources().getColor(android.R.color.tertiary_text_light, getContext().getTheme()));
                }
            }
        });

        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        title.setText(device.title.toUpperCase());
        title.setTextSize(14);

        // With a null deviceListener no click listeners are set here. The row click reports a
        // device selection, and the activity area reports an activity selection.
        if (deviceListener != null) {
            setOnClickListener(view -> onDeviceClick(deviceListener, device, view));
            activityContainer.setOnClickListener(view -> onActivityClick(deviceListener, device, view));

        }
    }

    /**
     * Only device.id is passed on; the clicked view is ignored.
     */
    private static void onDeviceClick(DeviceListener deviceListener, Device device, View v) {
        deviceListener.onDeviceSelected(device.id);
    }

    private static void onActivityClick(DeviceListener deviceListener, Device device, View v) {
        deviceListener.onActivitySelected(device.id);
    }
}
