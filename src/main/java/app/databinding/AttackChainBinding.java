/*
 * Binds the view_attack_chain layout, whose six AttackChainLinkView children are inflated directly
 * into a parent supplied by the caller. inflate requires that parent, lets the inflater attach the
 * layout's children to it, and then binds against the parent itself. As a result getRoot returns
 * that parent rather than a newly created view. bind checks the six ids in a fixed order and stops
 * at the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.attackchain.AttackChainLinkView;

public final class AttackChainBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AttackChainLinkView foothold;

  @NonNull
  public final AttackChainLinkView infection;

  @NonNull
  public final AttackChainLinkView mission;

  @NonNull
  public final AttackChainLinkView movement;

  @NonNull
  public final AttackChainLinkView privilege;

  @NonNull
  public final AttackChainLinkView recon;

  private AttackChainBinding(@NonNull View rootView, @NonNull AttackChainLinkView foothold,
      @NonNull AttackChainLinkView infection, @NonNull AttackChainLinkView mission,
      @NonNull AttackChainLinkView movement, @NonNull AttackChainLinkView privilege,
      @NonNull AttackChainLinkView recon) {
    this.rootView = rootView;
    this.foothold = foothold;
    this.infection = infection;
    this.mission = mission;
    this.movement = movement;
    this.privilege = privilege;
    this.recon = recon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AttackChainBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory because the layout is added straight into it and then searched.
    // Passing null fails here with a NullPointerException whose message is just "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated children to parent. That is why bind receives
    // parent, and the view returned here is not kept.
    inflater.inflate(R.layout.view_attack_chain, parent);
    return bind(parent);
  }

  @NonNull
  public static AttackChainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.foothold;
      AttackChainLinkView foothold = ViewBindings.findChildViewById(rootView, id);
      if (foothold == null) {
        break missingId;
      }

      id = R.id.infection;
      AttackChainLinkView infection = ViewBindings.findChildViewById(rootView, id);
      if (infection == null) {
        break missingId;
      }

      id = R.id.mission;
      AttackChainLinkView mission = ViewBindings.findChildViewById(rootView, id);
      if (mission == null) {
        break missingId;
      }

      id = R.id.movement;
      AttackChainLinkView movement = ViewBindings.findChildViewById(rootView, id);
      if (movement == null) {
        break missingId;
      }

      id = R.id.privillege;
      AttackChainLinkView privilege = ViewBindings.findChildViewById(rootView, id);
      if (privilege == null) {
        break missingId;
      }

      id = R.id.recon;
      AttackChainLinkView recon = ViewBindings.findChildViewById(rootView, id);
      if (recon == null) {
        break missingId;
      }

      return new AttackChainBinding(rootView, foothold, infection, mission, movement, privilege,
          recon);
    }
    // Example: if foothold and infection exist but mission is absent, the block exits with id
    // equal to R.id.mission. In that case movement, privillege and recon are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
