package com.zallenia.zallenia.utilities;

/**
 * A device tag from the appliance: its id, name and hue.
 */
public class BreachTag {
    public long tid;
    public String name;
    public long hue;
}
