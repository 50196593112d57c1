/*
 * Binds the dialog_email_learning_exception layout, whose root must be a LinearLayout, and exposes
 * its buttons, card, container, list, icon, title, divider and barriers as final fields. inflate
 * loads the layout, optionally adds it to a parent, and passes the root to bind. bind looks up
 * eleven children by id, stops at the first absent one, and constructs the binding only when all
 * are found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.ProgressButton;

public final class DialogEmailLearningExceptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final Barrier barrierTop;

  /**
   * rootContainer is not found by lookup: bind fills it by casting the root view, so it and
   * getRoot return the same object.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final ProgressButton dialogCancel;

  @NonNull
  public final ConstraintLayout dialogCard;

  @NonNull
  public final LinearLayout dialogContainer;

  @NonNull
  public final RecyclerView dialogContent;

  @NonNull
  public final CustomTypefaceTextView dialogIcon;

  @NonNull
  public final ProgressButton dialogOk;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View divider1;

  /**
   * Bound from the go_to_solriria_btn id. The field name and the id differ, so search by the id
   * when changing the layout.
   */
  @NonNull
  public final ProgressButton goToSolririaButton;

  private DialogEmailLearningExceptionBinding(@NonNull LinearLayout root,
      @NonNull Barrier barrierBottom, @NonNull Barrier barrierTop,
      @NonNull LinearLayout rootContainer, @NonNull ProgressButton dialogCancel,
      @NonNull ConstraintLayout dialogCard, @NonNull LinearLayout dialogContainer,
      @NonNull RecyclerView dialogContent, @NonNull CustomTypefaceTextView dialogIcon,
      @NonNull ProgressButton dialogOk, @NonNull TextView dialogTitle, @NonNull View divider1,
      @NonNull ProgressButton goToSolririaButton) {
    this.root = root;
    this.barrierBottom = barrierBottom;
    this.barrierTop = barrierTop;
    this.rootContainer = rootContainer;
    this.dialogCancel = dialogCancel;
    this.dialogCard = dialogCard;
    this.dialogContainer = dialogContainer;
    this.dialogContent = dialogContent;
    this.dialogIcon = dialogIcon;
    this.dialogOk = dialogOk;
    this.dialogTitle = dialogTitle;
    this.divider1 = divider1;
    this.goToSolririaButton = goToSolririaButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogEmailLearningExceptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmailLearningExceptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true, a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_email_learning_exception, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmailLearningExceptionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Each null lookup breaks out of this block with id still holding the id just tried, which
    // skips the return so the code after the block reports exactly that id. For example, if
    // dialog_card is absent, the barrier and dialog_cancel checks pass, id is R.id.dialog_card at
    // the break, and the message ends in id/dialog_card.
    missingId: {
      id = R.id.barrier_bottom;
      // findChildViewById returns a type inferred from the assignment. A view with the right id
      // but the wrong class therefore fails with ClassCastException rather than null and never
      // reaches the missing-id message.
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.barrier_top;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      // This cast needs no lookup, so it can never trigger the missing-id path, but it requires
      // the layout root to be a LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.dialog_cancel;
      ProgressButton dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_card;
      ConstraintLayout dialogCard = ViewBindings.findChildViewById(rootView, id);
      if (dialogCard == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.dialog_content;
      RecyclerView dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_icon;
      CustomTypefaceTextView dialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogIcon == null) {
        break missingId;
      }

      id = R.id.dialog_ok;
      ProgressButton dialogOk = ViewBindings.findChildViewById(rootView, id);
      if (dialogOk == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.go_to_solriria_btn;
      ProgressButton goToSolririaButton = ViewBindings.findChildViewById(rootView, id);
      if (goToSolririaButton == null) {
        break missingId;
      }

      return new DialogEmailLearningExceptionBinding((LinearLayout) rootView, barrierBottom,
          barrierTop, rootContainer, dialogCancel, dialogCard, dialogContainer, dialogContent,
          dialogIcon, dialogOk, dialogTitle, divider1, goToSolririaButton);
    }
    // getResourceName turns the numeric id into a package:type/entry string. The id is declared
    // outside the block so its value survives the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
