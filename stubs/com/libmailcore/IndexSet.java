// Stand-in for MailCore's com.libmailcore.IndexSet (MailCore is not served by a registry): a set of indexes (message
// UIDs, capability numbers) held as ranges.
package com.libmailcore;

import java.util.ArrayList;
import java.util.List;

public class IndexSet {
    final List<Range> ranges = new ArrayList<>();

    public static IndexSet indexSetWithRange(Range range) {
        IndexSet set = new IndexSet();
        set.ranges.add(range);
        return set;
    }

    public void addIndex(long index) {
        if (!containsIndex(index)) {
            ranges.add(new Range(index, 0));
        }
    }

    public boolean containsIndex(long index) {
        for (Range range : ranges) {
            if (range.contains(index)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Range range : ranges) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(range);
        }
        return builder.toString();
    }
}
