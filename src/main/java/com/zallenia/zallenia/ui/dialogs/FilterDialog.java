/*
 * Shows a dialog with a title, optional help text and a list of checkable rows fed by a
 * SelectionSource, whose items are observable (value, selected) pairs. Tapping a row hands its
 * value to the source's select method; the source changes its selection and rebuilds the pairs,
 * and the observer added in setSource redraws the list and toggles the empty-state view. Title,
 * message and source may be set before or after onCreate: each setter stores its value and touches
 * views only when the binding exists, and onCreate applies whatever was stored. setFloating and
 * setDarkTheme are read only in onCreate and onStart, so they take effect only if called before
 * the dialog is shown.
 */
package com.zallenia.zallenia.ui.dialogs;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.adapters.BindingViewHolder;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.views.DialogSelectorView;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.ixnolin.BaseDialog;
import app.databinding.CheckableItemBinding;
import app.databinding.DialogSelectBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gesture.GestureTouchListener;

public class FilterDialog extends BaseDialog {
    /**
     * Null until onCreate inflates the layout, which is why every setter checks it before touching
     * views.
     */
    private DialogSelectBinding binding;
    private CharSequence title;
    @Nullable
    private CharSequence message = null;
    /**
     * Built by setSource together with source; onCreate attaches it to the list only if setSource
     * ran first.
     */
    private RecyclerView.Adapter<BindingViewHolder<CheckableItemBinding>> adapter;
    private SelectionSource<?> source;
    /**
     * Both flags switch on the dark styling in onCreate and the slide-in plus swipe-to-dismiss
     * behaviour in onStart.
     */
    private boolean floating = false;
    private boolean darkTheme = false;

    public FilterDialog(Activity context) {
        super(context, R.drawable.dialog_rounded_corners);
    }

