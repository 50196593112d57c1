/*
 * ButterKnife binding for ModelDetailsFragment: the constructor finds eleven views in the inflated
 * source by id and stores each in a fragment field, and unbind sets the same eleven fields back to
 * null. Every lookup is optional, so a layout without one of the ids leaves that field null; the
 * quoted field name appears in the error when a found view has the wrong type. Fragment code must
 * therefore null-check these fields and must not use them after unbind.
 */
package com.zallenia.zallenia.main.models;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.DismissibleTextSearchView;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;

public class ModelDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which marks this binding as already cleared.
     */
    private ModelDetailsFragment target;

    @UiThread
    public ModelDetailsFragment_ViewBinding(ModelDetailsFragment target, View source) {
        // Kept so unbind can clear the same fields later.
        this.target = target;

        target.topLayout = Utils.findOptionalViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
        target.coloredBackground = Utils.findOptionalViewAsType(source, R.id.colored_gradient_background, "field 'coloredBackground'", ViewGroup.class);
        target.listView = Utils.findOptionalViewAsType(source, R.id.model_breach_list, "field 'listView'", ListView.class);
        target.threatIndicator = Utils.findOptionalViewAsType(source, R.id.threat_indicator, "field 'threatIndicator'", CircularThreatIndicator.class);
        target.parentScrollView = Utils.findOptionalViewAsType(source, R.id.model_details_parent_scrollview, "field 'parentScrollView'", TouchInterceptableScrollView.class);
        target.breachListContainer = Utils.findOptionalViewAsType(source, R.id.breachListContainer, "field 'breachListContainer'", FixedMaxHeightExpandingLinearLayout.class);
        target.searchBox = Utils.findOptionalViewAsType(source, R.id.modelBreachListSearch, "field 'searchBox'", DismissibleTextSearchView.class);
        target.filtersButton = Utils.findOptionalViewAsType(source, R.id.filtersButton, "field 'filtersButton'", CustomTypefaceTextView.class);
        target.headerLoadableView = Utils.findOptionalViewAsType(source, R.id.model_header_loadable_view, "field 'headerLoadableView'", LoadableLinearLayout.class);
        target.headerLoadableView2 = Utils.findOptionalViewAsType(source, R.id.model_header_loadable_view2, "field 'headerLoadableView2'", LoadableLinearLayout.class);
        target.emptyListText = Utils.findOptionalViewAsType(source, R.id.tv_empty_list, "field 'emptyListText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final ModelDetailsFragment target = this.target;
        // A binding can be cleared only once; a second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the view fields, so the binding stops referring to the fragment even
        // though the local copy is still used to null the views.
        this.target = null;
        target.topLayout = null;
        target.coloredBackground = null;
        target.listView = null;
        target.threatIndicator = null;
        target.parentScrollView = null;
        target.breachListContainer = null;
        target.searchBox = null;
        target.filtersButton = null;
        target.headerLoadableView = null;
        target.headerLoadableView2 = null;
        target.emptyListText = null;
    }
}
