package app.incidentview;

import app.zalvonor.IncidentGroupItem;

import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentSwipableCell;

/**
 * Opens the detail page of an incident group picked in a list. The cell may be null when the
 * request does not come from a row.
 */
public interface IncidentDetailOpener {
    void openIncidentDetail(ViewIncidentSwipableCell cell, IncidentGroupItem incident, int position);
}
