/*
 * Binds the views of the dialog_age_search_category layout to typed fields so callers can reach
 * them without repeated lookups. A caller either inflates the layout with one of the inflate
 * methods, which both end in bind, or passes an already inflated root to bind directly. bind looks
 * up nine child views in a fixed order. It returns a binding holding all of them, or throws once
 * any one is absent, so every public field of a returned instance is non-null. The root must be a
 * ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.LoadingView;

public final class AgeSearchCategoryBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to ConstraintLayout so
   * callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTypefaceTextView clearSearchButton;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView recentList;

  @NonNull
  public final AutoCompleteTextView searchAutocomplete;

  @NonNull
  public final LoadingView suggestionsLoadingIndicator;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView recentSearchTitle;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private so instances come only from bind, which has already checked that every view is
   * present.
   */
  private AgeSearchCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTypefaceTextView clearSearchButton, @NonNull View divider,
      @NonNull RecyclerView recentList, @NonNull AutoCompleteTextView searchAutocomplete,
      @NonNull LoadingView suggestionsLoadingIndicator, @NonNull ImageButton closeButton,
      @NonNull TextView recentSearchTitle, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.clearSearchButton = clearSearchButton;
    this.divider = divider;
    this.recentList = recentList;
    this.searchAutocomplete = searchAutocomplete;
    this.suggestionsLoadingIndicator = suggestionsLoadingIndicator;
    this.closeButton = closeButton;
    this.recentSearchTitle = recentSearchTitle;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgeSearchCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AgeSearchCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from its
    // layout attributes; attaching is done separately below with addView.
    View root = inflater.inflate(R.layout.dialog_age_search_category, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgeSearchCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return below and leaving id
    // set to the view that was not found.
    missingId: {
      id = R.id.button_clear_search;
      CustomTypefaceTextView clearSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchButton == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.list_recent;
      RecyclerView recentList = ViewBindings.findChildViewById(rootView, id);
      if (recentList == null) {
        break missingId;
      }

      id = R.id.search_autocomplete;
      AutoCompleteTextView searchAutocomplete = ViewBindings.findChildViewById(rootView, id);
      if (searchAutocomplete == null) {
        break missingId;
      }

      id = R.id.search_suggestions_loading_indicator;
      LoadingView suggestionsLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.tv_close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.tv_recent_search_title;
      TextView recentSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (recentSearchTitle == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; a root of another type
      // throws ClassCastException here, even after all nine lookups succeed.
      return new AgeSearchCategoryBinding((ConstraintLayout) rootView, clearSearchButton, divider,
          recentList, searchAutocomplete, suggestionsLoadingIndicator, closeButton,
          recentSearchTitle, subtitle, title);
    }
    // getResourceName turns the numeric id into its full resource name, for example one ending in
    // id/button_clear_search when the first lookup failed, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an unchecked NullPointerException rather than a partial binding, so a layout
    // that lacks a view fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
