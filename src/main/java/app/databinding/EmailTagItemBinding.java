/*
 * Binds the email tag item layout: a ConstraintLayout root holding an icon view and a label text
 * view. Inflation goes through bind, which resolves tag_icon first and then tag_text, and throws
 * naming whichever one is missing first. A binding that is built therefore never holds nulls.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

/**
 * A view binding implementation for {@code R.layout.item_email_tag} layout.
 */
public final class EmailTagItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * The lookup returns a CustomTypefaceTextView, so a plain TextView under tag_icon would fail
   * with ClassCastException.
   */
  @NonNull
  public final CustomTypefaceTextView tagIcon;

  @NonNull
  public final TextView tagText;

  private EmailTagItemBinding(@NonNull ConstraintLayout root,
      @NonNull CustomTypefaceTextView tagIcon, @NonNull TextView tagText) {
    this.root = root;
    this.tagIcon = tagIcon;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmailTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching happens below. A non-null parent is
    // required when the flag is set.
    View root = inflater.inflate(R.layout.item_email_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailTagItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tag_icon;
      CustomTypefaceTextView tagIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagIcon == null) {
        break missingId;
      }

      id = R.id.tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after both child
      // lookups have succeeded.
      return new EmailTagItemBinding((ConstraintLayout) rootView, tagIcon, tagText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
