/*
 * A dialog fragment with a search field that asks a SuggestionHandler for suggestions as the user
 * types and shows them in an autocomplete dropdown. Each text change starts an asynchronous fetch.
 * A result is dropped if its request is not newer than the last one applied. Surviving results are
 * localised and passed to the adapter. When the adapter's filter completes, the stored item list
 * is replaced, so a picked row position maps back to a handler item. Until a handler is set,
 * typing does nothing.
 */
package app.suggest;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.ui.adapters.SuggestionsAdapter;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import data.fetch.PendingResult;

import app.ixnolin.BaseDialogFragment;
import errors.ApiError;
import callbacks.ResultCallback;
import app.databinding.DialogSearchSelectBinding;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class SuggestDialog extends BaseDialogFragment {
    /**
     * Guards the check-and-update of lastRequestTime inside result callbacks.
     */
    private final Object lock = new Object();
    private MutableLiveData<Boolean> loading;
    private SuggestionsAdapter adapter;
    /**
     * Timestamp of the newest request whose results were applied. Results from any request started
     * at or before this time are discarded.
     */
    private long lastRequestTime = 0;
    private volatile String lastQuery = "";
    private SuggestionHandler<?> handler = null;
    /**
     * Handler items in the order of the strings last given to the adapter, so a dropdown position
     * indexes into this list.
     */
    private List<? extends Stringifiable> suggestions;
    private DialogSearchSelectBinding binding;

    /**
     * Returns a copy, so callers can index into it while the field is being replaced.
     */
    private List<? extends Stringifiable> getSuggestions() {
        synchronized (this) {
            return new ArrayList<>(suggestions);
        }
    }

    /**
     * The handler's current value, localised, used to prefill the field. Returns null when there
     * is no handler, no session context or no value.
     */
    @Nullable
    private String getCurrentText() {
        final Context context = AppServices.getUserSession().getContext();

        if (handler != null && context != null) {
            final Stringifiable value = handler.getResults().getValue();
            if (value != null) {
                return value.getLocalizedString(context);
            }
        }

        return null;
    }

    public interface SuggestionHandler<T extends Stringifiable> {
        ObservableValue<T> getResults();
        PendingResult<List<T>> fetchSuggestions(String query);
        Stringifiable getTitle();
        void onSuggestionSelected(T suggestion);
        boolean isCustomAllowed();
        Stringifiable getHintText();
    }

    /**
     * A position at or past the end of the list means the dropdown is ahead of the stored list,
     * for example before the filter callback has swapped in new items. The pick is then only
     * logged and the dialog stays open.
     */
    private void onSuggestionPicked(AdapterView parent, View itemView, int position, long id) {
        List<? extends Stringifiable> suggestions = getSuggestions();

        if (position < suggestions.size()) {
            if (handler != null) {
                ((SuggestionHandler) handler).onSuggestionSelected(suggestions.get(position));
            } else {
                Logger.verbose("Unable to set selected item! Handler null!");
            }

            dismiss();
        } else {
            Logger.verbose("Unable to set selected item! suggestions not synced! Selected pos: " + position + ", suggestions size: " + suggestions.size());
        }
    }

    private void focusInput() {
        if (binding == null) return;
        final EditText field = binding.searchAutocomplete;
        field.requestFocus();
        showKeyboard(field);
    }

    private void moveCursorToEnd() {
        if (getCurrentText() != null) {
            final EditText field = binding.searchAutocomplete;
            field.setSelection(field.getText().length());
        }
    }

    /**
     * Creates the dialog with an empty argument bundle. The handler is attached afterwards with
     * setSuggestionHandler.
     */
    public static SuggestDialog newInstance(
            ViewModelStoreOwner owner
    ) {
        SuggestDialog dialog = new SuggestDialog();

        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);

        return dialog;
    }

    private void onQueryChanged(String text) {
        if (handler == null) {
            return;
        }

        // Surrounding spaces are dropped, so a query made only of spaces takes the empty branch.
        String query = text.trim();

        if (query.length() > 0) {
            setClearVisible(true);

            // Each request records its own start time. Example: if 'ab' (time 200) answers before
            // 'a' (time 100), lastRequestTime becomes 200 and the later 'a' result is dropped.
            long requestTime = System.currentTimeMillis();
            lastQuery = query;
            loading.postValue(true);
            adapter.setLoading(true);
            handler.fetchSuggestions(query).addListener((ResultCallback) new ResultCallback<List<? extends Stringifiable>>() {
                @Override
                public void onSuccess(List<? extends Stringifiable> object) {
                    synchronized (lock) {
                        // Ignore results older than the latest ones applied
                        if (requestTime <= lastRequestTime) return;

                        lastRequestTime = requestTime;
                    }

                    // If the user has typed a newer query since this request, loading stays on,
                    // and the same comparison is passed to the adapter as addCustom.
                    loading.postValue(!query.equals(lastQuery));
                    publishSuggestions(object, !query.equals(lastQuery));
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    // On error the failure is only logged, and the loading state is left as it
                    // was.
                    Logger.verbose("Error fetching autocomplete suggestions: " + error);
                }
            });
        } else {
            setClearVisible(false);
            loading.postValue(false);
            // Moving lastRequestTime forward makes all in-flight results stale, so a late response
            // cannot refill a cleared field.
            lastRequestTime = System.currentTimeMillis();
            publishSuggestions(new ArrayList<Stringifiable>(), false);
        }
    }

    /**
     * The strings go to the adapter straight away. The backing list is replaced only when the
     * adapter's filter finishes, which keeps positions aligned with the rows shown. Nothing is
     * published when the session has no context.
     */
    private void publishSuggestions(List<? extends Stringifiable> newSuggestions, boolean addCustom) {
        final Context context = AppServices.getUserSession().getContext();

        if (context != null) {
            List<String> ret = newSuggestions.stream().map(
                    val -> localize(context, val)
            ).collect(Collectors.toList());
            adapter.updateSuggestions(
                    ret,
                    addCustom,
                    new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            synchronized (this) {
                                suggestions = new ArrayList<>(newSuggestions);
                            }
                        }
                    }
            );
        }
    }

    private void setQueryText(String text) {
        // Setting the text fires the text watcher once it is attached, so this also starts a
        // query, or clears the suggestions when the text is empty.
        binding.searchAutocomplete.setText(text);
        binding.searchAutocomplete.post(this::moveCursorToEnd);
    }

    /**
     * The clear button's listener is attached only while the button is visible and removed when it
     * is hidden.
     */
    private void setClearVisible(boolean visible) {
        if (visible) {
            binding.buttonClearSearch.setVisibility(View.VISIBLE);
            binding.buttonClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setQueryText("");
                }
            });
        } else {
            binding.buttonClearSearch.setVisibility(View.GONE);
            binding.buttonClearSearch.setOnClickListener(null);
        }
    }

    private void showKeyboard(EditText target) {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The handler must not be null. The adapter's filter is enabled only when custom values are
     * allowed. The hint is applied now if the view exists; otherwise onCreateView applies it.
     */
    public <T extends Stringifiable> void setSuggestionHandler(SuggestionHandler<T> handler) {
        this.handler = handler;

        adapter.setFilterEnabled(handler.isCustomAllowed());

        if (binding != null) {
            binding.searchAutocomplete.setHint(handler.getHintText().getLocalizedString(binding.getRoot().getContext()));
        }
    }

    /**
     * The adapter, loading flag and list are created here, so setSuggestionHandler can be called
     * before the view exists.
     */
    public SuggestDialog() {
        adapter = new SuggestionsAdapter();
        loading = new MutableLiveData<>(false);
        suggestions = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogSearchSelectBinding.inflate(inflater, container, false);

        binding.dialogCancel.setOnClickListener(this::onCancelClick);
        binding.searchAutocomplete.setInputType(InputType.TYPE_CLASS_TEXT);

        // The field is prefilled before the text watcher is added below, so the initial value does
        // not start a fetch.
        if (handler != null) {
            binding.searchAutocomplete.setHint(handler.getHintText().getLocalizedString(binding.getRoot().getContext()));
            String currentText = getCurrentText();
            if (currentText != null) {
                setQueryText(currentText);
                setClearVisible(true);
            }

            binding.dialogTitle.setText(handler.getTitle().getLocalizedString(binding.getRoot().getContext()));
        }

        binding.searchAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onQueryChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        binding.searchAutocomplete.setAdapter(adapter);
        binding.searchAutocomplete.setOnItemClickListener(this::onSuggestionPicked);

        // Observed against the view lifecycle, so loading values posted from fetch callbacks stop
        // reaching the indicator once the view is destroyed.
        loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean val) {
                binding.searchSuggestionsLoadingIndicator.setVisibility(val ? View.VISIBLE : View.INVISIBLE);
            }
        });

        applyDefaultSize();

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focus and the keyboard are requested 300 ms after start. focusInput returns early if the
        // view has been destroyed by then.
        binding.searchAutocomplete.postDelayed(this::focusInput, 300);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private static String localize(Context context, Stringifiable stringifiable) {
        return stringifiable.getLocalizedString(context);
    }

    @Override
    protected ViewGroup getContentView() {
        return binding.getRoot();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is cleared so no views are held after destruction. focusInput checks it for
        // null before use.
        binding = null;
    }
}
