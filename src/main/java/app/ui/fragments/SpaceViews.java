package app.ui.fragments;

import android.content.Context;
import android.view.View;
import android.widget.Space;

public class SpaceViews {

    /** Get the default height for a space in dp */
    public static float getDefaultHeight(Context context) {
        // Always 40 dp, whatever the context.
        return 40;
    }

    /**
     * Create a space view used for vertical separation in a group.
     * @param context       the context to get the resources from
     * @return              a space element which is used for separation in a group
     */
    public static View createSpacer(Context context) {
        View spacerView = new Space(context);
        // Converts dp to pixels. At density 2.5, 40 dp gives 100 px; the cast drops any fraction.
        spacerView.setMinimumHeight((int) (getDefaultHeight(context) * context.getResources().getDisplayMetrics().density));
        return spacerView;
    }
}