    /**
     * Starts the view one screen height below its place at 70% opacity, then slides it up and
     * fades it in over 300 ms; with a 2000 px display, translationY goes from 2000 to 2000 - 2000
     * = 0.
     */
    private void animateIn(View v) {
        v.setAlpha(0.7f);
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        v.setTranslationY(height);
        v.animate()
                .translationYBy(-height)
                .alpha(1f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * Differs from the darkTheme block in onCreate only in the background tint; when both flags
     * are set that block runs later, so its tint is the one that stays.
     */
    private void applyDarkStyle() {
        binding.dialogTitle.setTextAppearance(R.style.TextAppearance_Zallenia_Headline1);
        binding.dialogTitle.setTextColor(getContext().getColor(R.color.primaryTextOnDark));

        binding.helpText.setTextAppearance(R.style.TextAppearance_Zallenia_Body);

        binding.getRoot().setBackgroundTintList(
                ColorStateList.valueOf(getContext().getColor(R.color.colorBgAgeSearchCategoryDialog)));
    }

    /**
     * Called from setSource and again from onCreate, because the button may not exist yet when the
     * source arrives; the button shows only for a MultiSelectionSource that enables select-all,
     * and tapping it asks the source to select every item.
     */
    private void updateSelectAllButton() {
        if (source != null && binding != null) {
            if (source instanceof MultiSelectionSource && ((MultiSelectionSource<?>) source).isSelectAllEnabled()) {
                binding.buttonToggleAll.setVisibility(View.VISIBLE);
                binding.buttonToggleAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MultiSelectionSource<?>) source).setAllSelected(FilterDialog.this, true);
                    }
                });
            } else {
                binding.buttonToggleAll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds an adapter that reads rows straight from the source's current pair list at bind time,
     * and wires the source's item updates to refresh that adapter. Can run before onCreate, in
     * which case the adapter is attached there instead of here.
     */
    public <T extends Stringifiable> void setSource(LifecycleOwner owner, final SelectionSource<T> selectionSource) {
        this.source = selectionSource;
        updateSelectAllButton();
        this.adapter = new RecyclerView.Adapter<BindingViewHolder<CheckableItemBinding>>() {
            @Override
            public void onBindViewHolder(@NonNull BindingViewHolder<CheckableItemBinding> holder, int position) {
                Pair<T, Boolean> temp = null;
                // A position past the end of a list that shrank before the redraw leaves temp
                // null, so the row is drawn blank with a hidden check mark.
                try {
                    if (selectionSource != null && selectionSource.getItems().getValue() != null) {
                        temp = selectionSource.getItems().getValue().get(position);
                    }
                }catch (IndexOutOfBoundsException ignored){}

                // Copied into an effectively final local so the click lambda can capture it.
                Pair<T, Boolean> item = temp;
                holder.getBinding().getRoot().setOnClickListener(v -> select(selectionSource, item, v));

                // Update selected indicator
                holder.getBinding().checkIndicator.setVisibility(item == null || !item.second ? View.INVISIBLE : View.VISIBLE);

                // Update text
                String value = item == null ? "" : item.first.getLocalizedString(getContext());
                holder.getBinding().itemLabel.setText(value);
            }

            @Override
            public int getItemCount() {
                // Reads the source field, which setSource set to the same object as
                // selectionSource; a null list counts as zero rows.
                if (source == null || source.getItems().getValue() == null) return 0;
                return source.getItems().getValue().size();
            }

            private void select(SelectionSource<T> source, Pair<T, Boolean> item, View view) {
                if (source != null) {
                    source.select(FilterDialog.this, item.first);
                }
            }

            @NonNull
            @Override
            public BindingViewHolder<CheckableItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BindingViewHolder<>(CheckableItemBinding.inflate(
                        LayoutInflater.from(getContext()), parent, false));
            }
        };

        // Every new pair list the source publishes triggers a full redraw; the observer is tied to
        // owner's lifecycle.
        selectionSource.getItems().addObserverWithLifecycle(owner, new Observer<List<Pair<T, Boolean>>>() {
            @Override
            public void onChanged(List<Pair<T, Boolean>> pairs) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Redraws rows already present, since the observer above fires only on later changes.
        adapter.notifyDataSetChanged();
        // Without a binding, onCreate attaches the adapter and sets the empty view from
        // getItemCount.
        if (binding != null) {
            binding.selectionList.setAdapter(adapter);
            // Relies on getValue being non-null; both sources below start their pair list as an
            // empty list rather than null.
            binding.noSelection.setVisibility(selectionSource.getItems().getValue().size() > 0 ? View.GONE : View.VISIBLE);
        }
        // Keeps the empty-state view in step with every later redraw; registered after the first
        // notify, which is why the visibility is also set explicitly above.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (binding == null) return;
                binding.noSelection.setVisibility(selectionSource.getItems().getValue().size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Replaces the list adapter outright and needs the binding, so it works only after onCreate;
     * the empty view is set once from the current count and not updated afterwards.
     */
    public void setAdapter(@NonNull MultiTypeAdapter<Object> adapter){
        binding.selectionList.setAdapter(adapter);
        binding.noSelection.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The help text is hidden when the message is null or empty, and shown otherwise.
     */
    public void setMessage(@Nullable CharSequence message) {
        this.message = message;
        if (this.binding != null) {
            binding.helpText.setText(message != null ? message : "");
            binding.helpText.setVisibility(message != null && !message.toString().isEmpty()
                    ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the window title feature removed, the title is shown only in the layout's own
        // dialogTitle view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogSelectBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        binding.selectionList.setLayoutManager(new LinearLayoutManager(getContext()));
        applyDefaultSize();

        // Transparent window background so only the root view's tinted background is drawn behind
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        binding.dialogCancel.setOnClickListener(v -> onCloseClick(v));

        binding.getRoot().setBackgroundTintList(
                ColorStateList.valueOf(getContext().getColor(R.color.colorDropdownBackground)));

        binding.dialogTitle.setText(title != null ? title : "");
        binding.helpText.setText(message != null ? message : "");
        binding.helpText.setVisibility((message != null && !message.toString().isEmpty())
                ? View.VISIBLE : View.GONE);
        // Only set when setSource ran before the dialog was created.
        if (adapter != null) {
            binding.selectionList.setAdapter(adapter);
            binding.noSelection.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
        if (floating) {
            applyDarkStyle();
        }
        if (darkTheme) {
            binding.dialogTitle.setTextAppearance(R.style.TextAppearance_Zallenia_Headline1);
            binding.dialogTitle.setTextColor(getContext().getColor(R.color.primaryTextOnDark));
            binding.helpText.setTextAppearance(R.style.TextAppearance_Zallenia_Body);
            binding.getRoot().setBackgroundTintList(
                    ColorStateList.valueOf(getContext().getColor(R.color.dialogFragmentSurfaceDropdownBg)));
        }
        // Repeated here because a source set before onCreate had no button to configure.
        updateSelectAllButton();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so the slide-in replays each time the dialog appears.
        if (floating || darkTheme) {
            View decorView = getWindow().getDecorView();
            getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getColor(android.R.color.transparent)));
            animateIn(decorView);
            // Dragging the window downwards dismisses the dialog; the callback accepts every
            // swipe.
            decorView.setOnTouchListener(new GestureTouchListener(decorView, null, GestureTouchListener.Direction.DOWN, new GestureTouchListener.SwipeCallback() {
                @Override
                public boolean canSwipe(Object item) {
                    return true;
                }

                @Override
                public void onSwiped(View view, Object item) {
                    dismiss();
                }
            }));
        }
    }

    /**
     * Overridden so the title lands in dialogTitle and survives until onCreate if set earlier.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (this.binding != null) {
            this.binding.dialogTitle.setText(title);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected ViewGroup getContentView() {
        return binding.getRoot();
    }

    public void setFloating() {
        this.floating = true;
    }

    public void setDarkTheme() {
        this.darkTheme = true;
    }

    /**
     * Single-choice source that keeps a non-null selection inside the option list, falling back to
     * the first option when it is not found; each tap dismisses the dialog.
     */
    public static class ListSelectionSource<T extends Stringifiable> implements SelectionSource<T> {
        private final ObservableValue<List<T>> options;
        /**
         * Starts as an empty list, not null, so the dialog can read its size before the first post
         * arrives.
         */
        private final MutableLiveData<List<Pair<T, Boolean>>> pairs = new MutableLiveData<>(new ArrayList<>());
        private final MutableLiveData<T> selection;
        private final ObservableValue<List<Pair<T, Boolean>>> visiblePairs;

        public ListSelectionSource(LifecycleOwner lifecycleOwner, ObservableValue<List<T>> options, T initialSelection) {
            this(lifecycleOwner, options, new MutableLiveData<>(initialSelection));
        }

        /**
         * Wraps a fixed list in LiveData so it fits the observable constructor.
         */
        public static <T extends Stringifiable> ListSelectionSource<T> of(LifecycleOwner owner, List<T> options, T initialSelection) {
            MutableLiveData<List<T>> liveData = new MutableLiveData<>(options);
            return new ListSelectionSource<T>(owner, ObservableValue.fromLiveData(liveData), initialSelection);
        }

        public static <T extends Stringifiable> ListSelectionSource<T> ofArray(LifecycleOwner owner, T[] options, T initialSelection) {
            // Arrays.asList gives a fixed-size list backed by the array.
            return of(owner, Arrays.asList(options), initialSelection);
        }

        /**
         * Observers are bound to lifecycleOwner; the direct updatePairs call builds a first pair
         * list without waiting for either observer to fire.
         */
        public ListSelectionSource(LifecycleOwner lifecycleOwner, ObservableValue<List<T>> options, MutableLiveData<T> initialSelection) {
            this.options = options;
            this.selection = initialSelection;

            visiblePairs = ObservableValue.fromLiveData(pairs);

            options.addObserverWithLifecycle(lifecycleOwner, this::onOptionsChanged);
            initialSelection.observe(lifecycleOwner, this::onSelectionChanged);
            updatePairs(options.getValue(), initialSelection.getValue());
        }

        private void onOptionsChanged(List<T> newOptions) {
            updatePairs(newOptions, selection.getValue());
        }

        private void onSelectionChanged(T newSelection) {
            updatePairs(this.options.getValue(), newSelection);
        }

        /**
         * Example: options [A, B, C] with selection D sets the selection to A and yields
         * [(A,true),(B,false),(C,false)]. A null selection or empty options skips the fallback,
         * and a null selection marks every row false.
         */
        private void updatePairs(List<T> options, T newSelection) {
            if (options == null) return;
            if (!options.contains(newSelection) && options.size() > 0 && newSelection != null) {
                // setValue is synchronous and must run on the main thread; an active selection
                // observer then calls updatePairs again with A.
                selection.setValue(options.get(0));
                newSelection = options.get(0);
            }

            List<Pair<T, Boolean>> newPairs = new ArrayList<>();

            for (T item : options) {
                newPairs.add(new Pair<>(item, item != null && item.equals(newSelection)));
            }

            // postValue delivers on the main thread later; several posts before that collapse into
            // the last one.
            pairs.postValue(newPairs);
        }

        @Override
        public ObservableValue<List<Pair<T, Boolean>>> getItems() {
            return visiblePairs;
        }

        @Override
        public String getLocalizedText(Context context) {
            T selection = this.selection.getValue();
            // Shown in place of a label when nothing is selected.
            if (selection == null) {
                return context.getString(R.string.no_selection);
            }
            return selection.getLocalizedString(context);
        }

        /**
         * Tapping the already selected item keeps it and only closes the dialog.
         */
        @Override
        public void select(FilterDialog dialog, T item) {
            if (selection.getValue() == null || !selection.getValue().equals(item)) {
                setSelection(item);
            }
            dialog.dismiss();
        }

        /**
         * Uses postValue, so getSelection returns the new item only after the main thread has
         * handled the post.
         */
        public void setSelection(T item) {
            if (selection.getValue() == null || !selection.getValue().equals(item)) {
                selection.postValue(item);
            }
        }

        public LiveData<T> getSelection() {
            return selection;
        }
    }

    /**
     * Same observable wiring as ListSelectionSource, but a selection missing from the options is
     * left as is, and tapping the selected item clears it.
     */
    public static class LiveSelectionSource<T extends Stringifiable> implements SelectionSource<T> {
        private final ObservableValue<List<T>> options;
        private final MutableLiveData<List<Pair<T, Boolean>>> pairs = new MutableLiveData<>(new ArrayList<>());
        private final MutableLiveData<T> selection;
        private final ObservableValue<List<Pair<T, Boolean>>> visiblePairs;

        public LiveSelectionSource(LifecycleOwner lifecycleOwner, ObservableValue<List<T>> options, MutableLiveData<T> initialSelection) {
            this.options = options;
            this.selection = initialSelection;

            visiblePairs = ObservableValue.fromLiveData(pairs);

            options.addObserverWithLifecycle(lifecycleOwner, this::onOptionsChanged);
            initialSelection.observe(lifecycleOwner, t -> {
                onSelectionChanged(options, t);
            });
            updatePairs(options.getValue(), initialSelection.getValue());
        }

        private void onOptionsChanged(List<T> newOptions) {
            updatePairs(newOptions, selection.getValue());
        }

        private void onSelectionChanged(ObservableValue<List<T>> options, T newSelection) {
            updatePairs(options.getValue(), newSelection);
        }

        /**
         * A selection not present in options marks every row false rather than being replaced.
         */
        private void updatePairs(List<T> options, T newSelection) {
            if (options == null) return;

            List<Pair<T, Boolean>> newPairs = new ArrayList<>();

            for (T item : options) {
                newPairs.add(new Pair<>(item, item != null && item.equals(newSelection)));
            }

            pairs.postValue(newPairs);
        }

        @Override
        public ObservableValue<List<Pair<T, Boolean>>> getItems() {
            return visiblePairs;
        }

        @Override
        public String getLocalizedText(Context context) {
            T selection = this.selection.getValue();
            if (selection == null) {
                return context.getString(R.string.no_selection);
            }
            return selection.getLocalizedString(context);
        }

        /**
         * Toggles: with B selected, tapping B posts null and tapping C posts C; the dialog closes
         * either way.
         */
        @Override
        public void select(FilterDialog dialog, T item) {
            if (selection.getValue() != null && selection.getValue().equals(item)) {
                setSelection(null);
            } else {
                setSelection(item);
            }
            dialog.dismiss();
        }

        public void setSelection(T item) {
            // Skips posting when the item already equals the current selection.
            if (selection.getValue() != null && selection.getValue().equals(item)) {
                return;
            }
            selection.postValue(item);
        }
    }

    /**
     * Contract the dialog needs: an observable list of (value, selected) pairs and a select
     * callback that receives the dialog so it can dismiss it.
     */
    public interface SelectionSource<T extends Stringifiable> extends DialogSelectorView.SelectorOption {
        ObservableValue<List<Pair<T, Boolean>>> getItems();

        void select(FilterDialog dialog, T item);

        @Override
        default ObservableValue<?> getDataSource() {
            return getItems();
        }
    }

    /**
     * Adds a select-all action for sources whose select call flips an item's state.
     */
    public interface MultiSelectionSource<T extends Stringifiable> extends SelectionSource<T> {
        // Toggles every item whose selection state differs from the requested one
        default void setAllSelected(FilterDialog dialog, boolean selected) {
            // Needs a non-null item list; it iterates the list held when the call starts, so a new
            // list posted by select does not change the pairs being visited.
            getItems().getValue().forEach(pair -> toggleIfDifferent(selected, dialog, pair));
        }

        private void toggleIfDifferent(boolean selected, FilterDialog dialog, Pair<T, Boolean> pair) {
            // Boolean is unboxed for the comparison, so a pair is toggled only when its flag
            // differs from the requested state.
            if (pair.second != selected) {
                select(dialog, pair.first);
            }
        }

        /**
         * True unless an implementation overrides it; false hides the select-all button.
         */
        default boolean isSelectAllEnabled() {
            return true;
        }
    }
}
