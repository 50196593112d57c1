/*
 * Displays an incident's summary text with an optional action button. renderSummary writes the
 * summary and shows the button only when a click listener is passed. renderWithDetails makes the
 * same call with the label "Details".
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.incident.Incident;
import com.zallenia.zallenia.ui.views.ProgressButton;

import app.logging.Logger;

public class ViewIncidentSummary extends ConstraintLayout {
    @BindView(R.id.summary_summary) TextView summary;
    @BindView(R.id.btn_details) ProgressButton btn;

    public ViewIncidentSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_incident_summary, this, true);
        ButterKnife.bind(this);
    }

    public void renderWithDetails(Incident incident, OnClickListener onClickListener){
        this.renderSummary(incident, onClickListener, "Details");
    }

    // If onClickListener is present, there will be details button
    public void renderSummary(Incident incident, OnClickListener onClickListener, String btnText){
        // A null incident is logged and leaves the view unchanged.
        if (incident == null){
            Logger.verbose("Failed to render : incident null");
            return;
        }
        summary.setText(incident.getSummary());
        summary.setTextSize(16);
        if (onClickListener != null) {
            btn.setVisibility(VISIBLE);
            // resetViews runs before the label is set. With a null btnText, no label is written
            // after the reset.
            btn.resetViews();
            if (btnText != null) btn.text.setText(btnText);
            btn.setOnClickListener(onClickListener);
        } else {
            // Without a listener the button is removed from the layout.
            btn.setVisibility(GONE);
        }
    }
}
