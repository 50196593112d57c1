/*
 * Binds the dialog_email_learning_exception_base_info layout. bind takes an existing tree whose
 * root is a LinearLayout and finds the base description text and the section header list below it.
 * It throws a NullPointerException naming the first missing id. inflate builds the tree and passes
 * it to bind.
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

/**
 * View binding for R.layout.dialog_email_learning_exception_base_info.
 */
public final class DialogEmailLearningExceptionBaseInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView baseDescription;

  /**
   * Refers to the same object as root; both hold the root view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout sectionHeaderLists;

  private DialogEmailLearningExceptionBaseInfoBinding(@NonNull LinearLayout root,
      @NonNull TextView baseDescription, @NonNull LinearLayout container,
      @NonNull LinearLayout sectionHeaderLists) {
    this.root = root;
    this.baseDescription = baseDescription;
    this.container = container;
    this.sectionHeaderLists = sectionHeaderLists;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogEmailLearningExceptionBaseInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.base_description;
      TextView baseDescription = ViewBindings.findChildViewById(rootView, id);
      if (baseDescription == null) {
        break missingId;
      }

      // Taken by casting rootView rather than by lookup, because findChildViewById never matches
      // the root itself; no null check is needed here.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.section_header_lists;
      LinearLayout sectionHeaderLists = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderLists == null) {
        break missingId;
      }

      return new DialogEmailLearningExceptionBaseInfoBinding((LinearLayout) rootView,
          baseDescription, container, sectionHeaderLists);
    }
    // Reached only through a break, with id still set to the lookup that returned null; for
    // example, if only section_header_lists is absent, the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogEmailLearningExceptionBaseInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attachToParent true with a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_email_learning_exception_base_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmailLearningExceptionBaseInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
