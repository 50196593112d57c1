/*
 * Binds the fragment_noc_alerts layout under the ZensaVex names: a LinearLayout root with two
 * TabItemView buttons, a FrameLayout content area and a LinearLayout found by tab_switch_layout.
 * Inflation ends in bind, which resolves the four children in a fixed order and throws naming the
 * first one missing. A binding that is built never holds a null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.TabItemView;

/**
 * A view binding implementation for {@code R.layout.fragment_noc_alerts} layout.
 */
public final class ZensaVexFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Found under active_noc_alerts_button. Field names use ZensaVex while the ids keep the noc
   * names, so renaming an id means changing the R.id reference in bind, not this field.
   */
  @NonNull
  public final TabItemView activeZensaVexButton;

  /**
   * Found under noc_alerts_content. This class adds nothing to it.
   */
  @NonNull
  public final FrameLayout zensaVexContent;

  @NonNull
  public final TabItemView resolvedZensaVexButton;

  /**
   * Found by tab_switch_layout, the last lookup, so the error names it only when the three views
   * before it exist.
   */
  @NonNull
  public final LinearLayout tabSwitchLayout;

  private ZensaVexFragmentBinding(@NonNull LinearLayout root,
      @NonNull TabItemView activeZensaVexButton, @NonNull FrameLayout zensaVexContent,
      @NonNull TabItemView resolvedZensaVexButton, @NonNull LinearLayout tabSwitchLayout) {
    this.root = root;
    this.activeZensaVexButton = activeZensaVexButton;
    this.zensaVexContent = zensaVexContent;
    this.resolvedZensaVexButton = resolvedZensaVexButton;
    this.tabSwitchLayout = tabSwitchLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ZensaVexFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZensaVexFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true, parent must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.fragment_noc_alerts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZensaVexFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.active_noc_alerts_button;
      TabItemView activeZensaVexButton = ViewBindings.findChildViewById(rootView, id);
      if (activeZensaVexButton == null) {
        break missingId;
      }

      id = R.id.noc_alerts_content;
      FrameLayout zensaVexContent = ViewBindings.findChildViewById(rootView, id);
      if (zensaVexContent == null) {
        break missingId;
      }

      id = R.id.resolved_noc_alerts_button;
      TabItemView resolvedZensaVexButton = ViewBindings.findChildViewById(rootView, id);
      if (resolvedZensaVexButton == null) {
        break missingId;
      }

      id = R.id.tab_switch_layout;
      LinearLayout tabSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabSwitchLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. Any other root type throws ClassCastException here,
      // after all four lookups have succeeded.
      return new ZensaVexFragmentBinding((LinearLayout) rootView, activeZensaVexButton,
          zensaVexContent, resolvedZensaVexButton, tabSwitchLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
