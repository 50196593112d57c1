/*
 * Wraps the dialog_age_select_recipient layout, keeping its root and six required child views as
 * typed fields so callers need no repeated lookups. A caller either passes an existing view tree
 * to bind, or calls inflate, which builds the tree from the layout and then hands it to bind. bind
 * looks up each child by id below the root. It throws a NullPointerException naming the first
 * missing id, so any binding it returns has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;

/**
 * View binding for R.layout.dialog_age_select_recipient.
 */
public final class DialogAgeSelectRecipientBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot, which returns it typed as the
   * layout's root class.
   */
  @NonNull
  private final FixedMaxHeightExpandingLinearLayout root;

  @NonNull
  public final LinearLayout dialogContainer;

  @NonNull
  public final LinearLayout emailDetailsContainer;

  @NonNull
  public final EditText emailRecipientSearch;

  @NonNull
  public final RecyclerView recipientsList;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView title;

  private DialogAgeSelectRecipientBinding(
      @NonNull FixedMaxHeightExpandingLinearLayout root, @NonNull LinearLayout dialogContainer,
      @NonNull LinearLayout emailDetailsContainer, @NonNull EditText emailRecipientSearch,
      @NonNull RecyclerView recipientsList, @NonNull ImageButton closeButton,
      @NonNull TextView title) {
    this.root = root;
    this.dialogContainer = dialogContainer;
    this.emailDetailsContainer = emailDetailsContainer;
    this.emailRecipientSearch = emailRecipientSearch;
    this.recipientsList = recipientsList;
    this.closeButton = closeButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FixedMaxHeightExpandingLinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogAgeSelectRecipientBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; when a lookup fails, the labeled block is left early and this
    // value names the missing view in the exception.
    int id;
    // The lookups below run in order, so the reported id is the first missing one; reaching the
    // return means all six were found.
    missingId: {
      id = R.id.dialog_container;
      // findChildViewById searches the views below rootView, not rootView itself.
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.email_details_container;
      LinearLayout emailDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailDetailsContainer == null) {
        break missingId;
      }

      id = R.id.emailRecipientSearch;
      EditText emailRecipientSearch = ViewBindings.findChildViewById(rootView, id);
      if (emailRecipientSearch == null) {
        break missingId;
      }

      id = R.id.recipientsList;
      RecyclerView recipientsList = ViewBindings.findChildViewById(rootView, id);
      if (recipientsList == null) {
        break missingId;
      }

      id = R.id.tv_close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a
      // FixedMaxHeightExpandingLinearLayout.
      return new DialogAgeSelectRecipientBinding((FixedMaxHeightExpandingLinearLayout) rootView,
          dialogContainer, emailDetailsContainer, emailRecipientSearch, recipientsList, closeButton,
          title);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogAgeSelectRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout parameters and
    // attaching is done by hand below; with attachToParent true the parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.dialog_age_select_recipient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAgeSelectRecipientBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no layout parameters from a
    // parent and stays detached.
    return inflate(inflater, null, false);
  }
}
