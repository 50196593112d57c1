package swipeactions;

import android.view.View;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ProgressImage;

/**
 * Swipe actions of a single breach row: adds the acknowledge button of the right menu.
 */
public class BreachSwipeActions extends SwipeActions {
    public final View acknowledgeActionButton;
    public final ProgressImage acknowledgeActionView;

    public BreachSwipeActions(View view) {
        super(view);
        acknowledgeActionButton = view.findViewById(R.id.swipe_cell_right_container);
        acknowledgeActionView = view.findViewById(R.id.swipe_cell_right_btn);
    }
}
