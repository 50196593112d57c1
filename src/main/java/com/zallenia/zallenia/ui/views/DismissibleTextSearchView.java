package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.databinding.SearchDismissibleBinding;
import ui.listeners.ScrollOnFocusListener;

/**
 * A search view with a clear button inside of it
 */
public class DismissibleTextSearchView extends ScopedFrameLayout {

    /**
     * The search field inside this view shows a clear button only while the query is non-empty.
     */
    private final SearchDismissibleBinding binding;
    private SimpleTextWatcher textWatcher;

    public DismissibleTextSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.binding = SearchDismissibleBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Handle pressing search as the action for the user
     *
     * @param textView textView that the editor action is for
     * @param actionId code of the action or IME_NULL if from keyboard
     * @param keyEvent key event that triggered the editor action or null when not by keyboard
     */
    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Search action is handled: the keyboard is hidden and focus cleared, and
        // returning true consumes it. Other actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Dismiss the keyboard
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(binding.search.getWindowToken(), 0);
            binding.search.clearFocus();
            return true;
        }
        return false;
    }

    /**
     * Handle making the clear button visible if necessary
     */
    private void onQueryTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Give it back
        if (textWatcher != null)
            textWatcher.onTextChanged(charSequence, start, before, count);
        // Change the delete button visibility
        if (charSequence != null && charSequence.length() > 0) {
            binding.buttonClearSearch.setVisibility(View.VISIBLE);
        } else {
            binding.buttonClearSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Apply some fields to the components
     */
    private void setupViews(String hint) {
        binding.search.setHint(hint);
        // Handle pressing enter
        setupEditorActionListener();
        setupTextWatcher();
        // Setup that button too ok
        binding.buttonClearSearch.setOnClickListener(this::clearQuery);
    }

    /**
     * Set the listeners for the search view
     */
    public void setupWithListeners(String hint, SimpleTextWatcher textWatcher, ScrollOnFocusListener onFocusChangeListener) {
        // Each call adds another text-change listener, so repeated calls report every change more
        // than once.
        this.textWatcher = textWatcher;
        // Setup the view
        binding.search.setOnFocusChangeListener(onFocusChangeListener);
        setupViews(hint);
    }

    /**
     * @return the current search text in the search view
     */
    public String getQueryText() {
        if (binding.search.getText() == null) {
            return "";
        } else {
            return binding.search.getText().toString();
        }
    }

    /**
     * Set some configuration for the search view
     */
    public void setupWithQuery(@Nullable String query, String hint, SimpleTextWatcher textWatcher, ScrollOnFocusListener onFocusChangeListener) {
        // The text is set before the listeners are attached, so this initial query reaches neither
        // textWatcher nor the clear button visibility.
        if (query != null)
            binding.search.setText(query);

        setupWithListeners(hint, textWatcher, onFocusChangeListener);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any non-null state is cast to Bundle; this pairs with onSaveInstanceState, which always
        // returns one.
        if (state == null) return;
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        if (bundle.containsKey("editTextValue")) {
            // If listeners are already attached, this restore is reported to textWatcher like a
            // typed change.
            binding.search.setText(bundle.getString("editTextValue"));
        }
        if (bundle.containsKey("editTextHint")) {
            binding.search.setHint(bundle.getString("editTextHint"));
        }
    }

    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // Empty text and hint are not saved, so on restore the view keeps whatever text or hint it
        // already has.
        if (binding.search.getText() != null && !binding.search.getText().toString().isEmpty()) {
            bundle.putString("editTextValue", binding.search.getText().toString());
        }
        if (binding.search.getHint() != null && !binding.search.getHint().toString().isEmpty()) {
            bundle.putString("editTextHint", binding.search.getHint().toString());
        }
        return bundle;
    }

    /**
     * Handle clearing the search when the clear button is clicked
     */
    private void clearQuery(View view) {
        binding.search.setText("");
    }

    /**
     * Setup editor action listener to assign callback
     */
    private void setupEditorActionListener() {
        binding.search.setOnEditorActionListener(this::onSearchAction);
    }

    /**
     * Setup text watcher to assign callback
     */
    private void setupTextWatcher() {
        // The cast works because SimpleTextWatcher leaves only onTextChanged abstract.
        binding.search.addTextChangedListener((SimpleTextWatcher) this::onQueryTextChanged);
    }

    /**
     * Set the hint text of the search view box
     */
    public void setHintText(@StringRes int hintId) {
        binding.search.setHint(getContext().getString(hintId));
    }

    /**
     * TextWatcher with no-op defaults, so callers implement only onTextChanged, usually as a
     * lambda.
     */
    public interface SimpleTextWatcher extends TextWatcher {
        @Override
        default void afterTextChanged(Editable s) {

        }

        @Override
        default void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }
}
