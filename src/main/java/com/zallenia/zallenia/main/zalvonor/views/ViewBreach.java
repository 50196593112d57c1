/*
 * Row view for a breach. It inflates activity_primary_cell into itself and fills the icon, threat
 * label, title, subtitle and timestamp from a Breach, and hides the badge. The icon and threat
 * label share one color derived from the breach's threat value. setRead toggles the unread marker
 * on its own, so it can change without a full rebind.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.zallenia.zallenia.main.zalvonor.Breach;

import uiutils.MenuUtils;
import uiutils.TipsDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class ViewBreach extends LinearLayout {

    @BindView(R.id.primary_icon)
    TextView icon;
    @BindView(R.id.primary_threat)
    TextView threat;
    @BindView(R.id.primary_read)
    View readView;
    @BindView(R.id.primary_title)
    TextView title;
    @BindView(R.id.primary_subtitle)
    TextView subTitle;
    @BindView(R.id.primary_timestamp)
    TextView timestamp;
    @BindView(R.id.primary_badge)
    TextView badge;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout
     * before ButterKnife.bind(this) looks them up.
     */
    public ViewBreach(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.activity_primary_cell, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Sets every styled property on each call, so a reused row keeps nothing from an earlier
     * breach. The title is uppercased and both texts are single-line with middle ellipsis. The
     * timestamp uses a 24-hour clock with seconds, in the default locale.
     */
    public void bind(@NotNull Breach breach) {
        icon.setTypeface(FontUtils.loadFont(getContext(), "fonts/fontawesome_solid.otf"));
        icon.setTextSize(24);
        icon.setText(R.string.fa_icon_exclamationTriangle);

        threat.setTextSize(14);
        threat.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        setRead(breach.read);

        badge.setVisibility(View.GONE);

        title.setText(breach.title.toUpperCase());
        title.setTextSize(14);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        subTitle.setText(breach.subTitle);
        subTitle.setTextSize(12);
        subTitle.setSingleLine();
        subTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        // One color for both the icon and the threat label.
        int threatColor = MenuUtils.getThreatColor(breach.threat);

        icon.setTextColor(threatColor);
        threat.setTextColor(threatColor);
        title.setTextColor(Color.WHITE);

        subTitle.setTextColor(getContext().getResources().getColor(android.R.color.tertiary_text_light, getContext().getTheme()));
        timestamp.setTextColor(Color.WHITE);

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        timestamp.setText(formatter.format(breach.timestamp));
        timestamp.setTextSize(12);

        String threatName = TipsDialog.getThreatName(breach.threat);
        threat.setText(threatName);
    }

    /**
     * An unread breach shows the marker and a read one hides it.
     */
    public void setRead(boolean read) {
        readView.setVisibility(read ? GONE : VISIBLE);
    }
}
