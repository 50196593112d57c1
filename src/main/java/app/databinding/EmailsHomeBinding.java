/*
 * Gives typed access to layout fragment_emails_home, whose root is a SwipeRefreshLayout holding
 * two TabItemView tabs, a FrameLayout content area and two LinearLayouts. inflate creates the tree
 * and hands the root to bind, which looks up the five children in order and stops at the first one
 * missing, throwing a NullPointerException with its resource name. The swipeRefresh field is not
 * looked up: bind takes it from the root itself, so it and getRoot() refer to the same object.
 * Instances come only from bind, through the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.TabItemView;

public final class EmailsHomeBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TabItemView dashboardTab;

  @NonNull
  public final TabItemView emailsTab;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final LinearLayout gradientBgHeader;

  @NonNull
  public final LinearLayout selectionSwitch;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private EmailsHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TabItemView dashboardTab, @NonNull TabItemView emailsTab,
      @NonNull FrameLayout content, @NonNull LinearLayout gradientBgHeader,
      @NonNull LinearLayout selectionSwitch, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.dashboardTab = dashboardTab;
    this.emailsTab = emailsTab;
    this.content = content;
    this.gradientBgHeader = gradientBgHeader;
    this.selectionSwitch = selectionSwitch;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailsHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no LayoutParams are generated for the root, and it is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailsHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false on inflation so that the explicit addView below is the only place the root
    // joins parent. Passing true for attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_emails_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailsHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order. If both tabs are absent, the dashboard tab's id is the one
      // named in the exception.
      id = R.id.age_button_tab_dashboard;
      TabItemView dashboardTab = ViewBindings.findChildViewById(rootView, id);
      if (dashboardTab == null) {
        break missingId;
      }

      id = R.id.age_button_tab_emails;
      TabItemView emailsTab = ViewBindings.findChildViewById(rootView, id);
      if (emailsTab == null) {
        break missingId;
      }

      id = R.id.emails_content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // emailsGradientBgHeader is an id that the layout file itself defines. Each binding searches
      // only below its own root, so it does not clash with the same name in other layouts.
      id = R.id.emailsGradientBgHeader;
      LinearLayout gradientBgHeader = ViewBindings.findChildViewById(rootView, id);
      if (gradientBgHeader == null) {
        break missingId;
      }

      id = R.id.selection_switch;
      LinearLayout selectionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (selectionSwitch == null) {
        break missingId;
      }

      // Not a lookup: the root view doubles as the swipe-to-refresh container, so this entry can
      // never be the missing one.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      // The same cast is applied twice, once for rootView and once for the swipeRefresh field. A
      // root that is not a SwipeRefreshLayout fails at the earlier cast on the line above.
      return new EmailsHomeBinding((SwipeRefreshLayout) rootView, dashboardTab, emailsTab, content,
          gradientBgHeader, selectionSwitch, swipeRefresh);
    }
    // The id is whichever of the five lookups broke out of the block first, turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
