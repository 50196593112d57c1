package app.zalvonor;

import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentSwipableCell;

/**
 * Told when an incident row is clicked.
 */
public interface IncidentCellListener {
    void onCellClicked(ViewIncidentSwipableCell cellView, IncidentGroupItem incidentItem);
}
