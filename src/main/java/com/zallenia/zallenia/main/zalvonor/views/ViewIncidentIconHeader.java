/*
 * Shows the top header of an incident. renderHeader sets the icon and title colours from the
 * acknowledged flag, writes the title and timestamp, and shows a share button only when a share id
 * is given. Tapping that button builds a share intent from the app's base URL and the id, then
 * starts it from this view's context. The constructor must inflate and bind before renderHeader
 * runs.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ImageText;

import utils.MenuUtils;

import app.applink.AppLinkTarget;

import app.state.GlobalAppState;

public class ViewIncidentIconHeader extends ConstraintLayout {

    @BindView(R.id.summary_icon) ImageText icon;
    @BindView(R.id.summary_title) TextView title;
    @BindView(R.id.summary_timestamp) TextView timestamp;
    @BindView(R.id.incident_share) ImageView share;

    public ViewIncidentIconHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_incident_icon_header, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Starts the intent built by AppLinkTarget from the resources, the global base URL and
     * shareId. The base URL is read when the button is tapped, not when the listener is set.
     */
    private void shareIncident(String shareId, View view) {
        getContext().startActivity(AppLinkTarget.createShareIntent(getResources(), GlobalAppState.getInstance().getBaseUrl(), shareId));
    }

    public void renderHeader(String i_title, Long timeStamp, boolean acknowledged, String shareId){
        // Acknowledged headers use the unselected colour for both icon and title. Otherwise the
        // icon is incident_blue and the title is white. Both branches use size 24 and the icomoon
        // font.
        if (acknowledged) {
            icon.setIcon(
                    R.string.dt_icon_incidents,
                    24,
                    R.color.unselected,
                    "fonts/icomoon.ttf"
            );
            title.setTextColor(getResources().getColor(R.color.unselected, null));
        } else {
            icon.setIcon(
                    R.string.dt_icon_incidents,
                    24,
                    R.color.incident_blue,
                    "fonts/icomoon.ttf"
            );
            title.setTextColor(getResources().getColor(R.color.white, null));
        }
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setTextSize(16);
        title.setText(i_title);
        MenuUtils.showTimestamp(timeStamp, timestamp);
        // A null shareId hides the button. A listener set on an earlier call stays attached, but
        // the button cannot be tapped while it is gone.
        if(shareId != null) {
            share.setVisibility(VISIBLE);
            share.setOnClickListener(view -> shareIncident(shareId, view));
        } else {
            share.setVisibility(GONE);
        }
    }
}
