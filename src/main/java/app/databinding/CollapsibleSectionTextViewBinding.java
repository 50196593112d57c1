/*
 * Binds the item_collapsible_section_textview layout, whose root is itself a TextView, and exposes
 * that one view as both the root and the text field; inflate loads the layout and hands the result
 * to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;

public final class CollapsibleSectionTextViewBinding implements ViewBinding {
  @NonNull
  private final TextView root;

  @NonNull
  public final TextView text;

  private CollapsibleSectionTextViewBinding(@NonNull TextView root, @NonNull TextView text) {
    this.root = root;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static CollapsibleSectionTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollapsibleSectionTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the view layout params without attaching
    // it, which is why attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_collapsible_section_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollapsibleSectionTextViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both casts act on the same object, so text and getRoot return one view. A root of any other
    // class throws ClassCastException here.
    TextView text = (TextView) rootView;

    return new CollapsibleSectionTextViewBinding((TextView) rootView, text);
  }
}
