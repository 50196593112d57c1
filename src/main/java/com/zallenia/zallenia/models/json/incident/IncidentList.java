/*
 * Wraps a list of incidents as a successful response and derives combined views over them:
 * concatenated breach and device ids, an overall time range, a comma-joined id string, lookup by
 * id and the distinct attack stages. The time range is computed once and cached in time, so later
 * changes to incidents or their periods are not reflected.
 */
package com.zallenia.zallenia.models.json.incident;

import com.zallenia.zallenia.models.json.BaseSuccess;

import com.zallenia.zallenia.utilities.DateTimeUtils;

import model.stage.Stage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IncidentList extends BaseSuccess {

    public List<Incident> incidents;
    private Period time;

    public IncidentList(Incident incident) {
        super(true);
        this.incidents = new ArrayList<>(1);
        this.incidents.add(incident);
    }

    public IncidentList(List<Incident> incidents) {
        super(true);
        this.incidents = incidents;
    }

    /**
     * Concatenates each incident's breach ids in incident order; ids shared by two incidents
     * appear twice, and extractDeviceIds below does the same for device ids.
     */
    public List<Long> extractBreachIds() {
        List<Long> output = new ArrayList<>();
        for (Incident i : incidents) {
            output.addAll(i.extractBreachIds());
        }
        return output;
    }

    public List<Long> extractDeviceIds() {
        List<Long> output = new ArrayList<>();
        for (Incident i : incidents) {
            output.addAll(i.extractDeviceIds());
        }
        return output;
    }

    public String getHumanTimeRange() {
        Period time = getTimeRange();
        // Both ends zero means no period was found, which gives an empty string instead of a
        // formatted range.
        if (time.start == 0 && time.end == 0L) {
            return "";
        } else {
            return String.format("%s -> %s", DateTimeUtils.formatTimestamp(time.start),
                    DateTimeUtils.formatTimestamp(time.end));
        }
    }

    /**
     * Takes the smallest start and largest end over all periods of all incidents, e.g. periods
     * (200, 500) and (100, 300) give (100, 500). A start of 0 counts as unset, so the next
     * period's start replaces it; with no periods both ends stay 0.
     */
    public Period getTimeRange() {
        if (time == null) {
            long timeBegin = 0;
            long timeEnd = 0;
            if (incidents != null) {
                for (Incident i : incidents) {
                    for (Period p : i.periods) {
                        // Calculate the range
                        if (timeBegin == 0) {
                            timeBegin = p.start;
                        }
                        if (p.start < timeBegin || timeBegin == 0) {
                            timeBegin = p.start;
                        }
                        if (p.end > timeEnd) {
                            timeEnd = p.end;
                        }
                    }
                }
            }
            time = new Period(timeBegin, timeEnd);
        }
        return time;
    }

    /**
     * Joins ids with commas and no spaces, e.g. "a,b".
     */
    public String getIncidentIds() {
        if (incidents == null) {
            return "";
        }

        StringBuilder ids = new StringBuilder();

        for (Incident i : incidents) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(i.id);
        }

        return ids.toString();
    }

    /**
     * Returns the first incident whose id equals incidentID, or null when none matches.
     */
    public Incident find(String incidentID) {
        if (incidents == null) {
            return null;
        }
        for (Incident i : incidents) {
            if (i.id.equals(incidentID)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Maps every attack phase code to a Stage, skipping null incidents and ones without phases;
     * distinct keeps the first-seen order, so phases [2, 1] and [1, 3] give the stages for 2, 1,
     * 3.
     */
    public Stage[] getActiveLinks() {
        if (incidents == null || incidents.size() == 0) {
            return new Stage[0];
        }

        // Collect the chains
        final List<Stage> chains = new ArrayList<>(incidents.size());
        for (int i = 0; i < incidents.size(); i++) {
            final Incident current = incidents.get(i);
            if (current == null || current.attackPhases == null) {
                continue;
            }

            for (int phase : current.attackPhases) {
                chains.add(Stage.fromCode(phase));
            }
        }

        return chains.stream().distinct().toArray(Stage[]::new);
    }
}
