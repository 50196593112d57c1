/*
 * Binds the views of a layout to fields of a DeviceDetailsFragment and later clears them. The
 * constructor looks up each view by resource id inside the given source view and stores it on the
 * fragment. Four lookups are required and the other seventeen are optional. unbind() nulls every
 * bound field and the stored target, so it can run only once per binding object.
 */
package com.zallenia.zallenia.devices;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;

public class DeviceDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind; null means the bindings have already been cleared.
     */
    private DeviceDetailsFragment target;

    /**
     * Marked for the main thread; every lookup below searches only within source.
     */
    @UiThread
    public DeviceDetailsFragment_ViewBinding(DeviceDetailsFragment target, View source) {
        this.target = target;

        // findRequiredView throws if source has no view with this id, and the quoted field
        // description goes into that error message.
        target.topLayout = Utils.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
        // Optional lookups leave the field null when the id is absent from the layout. A view that
        // is found is cast to the given class, so a view of another type fails here rather than at
        // a later use.
        target.deviceInfoListContainer = Utils.findOptionalViewAsType(source, R.id.deviceInfoListContainer, "field 'deviceInfoListContainer'", FixedMaxHeightExpandingLinearLayout.class);
        target.parentScrollView = Utils.findOptionalViewAsType(source, R.id.device_details_parent_scrollview, "field 'parentScrollView'", TouchInterceptableScrollView.class);
        target.listFrame = Utils.findOptionalViewAsType(source, R.id.device_action_list, "field 'listFrame'", FrameLayout.class);
        target.gradientBgContainer = Utils.findOptionalViewAsType(source, R.id.colored_gradient_background, "field 'gradientBgContainer'", LinearLayout.class);
        target.threatIndicator = Utils.findOptionalViewAsType(source, R.id.threat_indicator, "field 'threatIndicator'", CircularThreatIndicator.class);
        target.deviceTitleView = Utils.findOptionalViewAsType(source, R.id.device_details_title, "field 'deviceTitleView'", TextView.class);
        target.tagsView = Utils.findOptionalViewAsType(source, R.id.device_tags, "field 'tagsView'", TextView.class);
        target.infoDeviceTypeView = Utils.findOptionalViewAsType(source, R.id.info_device_type, "field 'infoDeviceTypeView'", TextView.class);
        target.infoDeviceIpAddressView = Utils.findOptionalViewAsType(source, R.id.info_device_ipaddress, "field 'infoDeviceIpAddressView'", TextView.class);
        target.infoDeviceMacAddressView = Utils.findOptionalViewAsType(source, R.id.info_device_macaddress, "field 'infoDeviceMacAddressView'", TextView.class);
        // Required groups are typed as plain View, so no cast happens, but a missing id still
        // throws.
        target.infoMacAddressGroup = Utils.findRequiredView(source, R.id.macAddressGroup, "field 'infoMacAddressGroup'");
        target.infoDeviceHostnameView = Utils.findOptionalViewAsType(source, R.id.info_device_hostname, "field 'infoDeviceHostnameView'", TextView.class);
        target.hostnameGroup = Utils.findRequiredView(source, R.id.hostnameGroup, "field 'hostnameGroup'");
        target.subnetGroup = Utils.findRequiredView(source, R.id.subnet_group, "field 'subnetGroup'");
        target.infoDeviceSubnetView = Utils.findOptionalViewAsType(source, R.id.info_device_subnet, "field 'infoDeviceSubnetView'", TextView.class);
        target.searchBox = Utils.findOptionalViewAsType(source, R.id.deviceInfoListSearch, "field 'searchBox'", DismissibleTextSearchView.class);
        target.filtersButton = Utils.findOptionalViewAsType(source, R.id.filtersButton, "field 'filtersButton'", CustomTypefaceTextView.class);
        target.breachesTabButton = Utils.findOptionalViewAsType(source, R.id.btn_tab_breaches, "field 'breachesTabButton'", TabItemView.class);
        target.antigenasTabButton = Utils.findOptionalViewAsType(source, R.id.btn_tab_antigenas, "field 'antigenasTabButton'", TabItemView.class);
        target.deviceInfoLoadableView = Utils.findOptionalViewAsType(source, R.id.deviceInfoLoadableView, "field 'deviceInfoLoadableView'", LoadableLinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read and cleared before any field is nulled, so a second call finds null
        // and throws instead of clearing twice.
        DeviceDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point the fragment holds no reference to these views, and any of these fields
        // read later is null.
        target.topLayout = null;
        target.deviceInfoListContainer = null;
        target.parentScrollView = null;
        target.listFrame = null;
        target.gradientBgContainer = null;
        target.threatIndicator = null;
        target.deviceTitleView = null;
        target.tagsView = null;
        target.infoDeviceTypeView = null;
        target.infoDeviceIpAddressView = null;
        target.infoDeviceMacAddressView = null;
        target.infoMacAddressGroup = null;
        target.infoDeviceHostnameView = null;
        target.hostnameGroup = null;
        target.subnetGroup = null;
        target.infoDeviceSubnetView = null;
        target.searchBox = null;
        target.filtersButton = null;
        target.breachesTabButton = null;
        target.antigenasTabButton = null;
        target.deviceInfoLoadableView = null;
    }
}
