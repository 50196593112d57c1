package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

/**
 * Binding for dialog_search_select: a titled dialog with an autocomplete search field.
 */
public final class DialogSearchSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClearSearch;

  @NonNull
  public final Button dialogCancel;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final AutoCompleteTextView searchAutocomplete;

  @NonNull
  public final ProgressBar searchSuggestionsLoadingIndicator;

  private DialogSearchSelectBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClearSearch,
      @NonNull Button dialogCancel, @NonNull TextView dialogTitle,
      @NonNull AutoCompleteTextView searchAutocomplete, @NonNull ProgressBar searchSuggestionsLoadingIndicator) {
    this.rootView = rootView;
    this.buttonClearSearch = buttonClearSearch;
    this.dialogCancel = dialogCancel;
    this.dialogTitle = dialogTitle;
    this.searchAutocomplete = searchAutocomplete;
    this.searchSuggestionsLoadingIndicator = searchSuggestionsLoadingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_search_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_clear_search;
      Button buttonClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearSearch == null) break missingId;
      id = R.id.dialog_cancel;
      Button dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) break missingId;
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) break missingId;
      id = R.id.search_autocomplete;
      AutoCompleteTextView searchAutocomplete = ViewBindings.findChildViewById(rootView, id);
      if (searchAutocomplete == null) break missingId;
      id = R.id.search_suggestions_loading_indicator;
      ProgressBar searchSuggestionsLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (searchSuggestionsLoadingIndicator == null) break missingId;
      return new DialogSearchSelectBinding((LinearLayout) rootView, buttonClearSearch, dialogCancel,
          dialogTitle, searchAutocomplete, searchSuggestionsLoadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
