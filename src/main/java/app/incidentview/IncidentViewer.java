package app.incidentview;

import app.zalvonor.IncidentGroupItem;

import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentSwipableCell;

/**
 * Shows the incidents of a group item.
 */
public interface IncidentViewer {
    void viewIncidents(ViewIncidentSwipableCell cell, IncidentGroupItem item);
}
