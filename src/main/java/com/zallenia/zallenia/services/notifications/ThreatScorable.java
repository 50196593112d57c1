/*
 * Gives isAboveThreshold one way to read a score from any notification data.
 */
package com.zallenia.zallenia.services.notifications;

public interface ThreatScorable  {
    double getThreatScore();
}
