/*
 * Lays out one incident row. Each constructor inflates view_incident_cell into this layout and
 * binds its child views. renderIncident then fills in the title and colours the row from the
 * incident's acknowledged flag. Binding must finish before renderIncident runs, because it
 * supplies every field that the method touches.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.incident.Incident;
import com.zallenia.zallenia.ui.views.ImageText;

import utils.MenuUtils;

import app.logging.Logger;

public class ViewIncidentCell extends ConstraintLayout{

    @BindView(R.id.primary_icon_container) LinearLayout container;
    @BindView(R.id.primary_icon) ImageText icon;
    @BindView(R.id.primary_title) TextView title;
    @BindView(R.id.primary_subtitle) TextView subtitle;
    @BindView(R.id.primary_timestamp) TextView timestamp;
    @BindView(R.id.side_border) View sideBorder;

    public ViewIncidentCell(Context context) {
        super(context);
        // Passing true attaches the inflated children to this view, so that binding against this
        // finds them.
        LayoutInflater.from(context).inflate(R.layout.view_incident_cell, this, true);
        ButterKnife.bind(this);
    }


    public ViewIncidentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_incident_cell, this, true);
        ButterKnife.bind(this);
    }

    public void renderIncident(Incident incident){
        // A null incident is only logged, and the row keeps whatever it showed before.
        if (incident == null){
            Logger.verbose("Failed to render : incident null");
            return;
        }
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setTextSize(14);
        // Long titles stay on one line, and the middle of the text is cut out rather than the end.
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        title.setText(incident.title);
        // The timestamp text is written here, but the view is hidden a few lines later, as is the
        // subtitle.
        MenuUtils.showTimestamp(incident.getLowestTimestamp(), timestamp);
        subtitle.setVisibility(GONE);
        container.setVerticalGravity(Gravity.CENTER_VERTICAL);
        timestamp.setVisibility(GONE);
        // Acknowledged incidents get a light grey title and side border. Others get the unselected
        // title colour and an incident_blue border.
        if (incident.acknowledged == true) {
            title.setTextColor(getResources().getColor(R.color.lighterGrey, null));
            sideBorder.setBackgroundColor(getResources().getColor(R.color.lighterGrey, null));
        } else {
            title.setTextColor(getResources().getColor(R.color.unselected, null));
            sideBorder.setBackgroundColor(getResources().getColor(R.color.incident_blue, null));
        }
    }
}
