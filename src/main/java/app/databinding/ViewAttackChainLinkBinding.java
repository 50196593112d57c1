/*
 * Binds one link of an attack chain view: a phase card layout, a phase icon, a pointer to the next
 * phase and a stage label. The layout is inflated directly into a parent that must be supplied,
 * and bind then runs on that parent. The binding's root is therefore the caller's container rather
 * than a view created from this layout. bind checks the four ids in order and throws a
 * NullPointerException naming the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

public final class ViewAttackChainLinkBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout cardPhase;

  @NonNull
  public final ImageView icPhase;

  @NonNull
  public final CustomTypefaceTextView icPointerNextPhase;

  @NonNull
  public final AppCompatTextView stage;

  private ViewAttackChainLinkBinding(@NonNull View rootView, @NonNull ConstraintLayout cardPhase,
      @NonNull ImageView icPhase, @NonNull CustomTypefaceTextView icPointerNextPhase,
      @NonNull AppCompatTextView stage) {
    this.rootView = rootView;
    this.cardPhase = cardPhase;
    this.icPhase = icPhase;
    this.icPointerNextPhase = icPointerNextPhase;
    this.stage = stage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAttackChainLinkBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required, because the views are merged straight into it and bind runs on it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Each call adds another copy of the views to parent. If parent already contains earlier
    // copies, the lookups may find those instead of the new ones.
    inflater.inflate(R.layout.view_attack_chain_link, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAttackChainLinkBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a miss can report which view was absent.
    int id;
    missingId: {
      id = R.id.card_phase;
      ConstraintLayout cardPhase = ViewBindings.findChildViewById(rootView, id);
      if (cardPhase == null) {
        break missingId;
      }

      id = R.id.ic_phase;
      ImageView icPhase = ViewBindings.findChildViewById(rootView, id);
      if (icPhase == null) {
        break missingId;
      }

      id = R.id.ic_pointer_next_phase;
      CustomTypefaceTextView icPointerNextPhase = ViewBindings.findChildViewById(rootView, id);
      if (icPointerNextPhase == null) {
        break missingId;
      }

      id = R.id.stage;
      AppCompatTextView stage = ViewBindings.findChildViewById(rootView, id);
      if (stage == null) {
        break missingId;
      }

      // No cast is applied, so rootView can be any view that contains the four ids, for example a
      // container these views were added to earlier.
      return new ViewAttackChainLinkBinding(rootView, cardPhase, icPhase, icPointerNextPhase,
          stage);
    }
    // id still holds the failed lookup, so the message names the first absent view in the order
    // card_phase, ic_phase, ic_pointer_next_phase, stage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
