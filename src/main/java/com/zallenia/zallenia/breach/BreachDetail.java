/*
 * Value holder for one event row read by the breach details loader, holding its id, action type,
 * prepared display data, time and parent breach id. All of these are set once in the constructor
 * and read through getters.
 */
package com.zallenia.zallenia.breach;

public class BreachDetail {
    private long breachEventID;
    private String actionType;
    private BreachDisplay data;
    /**
     * Epoch milliseconds from the row's timestamp column; the event cell turns this value into a
     * Date.
     */
    private long timems;
    private long pbid;

    public BreachDetail(long breachEventID, String actionType, BreachDisplay data, long timems, long pbid) {
        this.breachEventID = breachEventID;
        this.actionType = actionType;
        this.data = data;
        this.timems = timems;
        this.pbid = pbid;
    }

    public String getActionType() {
        return actionType;
    }

    public long getBreachEventId() {
        return breachEventID;
    }

    public BreachDisplay getData() {
        return data;
    }

    public long getTimestamp() {
        return timems;
    }

    @Override
    public String toString() {
        return "BreachDetail{" +
                "breachEventID=" + breachEventID +
                ", actionType='" + actionType + '\'' +
                ", data=" + data +
                ", timems=" + timems +
                ", pbid=" + pbid +
                '}';
    }
}
