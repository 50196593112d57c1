/*
 * Binds the six stage link views of the chain view, from infection through mission, to child views
 * of source by id. unbind nulls the same six fields and can run only once.
 */
package com.zallenia.zallenia.attackchain;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class AttackChainView_ViewBinding implements Unbinder {
  private AttackChainView target;

  @UiThread
  public AttackChainView_ViewBinding(AttackChainView target, View source) {
    this.target = target;

    target.infection = b.c_2.c(source, R.id.infection, "field 'infection'",
        AttackChainLinkView.class);
    target.foothold = b.c_2.c(source, R.id.foothold, "field 'foothold'",
        AttackChainLinkView.class);
    // The privilege field is looked up under the id spelled privillege, so the layout must use
    // that id.
    target.privilege = b.c_2.c(source, R.id.privillege, "field 'privilege'",
        AttackChainLinkView.class);
    target.recon = b.c_2.c(source, R.id.recon, "field 'recon'",
        AttackChainLinkView.class);
    target.movement = b.c_2.c(source, R.id.movement, "field 'movement'",
        AttackChainLinkView.class);
    target.mission = b.c_2.c(source, R.id.mission, "field 'mission'",
        AttackChainLinkView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttackChainView target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws rather than
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infection = null;
    target.foothold = null;
    target.privilege = null;
    target.recon = null;
    target.movement = null;
    target.mission = null;
  }
}
