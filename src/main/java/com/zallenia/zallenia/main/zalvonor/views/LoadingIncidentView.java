/*
 * Inflates a constraint layout with an icon, a title, an info line, an extra message line and a
 * progress bar, and shows it while incident content loads or when there is none. setIncident fills
 * in the title and icon, then picks the extra message from the incident's message source and the
 * global app state. The visibility methods then choose which of those parts show.
 * setContentVisible and setExtraOnlyVisible both overwrite the visibility of the same text and
 * icon views, so whichever runs last decides.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.api.request.IrisMessageManager;
import app.solriria.BreachManager;
import app.demo.DemoApiService;
import app.state.GlobalAppState;
import app.suggest.HtmlMarkup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.response.SabreTime;
import com.zallenia.zallenia.ui.views.ImageText;

public class LoadingIncidentView extends ConstraintLayout {

    @BindView(R.id.icon)
    ImageText icon;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.info_extra)
    TextView extra;
    @BindView(R.id.title_container)
    LinearLayout container;
    @BindView(R.id.loading)
    ProgressBar loading;

    public LoadingIncidentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before ButterKnife.bind, because binding looks up the child ids
        // inside the inflated layout; passing true attaches the layout to this view.
        LayoutInflater.from(context).inflate(R.layout.view_loading_incident, this, true);
        ButterKnife.bind(this);
    }

    public void setIncident(BreachManager incident) {
        title.setText(HtmlMarkup.toSpanned(getContext(), getResources().getString(R.string.ai_analyst)));
        icon.setIconText(R.string.dt_icon_incidents, 28, "fonts/icomoon.ttf");
        // With a null incident only the title and icon are set, and the extra line keeps whatever
        // text it had.
        if (incident != null){
            // Any message manager that is neither of these two types gets the IMAP text, whatever
            // the licence or server version.
            if (!(incident.getMessageManager() instanceof IrisMessageManager) && !(incident.getMessageManager() instanceof DemoApiService)) {
                extra.setText(R.string.ai_analyst_imap);
            } else {
                SabreTime time = GlobalAppState.getInstance().copyState().sabreTime;
                // Only an explicit false flag shows the not-licensed text; a null state or a null
                // flag falls through to the version check.
                if (time != null && time.aianalystinvestigations != null && !time.aianalystinvestigations) {
                    extra.setText(R.string.ai_analyst_not_licenced);
                } else if (!GlobalAppState.getInstance().copyState().isVersionAtLeast(5, 2)) {
                    extra.setText(getContext().getString(R.string.error_outdated_sabre, GlobalAppState.getInstance().copyState().getServerVersion(), "5.2+"));
                } else {
                    extra.setText(R.string.ai_analyst_empty);
                }
            }
        }
    }

    public void setContentVisible(boolean visible) {
        int visiblity = visible ? VISIBLE : GONE;
        title.setVisibility(visiblity);
        extra.setVisibility(visiblity);
        info.setVisibility(visiblity);
        icon.setVisibility(visiblity);
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loading.setVisibility(VISIBLE);
        } else {
            loading.setVisibility(GONE);
        }
    }

    /**
     * The title, info and icon are hidden in every case, so calling with false hides every text
     * and icon view.
     */
    public void setExtraOnlyVisible(boolean visible) {
        title.setVisibility(GONE);
        extra.setVisibility(visible ? VISIBLE : GONE);
        info.setVisibility(GONE);
        icon.setVisibility(GONE);
    }
}
