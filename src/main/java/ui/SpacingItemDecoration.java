/*
 * Adds a bottom gap below each RecyclerView item except the last. It uses bottomSpacing when that
 * is set and the list_divider_height dimension otherwise.
 */
package ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenia.zallenia.R;

import org.jetbrains.annotations.Nullable;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    @Nullable
    @Px
    private Integer bottomSpacing = null;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The position is compared with the adapter's item count: with 5 items, positions 0 to 3
        // get the gap and position 4 gets none.
        final boolean isLastItem = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;

        if (!isLastItem) {
            outRect.bottom = bottomSpacing != null
                    ? bottomSpacing
                    : view.getContext().getResources().getDimensionPixelSize(R.dimen.list_divider_height);
        }
    }
}
