/*
 * Wraps the item_pager_email_summary_info layout, exposing its EmailActionsSummaryView under a
 * RelativeLayout root. Both inflate overloads end in bind. bind only succeeds when the
 * emails_actions_summary child is present beneath the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.email.EmailActionsSummaryView;

public final class EmailSummaryInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmailActionsSummaryView actionsSummary;

  private EmailSummaryInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull EmailActionsSummaryView actionsSummary) {
    this.rootView = rootView;
    this.actionsSummary = actionsSummary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailSummaryInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the caller must add getRoot() to a
    // view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailSummaryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pager_email_summary_info, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and it dereferences parent, so that case needs a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailSummaryInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.emails_actions_summary;
      EmailActionsSummaryView actionsSummary = ViewBindings.findChildViewById(rootView, id);
      if (actionsSummary == null) {
        break missingId;
      }

      // The actionsSummary field comes from the id emails_actions_summary. The cast means bind
      // also rejects any root that is not a RelativeLayout, throwing ClassCastException.
      return new EmailSummaryInfoBinding((RelativeLayout) rootView, actionsSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
