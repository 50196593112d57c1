/*
 * Binds the email_tag_summary layout: a LinearLayout root holding a highlight icon and text, an
 * actions-taken label, and two RecyclerViews for actions and tags. inflate creates the view tree
 * and defers to bind. bind looks up five children in order and either returns a fully populated
 * binding or throws, naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

public final class EmailTagSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * The layout must declare a CustomTypefaceTextView, or a subclass, under action_highlight_icon,
   * or bind throws ClassCastException at that lookup.
   */
  @NonNull
  public final CustomTypefaceTextView actionHighlightIcon;

  @NonNull
  public final TextView actionHighlightText;

  @NonNull
  public final TextView actionsTakenLabel;

  @NonNull
  public final RecyclerView listActions;

  @NonNull
  public final RecyclerView listTags;

  private EmailTagSummaryBinding(@NonNull LinearLayout root,
      @NonNull CustomTypefaceTextView actionHighlightIcon,
      @NonNull TextView actionHighlightText, @NonNull TextView actionsTakenLabel,
      @NonNull RecyclerView listActions, @NonNull RecyclerView listTags) {
    this.root = root;
    this.actionHighlightIcon = actionHighlightIcon;
    this.actionHighlightText = actionHighlightText;
    this.actionsTakenLabel = actionsTakenLabel;
    this.listActions = listActions;
    this.listTags = listTags;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmailTagSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailTagSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.email_tag_summary, parent, false);
    // Attaching by hand after inflating with attachToRoot false means a null parent with
    // attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailTagSummaryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // The lookup order decides which id is reported when several are missing. If both list_actions
    // and list_tags are absent, id is R.id.list_actions when the block exits, so only that one is
    // named.
    missingId: {
      id = R.id.action_highlight_icon;
      CustomTypefaceTextView actionHighlightIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionHighlightIcon == null) {
        break missingId;
      }

      id = R.id.action_highlight_text;
      TextView actionHighlightText = ViewBindings.findChildViewById(rootView, id);
      if (actionHighlightText == null) {
        break missingId;
      }

      id = R.id.actions_taken_label;
      TextView actionsTakenLabel = ViewBindings.findChildViewById(rootView, id);
      if (actionsTakenLabel == null) {
        break missingId;
      }

      id = R.id.list_actions;
      RecyclerView listActions = ViewBindings.findChildViewById(rootView, id);
      if (listActions == null) {
        break missingId;
      }

      id = R.id.list_tags;
      RecyclerView listTags = ViewBindings.findChildViewById(rootView, id);
      if (listTags == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups succeed. A root of another
      // type therefore fails with ClassCastException even when every child is present.
      return new EmailTagSummaryBinding((LinearLayout) rootView, actionHighlightIcon,
          actionHighlightText, actionsTakenLabel, listActions, listTags);
    }
    // getResourceName maps the id left from the last assignment to its package:type/entry name, so
    // the message shows a layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
