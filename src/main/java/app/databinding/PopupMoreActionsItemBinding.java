/*
 * Holds the views of the popup_more_actions_menu_item layout: a LinearLayout root with an icon
 * ImageView and a title TextView. bind exposes the root under two names, rootView through getRoot
 * and the public baseLayout, then looks up item_icon and item_title.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class PopupMoreActionsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout baseLayout;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemTitle;

  private PopupMoreActionsItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout baseLayout, @NonNull ImageView itemIcon, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMoreActionsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMoreActionsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is the layout's own LinearLayout, which bind casts below.
    View root = inflater.inflate(R.layout.popup_more_actions_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMoreActionsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // baseLayout is the root itself, cast rather than searched for, so it can never be missing
      // and leaves id untouched; a non-LinearLayout root throws ClassCastException here before any
      // lookup.
      LinearLayout baseLayout = (LinearLayout) rootView;

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      return new PopupMoreActionsItemBinding((LinearLayout) rootView, baseLayout, itemIcon,
          itemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If item_icon is present but item_title is not, id holds R.id.item_title and the message
    // names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
