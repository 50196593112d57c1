package com.zallenia.zallenia.utilities;

/**
 * One label/value line shown for a breach, stored in the displays table.
 */
public class Display {
    public String label;
    public String value;
    public long pbid;

    public Display(String label, String value, long pbid) {
        this.label = label;
        this.value = value;
        this.pbid = pbid;
    }
}
