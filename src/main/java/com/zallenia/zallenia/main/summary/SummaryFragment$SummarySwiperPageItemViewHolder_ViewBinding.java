/*
 * Connects a SummarySwiperPageItemViewHolder to its card layout by setting its title, info and
 * group fields from views found by id under the source view, and clears those fields on unbind.
 */
package com.zallenia.zallenia.main.summary;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;

public class SummaryFragment$SummarySwiperPageItemViewHolder_ViewBinding implements Unbinder {
  private SummaryFragment.SummarySwiperPageItemViewHolder target;

  @UiThread
  public SummaryFragment$SummarySwiperPageItemViewHolder_ViewBinding(
      SummaryFragment.SummarySwiperPageItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type, naming the field in
    // the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.fragment_page_card_title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.fragment_page_card_info, "field 'info'", TextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.fragment_page_card_group, "field 'group'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SummaryFragment.SummarySwiperPageItemViewHolder target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.title = null;
    target.info = null;
    target.group = null;
  }
}
