/*
 * Binds the pie chart legend item layout, which is inflated straight into a parent the caller
 * supplies instead of producing a standalone root. Because inflate attaches the layout's views to
 * parent and then binds parent, the binding's root is that parent, typed as a plain View. bind
 * resolves five ids in order (container, iv_badge, then the three attack phase text views) and
 * throws naming the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * A view binding implementation for {@code R.layout.view_pie_chart_legend_item} layout.
 */
public final class PieChartLegendItemBinding implements ViewBinding {
  /**
   * This is whatever view was handed to bind. When the binding comes from inflate, it is the
   * parent ViewGroup.
   */
  @NonNull
  private final View root;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ShapeableImageView ivBadge;

  @NonNull
  public final TextView attackPhaseName;

  @NonNull
  public final TextView attackPhaseNumber;

  @NonNull
  public final TextView attackPhasePercent;

  private PieChartLegendItemBinding(@NonNull View root, @NonNull LinearLayout container,
      @NonNull ShapeableImageView ivBadge, @NonNull TextView attackPhaseName,
      @NonNull TextView attackPhaseNumber, @NonNull TextView attackPhasePercent) {
    this.root = root;
    this.container = container;
    this.ivBadge = ivBadge;
    this.attackPhaseName = attackPhaseName;
    this.attackPhaseNumber = attackPhaseNumber;
    this.attackPhasePercent = attackPhasePercent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * This is the only inflate overload. The layout can only be inflated into a parent, so there is
   * no variant without a parent and no attach flag.
   */
  @NonNull
  public static PieChartLegendItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the layout's views land under parent and no
    // separate root is kept.
    inflater.inflate(R.layout.view_pie_chart_legend_item, parent);
    // The ids are looked up beneath parent, which works because the inflated views are now its
    // descendants.
    return bind(parent);
  }

  @NonNull
  public static PieChartLegendItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_badge;
      ShapeableImageView ivBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge == null) {
        break missingId;
      }

      id = R.id.tv_attack_phase_name;
      TextView attackPhaseName = ViewBindings.findChildViewById(rootView, id);
      if (attackPhaseName == null) {
        break missingId;
      }

      id = R.id.tv_attack_phase_number;
      TextView attackPhaseNumber = ViewBindings.findChildViewById(rootView, id);
      if (attackPhaseNumber == null) {
        break missingId;
      }

      id = R.id.tv_attack_phase_percent;
      TextView attackPhasePercent = ViewBindings.findChildViewById(rootView, id);
      if (attackPhasePercent == null) {
        break missingId;
      }

      // rootView is stored without a cast, so a View of any type is accepted as the root.
      return new PieChartLegendItemBinding(rootView, container, ivBadge, attackPhaseName,
          attackPhaseNumber, attackPhasePercent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
