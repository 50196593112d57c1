/*
 * Gives typed access to the one dropdown in the filter item layout: inflate creates the layout,
 * and bind fetches the DropdownView by id below the root, throwing a NullPointerException with the
 * id's resource name when it is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.DropdownView;

public final class DropdownFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final DropdownView dropdownFilter;

    private DropdownFilterBinding(@NonNull LinearLayout root,
            @NonNull DropdownView dropdownFilter) {
        this.root = root;
        this.dropdownFilter = dropdownFilter;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DropdownFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DropdownFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; the view is added afterwards and only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_filter_dropdown, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DropdownFilterBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.dropdown_filter;
            // Searches rootView's children and their descendants, not rootView itself, so the id
            // must sit below the root LinearLayout.
            DropdownView dropdownFilter = ViewBindings.findChildViewById(rootView, id);
            if (dropdownFilter == null) {
                break missingId;
            }

            // The root is cast directly and throws ClassCastException if it is not a LinearLayout.
            return new DropdownFilterBinding((LinearLayout) rootView, dropdownFilter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
