/*
 * Holds typed, non-null references to the views of the affected-assets screen so callers need no
 * repeated id lookups. Either inflate overload builds the layout and hands its root to bind, which
 * looks up each required child by id in a fixed order and throws naming the first id it cannot
 * find. The finished object exposes the views as final fields. The included header is exposed as
 * its own binding object rather than a plain view, and the root is stored twice, as root and as
 * contentRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;

public final class AffectedAssetsBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind stores the same cast rootView here and in contentRoot, so the two
     * always refer to one view.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final RecyclerView affectedAssetsList;

    @NonNull
    public final TouchInterceptableNestedScrollView affectedAssetsParentScrollview;

    @NonNull
    public final FixedMaxHeightExpandingLinearLayout assetListContainer;

    /**
     * A nested binding for an included layout, built from the view found under the header id.
     */
    @NonNull
    public final VulnerabilityHeaderBinding header;

    @NonNull
    public final LoadableLinearLayout loadableLayout;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final LinearLayout contentRoot;

    private AffectedAssetsBinding(@NonNull LinearLayout root,
            @NonNull RecyclerView affectedAssetsList,
            @NonNull TouchInterceptableNestedScrollView affectedAssetsParentScrollview,
            @NonNull FixedMaxHeightExpandingLinearLayout assetListContainer,
            @NonNull VulnerabilityHeaderBinding header,
            @NonNull LoadableLinearLayout loadableLayout, @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull LinearLayout contentRoot) {
        this.root = root;
        this.affectedAssetsList = affectedAssetsList;
        this.affectedAssetsParentScrollview = affectedAssetsParentScrollview;
        this.assetListContainer = assetListContainer;
        this.header = header;
        this.loadableLayout = loadableLayout;
        this.swipeRefresh = swipeRefresh;
        this.contentRoot = contentRoot;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static AffectedAssetsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AffectedAssetsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater derive layout params from it, while
        // the add is done below; attachToParent true requires a non-null parent because addView is
        // called on it directly.
        View root = inflater.inflate(R.layout.fragment_affected_assets, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AffectedAssetsBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        // Every lookup assigns id before searching, so a break leaves id on the first view not
        // found and later views are never checked; a layout lacking both header and swipe reports
        // header.
        missingId: {
            id = R.id.affected_assets_list;
            RecyclerView affectedAssetsList = ViewBindings.findChildViewById(rootView, id);
            if (affectedAssetsList == null) {
                break missingId;
            }

            id = R.id.affected_assets_parent_scrollview;
            TouchInterceptableNestedScrollView affectedAssetsParentScrollview = ViewBindings.findChildViewById(rootView, id);
            if (affectedAssetsParentScrollview == null) {
                break missingId;
            }

            id = R.id.asset_list_container;
            FixedMaxHeightExpandingLinearLayout assetListContainer = ViewBindings.findChildViewById(rootView, id);
            if (assetListContainer == null) {
                break missingId;
            }

            id = R.id.header;
            // Found as a plain View and passed as the root to VulnerabilityHeaderBinding.bind,
            // whose result becomes the header field.
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            VulnerabilityHeaderBinding headerBinding = VulnerabilityHeaderBinding.bind(header);

            id = R.id.loadable_layout;
            LoadableLinearLayout loadableLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadableLayout == null) {
                break missingId;
            }

            id = R.id.swipe;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // Not a lookup: the root itself is cast, so a root of any type other than LinearLayout
            // throws ClassCastException here.
            LinearLayout contentRoot = (LinearLayout) rootView;

            return new AffectedAssetsBinding((LinearLayout) rootView, affectedAssetsList,
                    affectedAssetsParentScrollview, assetListContainer, headerBinding,
                    loadableLayout, swipeRefresh, contentRoot);
        }
        // Reached only through a break; converting the int id to its resource name makes the
        // exception message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
