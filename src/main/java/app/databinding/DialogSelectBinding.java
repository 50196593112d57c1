/*
 * Holds typed references to the views of the dialog_select layout. Inflate loads that layout and
 * passes its root to bind. Bind finds seven required children by id and either returns a binding
 * holding them or throws a NullPointerException naming the first one absent. The LinearLayout root
 * stays private behind getRoot, and every child reference is final once built.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ProgressButton;

/**
 * View binding for the dialog_select layout.
 */
public final class DialogSelectBinding implements ViewBinding {
  /**
   * The root passed to bind, kept private and reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressButton buttonToggleAll;

  @NonNull
  public final ImageButton dialogCancel;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View divider3;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final TextView noSelection;

  @NonNull
  public final RecyclerView selectionList;

  /**
   * Reachable only from bind, after each view has been found.
   */
  private DialogSelectBinding(@NonNull LinearLayout rootView, @NonNull ProgressButton buttonToggleAll,
      @NonNull ImageButton dialogCancel, @NonNull TextView dialogTitle, @NonNull View divider3,
      @NonNull TextView helpText, @NonNull TextView noSelection,
      @NonNull RecyclerView selectionList) {
    this.rootView = rootView;
    this.buttonToggleAll = buttonToggleAll;
    this.dialogCancel = dialogCancel;
    this.dialogTitle = dialogTitle;
    this.divider3 = divider3;
    this.helpText = helpText;
    this.noSelection = noSelection;
    this.selectionList = selectionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout params here. It is attached by the
    // following addView only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup either yields a view or records its id and leaves the block. The throw after the
    // block is reached only by one of these breaks, because the block otherwise ends in a return.
    missingId: {
      ProgressButton buttonToggleAll = ViewBindings.findChildViewById(rootView, R.id.button_toggle_all);
      if (buttonToggleAll == null) {
        id = R.id.button_toggle_all;
        break missingId;
      }

      ImageButton dialogCancel = ViewBindings.findChildViewById(rootView, R.id.dialog_cancel);
      if (dialogCancel == null) {
        id = R.id.dialog_cancel;
        break missingId;
      }

      TextView dialogTitle = ViewBindings.findChildViewById(rootView, R.id.dialog_title);
      if (dialogTitle == null) {
        id = R.id.dialog_title;
        break missingId;
      }

      // Typed as plain View, so any view class with this id satisfies the lookup.
      View divider3 = ViewBindings.findChildViewById(rootView, R.id.divider_3);
      if (divider3 == null) {
        id = R.id.divider_3;
        break missingId;
      }

      TextView helpText = ViewBindings.findChildViewById(rootView, R.id.help_text);
      if (helpText == null) {
        id = R.id.help_text;
        break missingId;
      }

      TextView noSelection = ViewBindings.findChildViewById(rootView, R.id.no_selection);
      if (noSelection == null) {
        id = R.id.no_selection;
        break missingId;
      }

      RecyclerView selectionList = ViewBindings.findChildViewById(rootView, R.id.selection_list);
      if (selectionList == null) {
        id = R.id.selection_list;
        break missingId;
      }

      // Casting the root to LinearLayout fails with ClassCastException if the layout's root is
      // some other type.
      return new DialogSelectBinding((LinearLayout) rootView, buttonToggleAll, dialogCancel,
          dialogTitle, divider3, helpText, noSelection, selectionList);
    }
    // The resource name gives a readable id in the message, such as one ending in
    // id/selection_list, instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
