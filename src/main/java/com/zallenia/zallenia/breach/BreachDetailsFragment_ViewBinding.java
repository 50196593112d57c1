/*
 * Connects the fields of a BreachDetailsFragment to views in an inflated layout and later releases
 * them. The constructor, marked for the UI thread, looks up each view by resource id inside the
 * given source view and assigns it to the matching fragment field. unbind clears the same fields
 * and drops the link to the fragment. A binding object is meant to be unbound exactly once.
 */
package com.zallenia.zallenia.breach;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;

public class BreachDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null value is what marks the bindings as
     * cleared.
     */
    private BreachDetailsFragment target;

    @UiThread
    public BreachDetailsFragment_ViewBinding(BreachDetailsFragment target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException naming the field when the id is absent
        // from source. A layout missing any of these ids therefore fails here, rather than later
        // with a null field.
        target.topLayout = Utils.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
        // The AsType variant also casts the found view and throws IllegalStateException when the
        // view is of another class. If a layout changes a view's type, the field's type here must
        // change with it.
        target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
        target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", LinearLayout.class);
        target.parentScrollView = Utils.findRequiredViewAsType(source, R.id.breach_details_parent_scrollview, "field 'parentScrollView'", TouchInterceptableNestedScrollView.class);
        target.breachDetailsContainer = Utils.findRequiredViewAsType(source, R.id.breach_details_container, "field 'breachDetailsContainer'", FixedMaxHeightExpandingLinearLayout.class);
        target.breachEventList = Utils.findRequiredViewAsType(source, R.id.breach_event_list, "field 'breachEventList'", RecyclerView.class);
        target.infoPageScrollView = Utils.findRequiredViewAsType(source, R.id.breach_details_info_page, "field 'infoPageScrollView'", TouchInterceptableNestedScrollView.class);
        // Fields bound with plain findRequiredView, such as this page and the two go-to buttons,
        // accept any View type.
        target.actionsPageView = Utils.findRequiredView(source, R.id.action_details_info_page, "field 'actionsPageView'");
        target.threatIndicator = Utils.findRequiredViewAsType(source, R.id.threat_indicator, "field 'threatIndicator'", CircularThreatIndicator.class);
        target.infoTabButton = Utils.findRequiredViewAsType(source, R.id.btn_tab_info, "field 'infoTabButton'", TabItemView.class);
        target.detailsTabButton = Utils.findRequiredViewAsType(source, R.id.btn_tab_details, "field 'detailsTabButton'", TabItemView.class);
        target.actionsTabButton = Utils.findRequiredViewAsType(source, R.id.btn_tab_actions, "field 'actionsTabButton'", TabItemView.class);
        target.deviceTagsView = Utils.findRequiredViewAsType(source, R.id.device_tags, "field 'deviceTagsView'", TextView.class);
        target.infoDeviceNameView = Utils.findRequiredViewAsType(source, R.id.info_device_name, "field 'infoDeviceNameView'", TextView.class);
        target.infoDeviceTypeView = Utils.findRequiredViewAsType(source, R.id.info_device_type, "field 'infoDeviceTypeView'", TextView.class);
        target.infoDeviceIpAddressView = Utils.findRequiredViewAsType(source, R.id.info_device_ipaddress, "field 'infoDeviceIpAddressView'", TextView.class);
        target.infoDeviceMacAddressView = Utils.findRequiredViewAsType(source, R.id.info_device_macaddress, "field 'infoDeviceMacAddressView'", TextView.class);
        target.infoMacAddressGroup = Utils.findRequiredView(source, R.id.macAddressGroup, "field 'infoMacAddressGroup'");
        target.modelCategoryView = Utils.findRequiredViewAsType(source, R.id.info_model_category, "field 'modelCategoryView'", TextView.class);
        target.breachIdView = Utils.findRequiredViewAsType(source, R.id.breach_id_view, "field 'breachIdView'", TextView.class);
        target.goToDeviceBtn = Utils.findRequiredView(source, R.id.go_to_device_btn, "field 'goToDeviceBtn'");
        target.goToModelBtn = Utils.findRequiredView(source, R.id.go_to_model_btn, "field 'goToModelBtn'");
    }

    /**
     * Marked CallSuper: an override must call this method so the fragment fields are still
     * cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        BreachDetailsFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the link first makes any later call hit the check above.
        this.target = null;

        // Nulling every view field lets the fragment outlive its view hierarchy without holding on
        // to old views. Every field set in the constructor is cleared here.
        target.topLayout = null;
        target.swipe = null;
        target.topContainer = null;
        target.parentScrollView = null;
        target.breachDetailsContainer = null;
        target.breachEventList = null;
        target.infoPageScrollView = null;
        target.actionsPageView = null;
        target.threatIndicator = null;
        target.infoTabButton = null;
        target.detailsTabButton = null;
        target.actionsTabButton = null;
        target.deviceTagsView = null;
        target.infoDeviceNameView = null;
        target.infoDeviceTypeView = null;
        target.infoDeviceIpAddressView = null;
        target.infoDeviceMacAddressView = null;
        target.infoMacAddressGroup = null;
        target.modelCategoryView = null;
        target.breachIdView = null;
        target.goToDeviceBtn = null;
        target.goToModelBtn = null;
    }
}
