package com.zallenia.zallenia.utilities;

import java.util.Date;

/**
 * A model breach as the appliance reports it, before it is stored in the breaches table.
 */
public class BreachReported {
    public Long pbid;
    public String eventUid;
    public double score;
    public Date time;
    public boolean acknowledged;
    public String modelUuid;
    public Long deviceId;
}
