/*
 * Binds a list cell whose root is a horizontal swipe menu layout holding a content cell plus a
 * left and a right menu. bind finds the content cell and then each menu view, handing each menu
 * view to its own binding's bind, and throws naming the first missing id. The cast root is exposed
 * both as root and as swipeLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.ui.views.AlertCell;

public final class ModelListCellSwipeBinding implements ViewBinding {
    @NonNull
    private final SwipeHorizontalMenuLayout root;

    @NonNull
    public final AlertCell cell;

    /**
     * A nested binding built over the view with id smMenuViewLeft; menuRight is built the same way
     * from smMenuViewRight.
     */
    @NonNull
    public final DeviceCellLeftBinding menuLeft;

    @NonNull
    public final GenericListCellRightBinding menuRight;

    @NonNull
    public final SwipeHorizontalMenuLayout swipeLayout;

    private ModelListCellSwipeBinding(@NonNull SwipeHorizontalMenuLayout root,
            @NonNull AlertCell cell, @NonNull DeviceCellLeftBinding menuLeft,
            @NonNull GenericListCellRightBinding menuRight,
            @NonNull SwipeHorizontalMenuLayout swipeLayout) {
        this.root = root;
        this.cell = cell;
        this.menuLeft = menuLeft;
        this.menuRight = menuRight;
        this.swipeLayout = swipeLayout;
    }

    @Override
    @NonNull
    public SwipeHorizontalMenuLayout getRoot() {
        return root;
    }

    @NonNull
    public static ModelListCellSwipeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModelListCellSwipeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.model_list_cell_swipe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModelListCellSwipeBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.smContentView;
            AlertCell cell = ViewBindings.findChildViewById(rootView, id);
            if (cell == null) {
                break missingId;
            }

            id = R.id.smMenuViewLeft;
            // Kept as a plain View because it is only passed on as the root for
            // DeviceCellLeftBinding.bind.
            View smMenuViewLeft = ViewBindings.findChildViewById(rootView, id);
            if (smMenuViewLeft == null) {
                break missingId;
            }
            DeviceCellLeftBinding menuLeft = DeviceCellLeftBinding.bind(smMenuViewLeft);

            // Checked only after the left menu is bound, so a layout missing both menus reports
            // smMenuViewLeft.
            id = R.id.smMenuViewRight;
            View smMenuViewRight = ViewBindings.findChildViewById(rootView, id);
            if (smMenuViewRight == null) {
                break missingId;
            }
            GenericListCellRightBinding menuRight = GenericListCellRightBinding.bind(smMenuViewRight);

            // Same object as root; any root type other than SwipeHorizontalMenuLayout throws
            // ClassCastException here.
            SwipeHorizontalMenuLayout swipeLayout = (SwipeHorizontalMenuLayout) rootView;

            return new ModelListCellSwipeBinding((SwipeHorizontalMenuLayout) rootView, cell,
                    menuLeft, menuRight, swipeLayout);
        }
        // Only reached through a break, with id still holding the id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
