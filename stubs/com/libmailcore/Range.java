// Stand-in for MailCore's com.libmailcore.Range (MailCore is not served by a registry): the indexes from location
// to location + length; a length of RangeMax reaches every index above location.
package com.libmailcore;

public class Range {
    public static final long RangeMax = Long.MAX_VALUE;

    public final long location;
    public final long length;

    public Range(long location, long length) {
        this.location = location;
        this.length = length;
    }

    long last() {
        return length >= RangeMax - location ? Long.MAX_VALUE : location + length;
    }

    boolean contains(long index) {
        return index >= location && index <= last();
    }

    @Override
    public String toString() {
        return last() == Long.MAX_VALUE ? location + ":*" : location == last() ? String.valueOf(location) : location + ":" + last();
    }
}
