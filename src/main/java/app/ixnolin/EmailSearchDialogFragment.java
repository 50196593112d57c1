/*
 * Top-anchored dialog for editing the value of one email filter, chosen by an id passed in through
 * the arguments. onCreateView subscribes to the recent searches for that filter and to the
 * filter's query value from EmailFilterViewModel. Each update passes through setQueryValue, which
 * rebuilds the input UI whenever the filter definition changes. Typing runs onQueryTextChanged,
 * which clamps integer input, toggles the clear button and requests autocomplete suggestions,
 * dropping responses for older requests by their send time. Every dismissal commits the trimmed
 * text to the query value and then calls the optional listener. onStart sizes, anchors and
 * animates the window and adds swipe-down to dismiss.
 */
package app.ixnolin;

import callbacks.ResultCallback;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import errors.ApiError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.emails.EmailAPIFilterQueryValue;
import com.zallenia.zallenia.emails.RecentEmailAPIFieldSearchInfo;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.ui.adapters.BaseListAdapter;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.adapters.SuggestionsAdapter;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.utilities.Stringifiable;

import app.databinding.AgeSearchCategoryBinding;
import app.databinding.ItemAgeSearchRecentBinding;
import app.emails.viewmodel.EmailFilterViewModel;
import app.emails.viewmodel.RecentSearchViewModel;
import gesture.GestureTouchListener;
import app.icons.IconDrawables;
import app.logging.Logger;
import ui.PopupMenuHelper;
import threading.MainThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class EmailSearchDialogFragment extends DialogFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so delayed callbacks check it for null
     * before touching views.
     */
    private AgeSearchCategoryBinding binding;
    /**
     * Also used by the recent-search delete action to remove entries.
     */
    protected EmailFilterViewModel searchViewModel;
    protected EmailAPIFilterQueryValue queryValue;
    private String filterId;
    private EmailAPIFilter filterDefinition;

    @Nullable
    private DialogInterface.OnDismissListener dismissListener = null;

    // Search suggestion
    private final Object lock = new Object();
    /**
     * Send time of the newest request whose suggestions were shown. The success callback compares
     * and updates it under lock. Clearing the text resets it to the current time so that pending
     * responses are discarded.
     */
    private long lastRequestTime = 0;
    /**
     * Volatile because response callbacks read it to tell whether their query is still the latest
     * text.
     */
    private volatile String lastQuery = "";
    /**
     * Updated with postValue so any thread can set it; setupAutocomplete observes it to show or
     * hide the loading indicator.
     */
    private MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);

    /**
     * One adapter lives for the whole fragment and is refilled by showSuggestions.
     */
    private SuggestionsAdapter suggestionAdapter = new SuggestionsAdapter();

    /**
     * Starts at 70% opacity, shifted down by the top offset, then slides back to its place over
     * 300 ms. When the animation ends, focusing the input and opening the keyboard is posted to
     * the input's queue so it runs after the current frame.
     */
    private void animateViewIn(View view) {
        view.setAlpha(0.7f);
        view.setTranslationY(getTopOffset());
        view.animate().translationYBy(-getTopOffset()).alpha(1).setDuration(300).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    private void focusInput() {
                        if (binding == null) {
                          return;
                        }
                        binding.searchAutocomplete.requestFocus();
                        showKeyboard(binding.searchAutocomplete);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (binding != null) {
                            binding.searchAutocomplete.post(this::focusInput);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }
        ).start();
    }

    /**
     * Nonzero only inside MainActivity: toolbar + container − navigation height. For example 168 +
     * 1500 − 140 = 1528 px. Any other activity gives 0, and onStart then uses the full screen
     * height.
     */
    private int getTopOffset() {
        int topOffset = 0;

        if (requireActivity() instanceof MainActivity) {
            int navigationViewHeight = ((MainActivity) requireActivity()).getNavigationHeight();
            int toolbarHeight = ((MainActivity)requireActivity()).getToolbarHeight();
            int containerHeight = ((MainActivity)requireActivity()).getContainerHeight();
            topOffset = toolbarHeight + containerHeight - navigationViewHeight;
        }

        return topOffset;
    }

    /**
     * The UI is rebuilt only when the filter definition is a different instance, compared by
     * reference. A value change under the same definition only updates the field. A null value
     * keeps the previous definition.
     */
    private void setQueryValue(EmailAPIFilterQueryValue value) {
        this.queryValue = value;
        if (queryValue != null) {
            EmailAPIFilter filterDefinition = queryValue.getFilterDefinition();
            if (this.filterDefinition == null || this.filterDefinition != filterDefinition) {
                this.filterDefinition = filterDefinition;
                refreshFilterUi();
            }
        }
    }

    /**
     * Posted after setText so the selection is placed once the new text is in the field.
     */
    private void moveCursorToEnd(String text) {
        if (queryValue.getValue() != null) {
            binding.searchAutocomplete.setSelection(text.length());
        }
    }

    /**
     * The id travels in the arguments bundle so it survives fragment recreation; onCreate reads it
     * back.
     */
    public static EmailSearchDialogFragment newInstance(String filterId) {
        EmailSearchDialogFragment f = new EmailSearchDialogFragment();
        Bundle b = new Bundle();
        b.putString("key_filter_id", filterId);
        f.setArguments(b);
        return f;
    }

    /**
     * Runs on every text change. For INTEGER_BOUNDARY filters, text that cannot be parsed falls
     * back to the minimum, or 0, and is logged. With min 18 and max 99, typing "150" rewrites the
     * field to "99" and typing "5" rewrites it to "18". Each rewrite re-enters this method through
     * the text watcher with the clamped text.
     */
    private void onQueryTextChanged(String newValue) {
        if (queryValue == null) {
            return;
        }

        newValue = newValue.trim();

        if (newValue.length() > 0) {
            if (queryValue.getFilterDefinition().getType().equals(EmailAPIFilter.Type.INTEGER_BOUNDARY)) {
                Integer min = queryValue.getFilterDefinition().getMinimumIntegerValue();
                int value = min != null ? min : 0;
                try {
                    value = Integer.parseInt(newValue);
                } catch (Exception e) {
                    Logger.wtf(e);
                }
                Integer maxn = queryValue.getFilterDefinition().getMaximumIntegerValue();
                if (maxn != null && value > maxn) {
                    value = maxn;
                    newValue = "" + value;
                    binding.searchAutocomplete.setText(newValue);
                }
                if (min != null && value < min) {
                    newValue = "" + min;
                    binding.searchAutocomplete.setText(newValue);
                }
            }

            updateClearButton(true);

            // The clear button is already updated, so filters without autocomplete stop here
            // without a request.
            if (!queryValue.getFilterDefinition().isAutocompleteSupported()) {
                return;
            }

            // The send time orders responses. If request A goes out at t=100 and B at t=200, and B
            // answers first, lastRequestTime becomes 200 and A's later answer is dropped because
            // 100 <= 200.
            long requestTime = System.currentTimeMillis();
            lastQuery = newValue;
            loadingState.postValue(true);
            suggestionAdapter.setLoading(true);
            String query = newValue;
            AppServices.getUserSession().emailRepository
                .getEmailFieldAutocompletion(queryValue.getFilterDefinition().getFilterID(), newValue)
                .addListener(new ResultCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> value) {
                        // The lock makes the compare and update of lastRequestTime a single step
                        // when two responses arrive together.
                        synchronized (lock) {
                            // Ignore results that arrive for an older query
                            if (requestTime <= lastRequestTime) {
                                return;
                            }
                            lastRequestTime = requestTime;
                        }
                        // If the text changed after this request was sent, loading stays on and
                        // the shown suggestions are marked as loading.
                        loadingState.postValue(!query.equals(lastQuery));
                        showSuggestions(value, !query.equals(lastQuery));
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Logger.verbose("Error fetching autocomplete suggestions: " + error);
                        // A failure for an older query leaves the loading state alone, since a
                        // newer request is still pending. The adapter change is posted to the main
                        // thread.
                        if (query.equals(lastQuery)) {
                            loadingState.postValue(false);
                            MainThread.post(() -> suggestionAdapter.setLoading(false));
                        }
                    }
                });
        } else {
            // Empty text hides the clear button, stops the loading indicator, moves
            // lastRequestTime to now so that earlier in-flight responses are ignored, and empties
            // the suggestions.
            updateClearButton(false);
            loadingState.postValue(false);
            lastRequestTime = System.currentTimeMillis();
            showSuggestions(new ArrayList<>(), false);
        }
    }

    /**
     * A new adapter and layout manager are built on each update, with rows bound by
     * RecentSearchBinder.
     */
    private void showRecentSearches(List<RecentEmailAPIFieldSearchInfo> recentSearches) {
        BaseListAdapter adapter = new MultiTypeAdapter.Builder<>()
                .setHeaderRes(R.string.age_recent_list_empty)
                .registerBinding(RecentEmailAPIFieldSearchInfo.class, ItemAgeSearchRecentBinding.class, new RecentSearchBinder())
                .build();
        adapter.setItems(recentSearches);
        binding.recentList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        binding.recentList.setAdapter(adapter);
    }

    private void bindFilter() {
        binding.title.setText(filterDefinition.getSimpleLabel());
        // The subtitle is hidden entirely when the description is empty, so it takes no space.
        if (!filterDefinition.getDescription().isEmpty()) {
            binding.subtitle.setVisibility(View.VISIBLE);
            binding.subtitle.setText(filterDefinition.getDescription());
        } else {
            binding.subtitle.setVisibility(View.GONE);
        }

        // The hint embeds the filter label, lowercased with the device's default locale.
        String autocompleteHint = requireContext().getString(R.string.search_category_autocomplete_hint, filterDefinition.getSimpleLabel().toLowerCase(Locale.getDefault()));
        binding.searchAutocomplete.setHint(autocompleteHint);

        // An existing value prefills the field and shows the clear button.
        if (queryValue != null && queryValue.isValueSet()) {
            setInputText(queryValue.getValue());
            updateClearButton(true);
        }
    }

    /**
     * On the first call, bindFilter fills the field before setupTextWatcher registers the watcher,
     * so the prefilled value does not start a suggestion request.
     */
    private void refreshFilterUi() {
        bindFilter();
        updateInputType();
        setupEditorActions();
        setupTextWatcher();
        setupAutocomplete();
    }

    /**
     * Called from onDismiss with the field's text. It trims the text and applies the same integer
     * clamping as onQueryTextChanged. Text that still matches the stored value is not written
     * again. Empty text unsets the value only if one was set.
     */
    private void commitValue(String newValue) {
        if (queryValue == null) {
            return;
        }

        newValue = newValue.trim();

        if (newValue.length() > 0) {
            if (queryValue.getFilterDefinition().getType().equals(EmailAPIFilter.Type.INTEGER_BOUNDARY)) {
                Integer min = queryValue.getFilterDefinition().getMinimumIntegerValue();
                int value = min != null ? min : 0;
                try {
                    value = Integer.parseInt(newValue);
                } catch (Exception e) {
                    Logger.wtf(e);
                }
                Integer maxn = queryValue.getFilterDefinition().getMaximumIntegerValue();
                if (maxn != null && value > maxn) {
                    value = maxn;
                    newValue = "" + value;
                    binding.searchAutocomplete.setText(newValue);
                }
                if (min != null && value < min) {
                    newValue = "" + min;
                    binding.searchAutocomplete.setText(newValue);
                }
            }

            // Returning here means setValue is only called when the text differs from the stored
            // value.
            if (queryValue.isValueSet() && queryValue.getValue() != null && queryValue.getValue().equals(newValue)) {
                return;
            }
            queryValue.setValue(newValue);
        } else if (queryValue.isValueSet()) {
            queryValue.unsetValue();
        }
    }

    /**
     * Plain text is the fallback. TEXT_FREE filters supply their own input type, both integer
     * kinds get a numeric keyboard, and any other type keeps text.
     */
    private void updateInputType() {
        int inputType = InputType.TYPE_CLASS_TEXT;

        switch (filterDefinition.getType()) {
            case TEXT_FREE:
                inputType = filterDefinition.getTextFormatInputType();
                break;
            case INTEGER_FREE:
            case INTEGER_BOUNDARY:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            default:
                break;
        }

        binding.searchAutocomplete.setInputType(inputType);
    }

    /**
     * Setting the text before dismissing matters because onDismiss commits whatever the field
     * holds; this is how a recent search becomes the filter value.
     */
    final void applySearchValue(String value) {
        setInputText(value);
        dismiss();
    }

    private void setupAutocomplete() {
        binding.searchAutocomplete.setAdapter(suggestionAdapter);
        binding.searchAutocomplete.setOnItemClickListener(this::onSuggestionClicked);
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed.
        loadingState.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                binding.suggestionsLoadingIndicator.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private void setInputText(String text) {
        binding.searchAutocomplete.setText(text);
        // The cursor move is posted so it runs after the text change is applied.
        binding.searchAutocomplete.post(() -> moveCursorToEnd(text));
    }

    private void updateClearButton(boolean enable) {
        if (enable) {
            binding.clearSearchButton.setVisibility(View.VISIBLE);
            // Clearing sets the text to "", which goes through the watcher to the empty branch of
            // onQueryTextChanged and hides this button again.
            binding.clearSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setInputText("");
                }
            });
        } else {
            binding.clearSearchButton.setVisibility(View.GONE);
            binding.clearSearchButton.setOnClickListener(null);
        }
    }

    private void showKeyboard(EditText editText) {
        InputMethodManager imm =
                (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as if the user had not explicitly requested it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id is null, and onCreateView then skips both subscriptions,
        // leaving queryValue null.
        filterId = getArguments() != null ? getArguments().getString("key_filter_id") : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; onStart later sets the root's size explicitly.
        binding = AgeSearchCategoryBinding.inflate(LayoutInflater.from(getContext()));
        searchViewModel = EmailFilterViewModel.getInstance(requireActivity());
        if (filterId != null) {
            RecentSearchViewModel recentSearchesViewModel = RecentSearchViewModel.getInstance(this, filterId);
            recentSearchesViewModel.getRecentSearches().sendUpdateThenObserveWithLifecycle(
                    getViewLifecycleOwner(),
                    new Observer<List<RecentEmailAPIFieldSearchInfo>>() {
                        @Override
                        public void onChanged(List<RecentEmailAPIFieldSearchInfo> recentEmailAPIFieldSearchInfos) {
                            showRecentSearches(recentEmailAPIFieldSearchInfos);
                        }
                    }
            );

            // The map is read once here. If it has no entry for this id, queryValue stays null,
            // and both onQueryTextChanged and commitValue return at once.
            Map<String, EmailAPIFilterQueryValue> filtersQueryValues = searchViewModel.getFilterQueryValues().getValue();
            if (filtersQueryValues != null) {
                EmailAPIFilterQueryValue queryValue = filtersQueryValues.get(filterId);
                if (queryValue != null) {
                    queryValue.getValueAndIsSetLiveData().sendUpdateThenObserveWithLifecycle(
                            getViewLifecycleOwner(),
                            new Observer<EmailAPIFilterQueryValue>() {
                                @Override
                                public void onChanged(EmailAPIFilterQueryValue emailAPIFilterQueryValue) {
                                    // Every emission goes through setQueryValue, which decides
                                    // whether the input UI needs rebuilding.
                                    setQueryValue(emailAPIFilterQueryValue);
                                }
                            }
                    );
                }
            }
        }

        // The close button simply dismisses; onDismiss still commits the typed text.
        binding.closeButton.setOnClickListener(this::onClearClicked);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so callbacks that outlive the view can detect it through their binding checks.
        binding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Every dismissal path (close button, swipe, suggestion click, recent search) passes here,
        // so the typed text is always committed before the listener is told.
        commitValue(binding.searchAutocomplete.getText().subSequence(0, binding.searchAutocomplete.getText().length()).toString());
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        int topOffset = getTopOffset();

        if (getContext() != null) {
            // Full screen width; height is the top offset, or the screen height when there is none
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
            // Always full screen width.
            params.width = (int)(float)metrics.widthPixels;
            params.height = topOffset == 0 ? (int)(float)metrics.heightPixels : topOffset;
            binding.getRoot().setLayoutParams(params);
        }

        if (getDialog() != null) {
            View view = getDialog().getWindow().getDecorView();
            // A transparent window background lets only the layout's own background show.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent, null)));
            // Anchored to the top, so the height set above runs down from the screen's top edge.
            getDialog().getWindow().setGravity(Gravity.TOP);
            // onStart runs each time the fragment starts, so the slide-in replays after each
            // restart.
            animateViewIn(view);

            // A downward swipe on the whole window dismisses it; canSwipe accepts every item.
            view.setOnTouchListener(new GestureTouchListener(view, null, GestureTouchListener.Direction.DOWN, new GestureTouchListener.SwipeCallback() {
                @Override
                public boolean canSwipe(Object item) {
                    return true;
                }

                @Override
                public void onSwiped(View swipedView, Object item) {
                    EmailSearchDialogFragment.this.dismiss();
                }
            }));
        }
    }

    private void onClearClicked(View view) {
        dismiss();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves every editor action to the field's default handling.
        return false;
    }

    private void onSuggestionClicked(AdapterView parent, View view, int position, long id) {
        // Dismissal commits the field's current text through onDismiss.
        dismiss();
    }

    private void showSuggestions(List<String> suggestions, boolean isLoading) {
        // The third argument is always null here.
        suggestionAdapter.updateSuggestions(suggestions, isLoading, null);
    }

    private void setupEditorActions() {
        binding.searchAutocomplete.setOnEditorActionListener(
                (v, actionId, event) -> onEditorAction(v, actionId, event)
        );
    }

    private void setupTextWatcher() {
        binding.searchAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onQueryTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The recent list and its title are hidden while the suggestion popup is showing
                // and shown again once it closes.
                if (binding.searchAutocomplete.isPopupShowing()) {
                    binding.recentSearchTitle.setVisibility(View.GONE);
                    binding.recentList.setVisibility(View.GONE);
                } else {
                    binding.recentSearchTitle.setVisibility(View.VISIBLE);
                    binding.recentList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Only one listener is kept, and it runs after commitValue and the fragment's own dismiss
        // handling.
        dismissListener = listener;
    }

    /**
     * An inner class so that clicks can call applySearchValue on this fragment. Rows whose entry
     * or search value is null get no text and no listeners.
     */
    class RecentSearchBinder implements ViewBinder<ItemAgeSearchRecentBinding, RecentEmailAPIFieldSearchInfo> {
        @Override
        public void bind(@NonNull ItemAgeSearchRecentBinding binding, @Nullable RecentEmailAPIFieldSearchInfo recentSearch) {
            if (recentSearch != null && recentSearch.getSearchValue() != null) {
                binding.icon.setText(R.string.fa_clock_rotate_left);
                binding.recent.setText(recentSearch.getSearchValue());
                binding.getRoot().setOnClickListener(v -> onRecentSearchClicked(recentSearch, v));
                binding.getRoot().setOnLongClickListener(new RecentSearchLongClickListener(binding, recentSearch));
            }
        }

        private void onRecentSearchClicked(RecentEmailAPIFieldSearchInfo recentSearch, View v) {
            applySearchValue(recentSearch.getSearchValue());
        }

        /**
         * Keeps the row binding and entry so the popup can anchor to the row and the delete action
         * knows which search to remove.
         */
        class RecentSearchLongClickListener implements View.OnLongClickListener  {
            private final ItemAgeSearchRecentBinding binding;
            private final RecentEmailAPIFieldSearchInfo info;

            RecentSearchLongClickListener(ItemAgeSearchRecentBinding binding, RecentEmailAPIFieldSearchInfo info) {
                this.binding = binding;
                this.info = info;
            }

            @Override
            public boolean onLongClick(View v) {
                PopupMenuHelper.showPopup(binding.getRoot(), new RecentSearchMenuItems(this));
                // Returning true consumes the long press, so it does not also trigger the row's
                // click.
                return true;
            }

            /**
             * A menu list with exactly one item, remove. It keeps the long-click listener so the
             * action can reach that entry's info.
             */
            class RecentSearchMenuItems extends ArrayList<PopupMenuHelper.PopupMenuItem> {
                final RecentSearchLongClickListener longClickListener;

                RecentSearchMenuItems(RecentSearchLongClickListener longClickListener) {
                    this.longClickListener = longClickListener;
                    add(new PopupMenuHelper.PopupMenuItem(Stringifiable.fromResource(R.string.search_recent_suggestion_remove),
                            IconDrawables.drawableFactory("fonts/fontawesome_5_pro_solid.otf", R.string.fa_trash),
                            new RecentSearchMenuItems.RecentSearchDeleteAction(this)));
                }

                class RecentSearchDeleteAction implements Runnable {
                    final RecentSearchMenuItems menuItems;

                    RecentSearchDeleteAction(RecentSearchMenuItems menuItems) {
                        this.menuItems = menuItems;
                    }

                    @Override
                    public void run() {
                        // Removes the entry by its filter id and search value through the
                        // fragment's EmailFilterViewModel.
                        EmailSearchDialogFragment.this.searchViewModel.deleteSearch(
                                menuItems.longClickListener.info.getApiFilterID(),
                                menuItems.longClickListener.info.getSearchValue()
                        );
                    }
                }
            }
        }
    }
}
