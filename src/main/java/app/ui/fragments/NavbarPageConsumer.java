/*
 * Adapts a raw BiConsumer to MainActivity's badge update by casting the arguments to a NavbarPage
 * and an Integer; other types throw ClassCastException.
 */
package app.ui.fragments;

import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;

import java.util.function.BiConsumer;

public final class NavbarPageConsumer implements BiConsumer {
    public final MainActivity mainActivity;

    public NavbarPageConsumer(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void accept(Object page, Object badgeCount) {
        mainActivity.updateNavBadge((NavbarPage) page, (Integer) badgeCount);
    }
}
