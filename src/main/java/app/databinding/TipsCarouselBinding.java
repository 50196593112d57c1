/*
 * Binds the tips_carousel layout, rooted in a ConstraintLayout, to its header, carousel, text
 * views, tinted background view and an included floating tab indicator. inflate inflates
 * R.layout.tips_carousel and calls bind. bind checks eight ids in order and builds a nested
 * FloatingTabIndicatorBinding from the view with id floatingTabIndicatorContainer. It throws on
 * the first missing id, naming that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CarouselView;

public final class TipsCarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final LinearLayout belowCarousel;

  @NonNull
  public final CarouselView carousel;

  @NonNull
  public final TextView close;

  /**
   * Built from the floatingTabIndicatorContainer view rather than stored as a view, so this field
   * name differs from the id it came from.
   */
  @NonNull
  public final FloatingTabIndicatorBinding floatingTabIndicator;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView tipText;

  /**
   * Held as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View tipTintedBgView;

  @NonNull
  public final TextView title;

  private TipsCarouselBinding(@NonNull ConstraintLayout root, @NonNull LinearLayout belowCarousel,
      @NonNull CarouselView carousel, @NonNull TextView close,
      @NonNull FloatingTabIndicatorBinding floatingTabIndicator,
      @NonNull ConstraintLayout header, @NonNull TextView tipText, @NonNull View tipTintedBgView,
      @NonNull TextView title) {
    this.root = root;
    this.belowCarousel = belowCarousel;
    this.carousel = carousel;
    this.close = close;
    this.floatingTabIndicator = floatingTabIndicator;
    this.header = header;
    this.tipText = tipText;
    this.tipTintedBgView = tipTintedBgView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TipsCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipsCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below rather than by the inflater, so bind always runs on the freshly
    // inflated root, whether or not it was attached.
    View root = inflater.inflate(R.layout.tips_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipsCarouselBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view is named in the exception.
    int id;
    // The ids here mix camelCase, such as belowCarousel and tipText, with snake_case, such as
    // tip_tinted_bg_view, and each must match the layout exactly.
    missingId: {
      id = R.id.belowCarousel;
      LinearLayout belowCarousel = ViewBindings.findChildViewById(rootView, id);
      if (belowCarousel == null) {
        break missingId;
      }

      id = R.id.carousel;
      CarouselView carousel = ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.floatingTabIndicatorContainer;
      View floatingTabIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (floatingTabIndicatorContainer == null) {
        break missingId;
      }
      // Runs before header, tipText, tip_tinted_bg_view and title are checked, so the nested bind
      // has already happened if one of those later lookups fails. Any exception it throws is not
      // caught here.
      FloatingTabIndicatorBinding binding_floatingTabIndicator = FloatingTabIndicatorBinding.bind(floatingTabIndicatorContainer);

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.tipText;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.tip_tinted_bg_view;
      View tipTintedBgView = ViewBindings.findChildViewById(rootView, id);
      if (tipTintedBgView == null) {
        break missingId;
      }

      // Taken from butterknife.R, unlike every other id in this method.
      id = butterknife.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here, after
      // every lookup has succeeded.
      return new TipsCarouselBinding((ConstraintLayout) rootView, belowCarousel, carousel, close,
          binding_floatingTabIndicator, header, tipText, tipTintedBgView, title);
    }
    // For example, if close is missing, the lookups stop there, floatingTabIndicatorContainer is
    // never checked, and the message names id/close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
