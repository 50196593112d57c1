/*
 * Holds typed references to the views of the dialog_sync layout. Inflate loads it and passes the
 * root to bind, which finds the required children by id and throws a NullPointerException naming
 * the first one missing. Unlike the other fields, dialogLl is not searched for; it is the root
 * view itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ZalleniaProgressBar;

/**
 * View binding for the dialog_sync layout.
 */
public final class DialogSyncBinding implements ViewBinding {
  /**
   * Same object as dialogLl, because bind passes the one cast root for both parameters.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final ConstraintLayout dialogCard;

  @NonNull
  public final TextView dialogInfo;

  @NonNull
  public final LinearLayout dialogLl;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final CardView divider1;

  @NonNull
  public final ZalleniaProgressBar progressBar;

  private DialogSyncBinding(@NonNull LinearLayout rootView, @NonNull Barrier barrierTop,
      @NonNull ConstraintLayout dialogCard, @NonNull TextView dialogInfo,
      @NonNull LinearLayout dialogLl, @NonNull TextView dialogTitle, @NonNull CardView divider1,
      @NonNull ZalleniaProgressBar progressBar) {
    this.rootView = rootView;
    this.barrierTop = barrierTop;
    this.dialogCard = dialogCard;
    this.dialogInfo = dialogInfo;
    this.dialogLl = dialogLl;
    this.dialogTitle = dialogTitle;
    this.divider1 = divider1;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSyncBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, R.id.barrier_top);
      if (barrierTop == null) {
        id = R.id.barrier_top;
        break missingId;
      }

      ConstraintLayout dialogCard = ViewBindings.findChildViewById(rootView, R.id.dialog_card);
      if (dialogCard == null) {
        id = R.id.dialog_card;
        break missingId;
      }

      TextView dialogInfo = ViewBindings.findChildViewById(rootView, R.id.dialog_info);
      if (dialogInfo == null) {
        id = R.id.dialog_info;
        break missingId;
      }

      // The root itself rather than a looked-up child. The cast runs before the remaining lookups,
      // so a non-LinearLayout root fails with ClassCastException even if later views are missing.
      LinearLayout dialogLl = (LinearLayout) rootView;

      TextView dialogTitle = ViewBindings.findChildViewById(rootView, R.id.dialog_title);
      if (dialogTitle == null) {
        id = R.id.dialog_title;
        break missingId;
      }

      CardView divider1 = ViewBindings.findChildViewById(rootView, R.id.divider_1);
      if (divider1 == null) {
        id = R.id.divider_1;
        break missingId;
      }

      ZalleniaProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar == null) {
        id = R.id.progress_bar;
        break missingId;
      }

      // dialogLl appears twice, filling both the private root and the public dialogLl field, so
      // getRoot() == dialogLl always holds.
      return new DialogSyncBinding(dialogLl, barrierTop, dialogCard, dialogInfo,
          dialogLl, dialogTitle, divider1, progressBar);
    }
    // Reached only through a break, with id holding the first missing view's resource id, for
    // example the one for divider_1 if every earlier lookup succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
