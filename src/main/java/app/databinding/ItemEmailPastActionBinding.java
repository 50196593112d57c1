/*
 * Binds the item_email_past_action layout, a LinearLayout root with two text views for an action
 * title and volume. inflate() creates the view, and bind() resolves both children by id before
 * constructing the binding, so a returned instance always holds both.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class ItemEmailPastActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionTitle;

  @NonNull
  public final TextView actionVolume;

  private ItemEmailPastActionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionTitle, @NonNull TextView actionVolume) {
    this.rootView = rootView;
    this.actionTitle = actionTitle;
    this.actionVolume = actionVolume;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmailPastActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmailPastActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attachToRoot is false; attaching, when asked,
    // happens afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_email_past_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmailPastActionBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    // If action_title is absent, the break fires with id still holding it and action_volume is
    // never checked; if only action_volume is absent, the message names action_volume.
    missingId: {
      id = R.id.action_title;
      TextView actionTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionTitle == null) {
        break missingId;
      }

      id = R.id.action_volume;
      TextView actionVolume = ViewBindings.findChildViewById(rootView, id);
      if (actionVolume == null) {
        break missingId;
      }

      // The root cast assumes the layout root is a LinearLayout.
      return new ItemEmailPastActionBinding((LinearLayout) rootView, actionTitle, actionVolume);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
