/*
 * Assigns the NetworkHealthMonitor to FilterViewModel's package-private source field, which
 * FilterViewModel's constructor relies on.
 */
package ui;

import com.zallenia.zallenia.utilities.NetworkHealthMonitor;

public final class FilterViewModelInjector {
    public static void injectSource(final FilterViewModel ctx, final NetworkHealthMonitor source) {
        ctx.source = source;
    }
}
