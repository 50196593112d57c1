/*
 * Holds typed, non-null references to every view of the detail screen layout: labelled title and
 * value text pairs, scroll and loading containers, a swipe-to-refresh wrapper and a threat
 * indicator. The inflate overloads build the layout and pass its root to bind, which runs
 * twenty-seven id lookups in alphabetical order of id and throws naming the first one that fails.
 * The constructor is called only when every lookup succeeds, so no instance exists with a missing
 * view. The root is cast to LinearLayout and held both as root and as nocRootContainer.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LinkAllowingTextView;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;

public final class NocDetailBinding implements ViewBinding {
    /**
     * Returned by getRoot and identical to nocRootContainer, since bind passes the same cast
     * rootView for both.
     */
    @NonNull
    private final LinearLayout root;

    /**
     * Title and value fields come in pairs, each half a separate TextView with its own id, so one
     * can be present while the other is missing and bind still fails.
     */
    @NonNull
    public final TextView activeTimestampTitle;

    @NonNull
    public final TextView activeTimestampValue;

    /**
     * A constraint barrier only positions sibling views, yet bind still requires barrier_vertical
     * to exist.
     */
    @NonNull
    public final Barrier barrierVertical;

    /**
     * Found by id under the root, so it is a different LinearLayout from root and
     * nocRootContainer.
     */
    @NonNull
    public final LinearLayout coloredGradientBackground;

    /**
     * Two LoadableLinearLayout fields exist, content_container and
     * noc_details_header_loadable_view; they are separate views found by different ids.
     */
    @NonNull
    public final LoadableLinearLayout contentContainer;

    @NonNull
    public final TextView hostnameTitle;

    @NonNull
    public final TextView hostnameValue;

    @NonNull
    public final TextView ipAddressTitle;

    @NonNull
    public final TextView ipAddressValue;

    @NonNull
    public final FixedMaxHeightExpandingLinearLayout nocContainer;

    @NonNull
    public final LoadableLinearLayout nocDetailsHeaderLoadableView;

    /**
     * Two scrolling views are bound, a NestedScrollView and a TouchInterceptableScrollView, each
     * found under its own id.
     */
    @NonNull
    public final NestedScrollView nocDetailsScroller;

    @NonNull
    public final TextView nocDetailsTitle;

    @NonNull
    public final TouchInterceptableScrollView nocDetailsTouchInterceptScrollview;

    /**
     * Declared as LinkAllowingTextView, so the view with id noc_summary_text must be that class,
     * not a plain TextView.
     */
    @NonNull
    public final LinkAllowingTextView nocSummaryText;

    /**
     * Not found by id; bind fills it with the cast root view.
     */
    @NonNull
    public final LinearLayout nocRootContainer;

    @NonNull
    public final TextView severityTitle;

    @NonNull
    public final TextView severityValue;

    @NonNull
    public final TextView specificNameTitle;

    @NonNull
    public final TextView specificNameValue;

    @NonNull
    public final TextView statusTimestampTitle;

    @NonNull
    public final TextView statusTimestampValue;

    @NonNull
    public final TextView statusTitle;

    @NonNull
    public final TextView statusValue;

    @NonNull
    public final TextView suppressedUntilTitle;

    @NonNull
    public final TextView suppressedUntilValue;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * Declared as CircularThreatIndicator, so the view under threat_indicator must be of that
     * class for bind's cast to succeed.
     */
    @NonNull
    public final CircularThreatIndicator threatIndicator;

    /**
     * Parameters and fields follow the same order; many are TextView, so two swapped arguments
     * still compile and silently bind the wrong views.
     */
    private NocDetailBinding(@NonNull LinearLayout root, @NonNull TextView activeTimestampTitle,
            @NonNull TextView activeTimestampValue, @NonNull Barrier barrierVertical,
            @NonNull LinearLayout coloredGradientBackground,
            @NonNull LoadableLinearLayout contentContainer, @NonNull TextView hostnameTitle,
            @NonNull TextView hostnameValue, @NonNull TextView ipAddressTitle,
            @NonNull TextView ipAddressValue, @NonNull FixedMaxHeightExpandingLinearLayout nocContainer,
            @NonNull LoadableLinearLayout nocDetailsHeaderLoadableView,
            @NonNull NestedScrollView nocDetailsScroller, @NonNull TextView nocDetailsTitle,
            @NonNull TouchInterceptableScrollView nocDetailsTouchInterceptScrollview,
            @NonNull LinkAllowingTextView nocSummaryText, @NonNull LinearLayout nocRootContainer,
            @NonNull TextView severityTitle, @NonNull TextView severityValue,
            @NonNull TextView specificNameTitle, @NonNull TextView specificNameValue,
            @NonNull TextView statusTimestampTitle, @NonNull TextView statusTimestampValue,
            @NonNull TextView statusTitle, @NonNull TextView statusValue,
            @NonNull TextView suppressedUntilTitle, @NonNull TextView suppressedUntilValue,
            @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull CircularThreatIndicator threatIndicator) {
        // Plain assignments; no view is checked or altered here, because bind has already verified
        // all of them.
        this.root = root;
        this.activeTimestampTitle = activeTimestampTitle;
        this.activeTimestampValue = activeTimestampValue;
        this.barrierVertical = barrierVertical;
        this.coloredGradientBackground = coloredGradientBackground;
        this.contentContainer = contentContainer;
        this.hostnameTitle = hostnameTitle;
        this.hostnameValue = hostnameValue;
        this.ipAddressTitle = ipAddressTitle;
        this.ipAddressValue = ipAddressValue;
        this.nocContainer = nocContainer;
        this.nocDetailsHeaderLoadableView = nocDetailsHeaderLoadableView;
        this.nocDetailsScroller = nocDetailsScroller;
        this.nocDetailsTitle = nocDetailsTitle;
        this.nocDetailsTouchInterceptScrollview = nocDetailsTouchInterceptScrollview;
        this.nocSummaryText = nocSummaryText;
        this.nocRootContainer = nocRootContainer;
        this.severityTitle = severityTitle;
        this.severityValue = severityValue;
        this.specificNameTitle = specificNameTitle;
        this.specificNameValue = specificNameValue;
        this.statusTimestampTitle = statusTimestampTitle;
        this.statusTimestampValue = statusTimestampValue;
        this.statusTitle = statusTitle;
        this.statusValue = statusValue;
        this.suppressedUntilTitle = suppressedUntilTitle;
        this.suppressedUntilValue = suppressedUntilValue;
        this.swipeRefresh = swipeRefresh;
        this.threatIndicator = threatIndicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the root field, the same view that was passed to bind.
        return root;
    }

    @NonNull
    public static NocDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NocDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added below, so bind always receives the layout's own
        // root; attachToParent true needs a non-null parent, since addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.fragment_noc_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs all twenty-seven lookups on every call and returns a new binding object each time.
     */
    @NonNull
    public static NocDetailBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        // Each step sets id before searching, so a break leaves id on the failing lookup; the
        // checks stop at the first null and later views go unchecked.
        missingId: {
            id = R.id.active_timestamp_title;
            // The generic result is cast to the declared type, so a view with this id that is not
            // a TextView throws ClassCastException here rather than reaching the missing-view
            // error.
            TextView activeTimestampTitle = ViewBindings.findChildViewById(rootView, id);
            if (activeTimestampTitle == null) {
                break missingId;
            }

            id = R.id.active_timestamp_value;
            TextView activeTimestampValue = ViewBindings.findChildViewById(rootView, id);
            if (activeTimestampValue == null) {
                break missingId;
            }

            id = R.id.barrier_vertical;
            Barrier barrierVertical = ViewBindings.findChildViewById(rootView, id);
            if (barrierVertical == null) {
                break missingId;
            }

            id = R.id.colored_gradient_background;
            LinearLayout coloredGradientBackground = ViewBindings.findChildViewById(rootView, id);
            if (coloredGradientBackground == null) {
                break missingId;
            }

            // content_container is searched under the root like the rest; how deeply it is nested
            // among the other views does not matter to the lookup.
            id = R.id.content_container;
            LoadableLinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.hostname_title;
            TextView hostnameTitle = ViewBindings.findChildViewById(rootView, id);
            if (hostnameTitle == null) {
                break missingId;
            }

            id = R.id.hostname_value;
            TextView hostnameValue = ViewBindings.findChildViewById(rootView, id);
            if (hostnameValue == null) {
                break missingId;
            }

            id = R.id.ip_address_title;
            TextView ipAddressTitle = ViewBindings.findChildViewById(rootView, id);
            if (ipAddressTitle == null) {
                break missingId;
            }

            id = R.id.ip_address_value;
            TextView ipAddressValue = ViewBindings.findChildViewById(rootView, id);
            if (ipAddressValue == null) {
                break missingId;
            }

            id = R.id.noc_container;
            FixedMaxHeightExpandingLinearLayout nocContainer = ViewBindings.findChildViewById(rootView, id);
            if (nocContainer == null) {
                break missingId;
            }

            id = R.id.noc_details_header_loadable_view;
            LoadableLinearLayout nocDetailsHeaderLoadableView = ViewBindings.findChildViewById(rootView, id);
            if (nocDetailsHeaderLoadableView == null) {
                break missingId;
            }

            id = R.id.noc_details_scroller;
            NestedScrollView nocDetailsScroller = ViewBindings.findChildViewById(rootView, id);
            if (nocDetailsScroller == null) {
                break missingId;
            }

            id = R.id.noc_details_title;
            TextView nocDetailsTitle = ViewBindings.findChildViewById(rootView, id);
            if (nocDetailsTitle == null) {
                break missingId;
            }

            // This lookup needs a TouchInterceptableScrollView, a different class from
            // nocDetailsScroller above, so swapping the two views' ids in the layout causes
            // ClassCastException.
            id = R.id.noc_details_touch_intercept_scrollview;
            TouchInterceptableScrollView nocDetailsTouchInterceptScrollview = ViewBindings.findChildViewById(rootView, id);
            if (nocDetailsTouchInterceptScrollview == null) {
                break missingId;
            }

            id = R.id.noc_summary_text;
            LinkAllowingTextView nocSummaryText = ViewBindings.findChildViewById(rootView, id);
            if (nocSummaryText == null) {
                break missingId;
            }

            // The root cast sits between lookups and cannot cause a break, but a root that is not
            // a LinearLayout throws ClassCastException here after fifteen views were already
            // found.
            LinearLayout nocRootContainer = (LinearLayout) rootView;

            // The title and value pairs continue in id order from here; with severity_value and
            // status_value both absent, the message names severity_value.
            id = R.id.severity_title;
            TextView severityTitle = ViewBindings.findChildViewById(rootView, id);
            if (severityTitle == null) {
                break missingId;
            }

            id = R.id.severity_value;
            TextView severityValue = ViewBindings.findChildViewById(rootView, id);
            if (severityValue == null) {
                break missingId;
            }

            id = R.id.specific_name_title;
            TextView specificNameTitle = ViewBindings.findChildViewById(rootView, id);
            if (specificNameTitle == null) {
                break missingId;
            }

            id = R.id.specific_name_value;
            TextView specificNameValue = ViewBindings.findChildViewById(rootView, id);
            if (specificNameValue == null) {
                break missingId;
            }

            id = R.id.status_timestamp_title;
            TextView statusTimestampTitle = ViewBindings.findChildViewById(rootView, id);
            if (statusTimestampTitle == null) {
                break missingId;
            }

            id = R.id.status_timestamp_value;
            TextView statusTimestampValue = ViewBindings.findChildViewById(rootView, id);
            if (statusTimestampValue == null) {
                break missingId;
            }

            // status_title is checked after both status_timestamp lookups, since the ids run
            // alphabetically and status_tim sorts before status_tit.
            id = R.id.status_title;
            TextView statusTitle = ViewBindings.findChildViewById(rootView, id);
            if (statusTitle == null) {
                break missingId;
            }

            id = R.id.status_value;
            TextView statusValue = ViewBindings.findChildViewById(rootView, id);
            if (statusValue == null) {
                break missingId;
            }

            id = R.id.suppressed_until_title;
            TextView suppressedUntilTitle = ViewBindings.findChildViewById(rootView, id);
            if (suppressedUntilTitle == null) {
                break missingId;
            }

            id = R.id.suppressed_until_value;
            TextView suppressedUntilValue = ViewBindings.findChildViewById(rootView, id);
            if (suppressedUntilValue == null) {
                break missingId;
            }

            // The layout id here is swipe_refresh, whereas the affected-assets binding looks for
            // swipe; the two layouts name their refresh views differently.
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // Last of twenty-seven lookups; the binding is constructed only when this one also
            // succeeds.
            id = R.id.threat_indicator;
            CircularThreatIndicator threatIndicator = ViewBindings.findChildViewById(rootView, id);
            if (threatIndicator == null) {
                break missingId;
            }

            // The cast root is passed twice, as root and as nocRootContainer, and the remaining
            // arguments must stay in constructor parameter order.
            return new NocDetailBinding((LinearLayout) rootView, activeTimestampTitle,
                    activeTimestampValue, barrierVertical, coloredGradientBackground, contentContainer,
                    hostnameTitle, hostnameValue, ipAddressTitle, ipAddressValue, nocContainer,
                    nocDetailsHeaderLoadableView, nocDetailsScroller, nocDetailsTitle,
                    nocDetailsTouchInterceptScrollview, nocSummaryText, nocRootContainer, severityTitle,
                    severityValue, specificNameTitle, specificNameValue, statusTimestampTitle,
                    statusTimestampValue, statusTitle, statusValue, suppressedUntilTitle,
                    suppressedUntilValue, swipeRefresh, threatIndicator);
        }
        // Only reached through a break; id still holds the failing lookup's id, which is turned
        // into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
