package swipeactions;

import android.view.View;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;

/**
 * Views of a swipeable list row: the row itself and the read toggle and the details button in its left menu.
 */
public class SwipeActions {
    public final SwipeHorizontalMenuLayout swipeLayout;
    public final View readActionButton;
    public final ProgressImage readActionView;
    public final View detailsButton;

    public SwipeActions(View view) {
        swipeLayout = (SwipeHorizontalMenuLayout) view;
        readActionButton = view.findViewById(R.id.device_cell_left_read_container);
        readActionView = view.findViewById(R.id.device_cell_left_read);
        detailsButton = view.findViewById(R.id.device_cell_left_share_container);
    }
}
