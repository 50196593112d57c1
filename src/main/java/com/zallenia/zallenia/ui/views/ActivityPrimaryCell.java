/*
 * Draws one notification row from the current row of a database cursor. bind first sets a
 * placeholder in each text view. It then reads the score, timestamp and acknowledged columns and
 * gets the name and directory lines through TimeUtils. The acknowledged flag picks one of two
 * private colour helpers, so acknowledged and open rows differ only in colour. The cursor must
 * already be on a valid row when bind is called.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.FontUtils;
import com.zallenia.zallenia.R;

import e0.MenuUtils;
import e0.TipsDialog;

import f.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.sqlcipher.Cursor;

public class ActivityPrimaryCell extends LinearLayout {
    /**
     * ActivityPrimaryCell_ViewBinding assigns these views during the constructor's
     * ButterKnife.bind call.
     */
    @BindView(R.id.primary_icon)
    TextView tvIcon;
    @BindView(R.id.primary_threat)
    TextView tvThreat;
    @BindView(R.id.primary_title)
    TextView tvName;
    @BindView(R.id.primary_subtitle)
    TextView tvDirectory;
    @BindView(R.id.primary_timestamp)
    TextView tvTimestamp;
    /**
     * This class only ever hides the badge: bind sets it to GONE and nothing sets it visible.
     */
    @BindView(R.id.primary_badge)
    TextView tvBadge;

    public ActivityPrimaryCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.activity_primary_cell, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Dims all five views to the theme's tertiary text colour. bind uses this for acknowledged
     * rows.
     */
    private void applyAcknowledgedColors(Context context, TextView icon, TextView threat, TextView device, TextView directory, TextView timestamp) {
        int color = context.getResources().getColor(android.R.color.tertiary_text_light, context.getTheme());
        icon.setTextColor(color);
        threat.setTextColor(color);
        device.setTextColor(color);
        directory.setTextColor(color);
        timestamp.setTextColor(color);
    }

    /**
     * Colours the icon and threat text by score through MenuUtils. The name and timestamp are
     * white and the directory line is dimmed, so the score colour stands out only on the icon and
     * threat text.
     */
    private void applyScoreColors(Context context, float score, TextView icon, TextView threat, TextView device, TextView directory, TextView timestamp) {
        int threatColor = MenuUtils.getThreatColor(score);
        icon.setTextColor(threatColor);
        threat.setTextColor(threatColor);
        device.setTextColor(Color.WHITE);
        directory.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_light, context.getTheme()));
        timestamp.setTextColor(Color.WHITE);
    }

    public void bind(Cursor notification) {
        Typeface font = FontUtils.getTypeface(getContext(), "fonts/fontawesome_solid.otf");

        tvIcon.setTypeface(font);
        tvIcon.setTextSize(24);
        tvIcon.setText(R.string.fa_icon_exclamationTriangle);
        tvThreat.setText("");
        tvThreat.setTextSize(14);
        tvThreat.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tvName.setText(R.string.generic_unknown);
        tvDirectory.setText(R.string.generic_none);
        tvTimestamp.setText("");
        // Placeholders first: if a column lookup below throws, the views not yet reached keep
        // these defaults.
        tvBadge.setVisibility(GONE);

        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing. The
            // catch below logs it so the row is still drawn.
            float score = notification.getFloat(notification.getColumnIndexOrThrow("score"));
            // The timestamp column is read as milliseconds since the epoch, which is what
            // Date(long) expects.
            Date date = new Date(notification.getLong(notification.getColumnIndexOrThrow("timestamp")));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            tvTimestamp.setText(format.format(date));
            tvTimestamp.setTextSize(12);

            String threat = TipsDialog.toThreatText(score);
            tvThreat.setText(threat);

            String name = TimeUtils.getName(notification);
            String subnet = TimeUtils.getDirectory(notification);
            // toUpperCase() without an argument upper-cases in the device's default locale.
            tvName.setText(name.toUpperCase());
            tvName.setTextSize(14);
            tvName.setSingleLine();
            tvName.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            tvDirectory.setText(subnet);
            tvDirectory.setTextSize(12);
            tvDirectory.setSingleLine();
            tvDirectory.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            // Only the stored value 1 counts as acknowledged. 0, or any other number, takes the
            // score colours.
            boolean acknowledged = notification.getInt(notification.getColumnIndexOrThrow("acknowledged")) == 1;
            if (acknowledged) {
                applyAcknowledgedColors(getContext(), tvIcon, tvThreat, tvName, tvDirectory, tvTimestamp);
            } else {
                applyScoreColors(getContext(), score, tvIcon, tvThreat, tvName, tvDirectory, tvTimestamp);
            }
        } catch (IllegalArgumentException e) {
            // Log tag is "MainActivity". A failure before the colour step leaves the colours from
            // the previous bind on this view.
            Log.w("MainActivity", e.getLocalizedMessage());
        }
    }
}
