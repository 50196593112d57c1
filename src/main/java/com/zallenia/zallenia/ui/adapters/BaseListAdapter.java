package com.zallenia.zallenia.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.ArrayList;
import java.util.List;

import app.databinding.EmptyAdapterBinding;
import app.databinding.FooterItemBinding;
import app.databinding.ViewModelLoadingBinding;
import app.databinding.ViewModelLoadingFullHeightBinding;

import org.jetbrains.annotations.NotNull;

import app.suggest.DiffCallbacks;
import threading.MainThread;
import executors.BackgroundExecutor;

/**
 * This is an adapter that acts as the bridge between a list of a custom type and a RecyclerView
 * The requirement for this class to function is that it needs to know how to view and operate on
 * the type that is provided.
 *
 * @param <T> The type of data that backs this adapter.
 */
@SuppressWarnings({"UnusedDeclaration", "UnusedReturnValue"})
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // start negative view type numbers for control views
    protected final int loadingViewType = -1,
            emptyViewType = -2,
            footerViewType = -3;
    // start positive viewtypes for non-control views (ie. list items)
    protected final int itemViewType = 0;
    @NotNull
    protected final DiffCallbacks<T> diffCallback;
    // Guards data, showLoading and footerEnabled while setItems builds the row list, which may
    // happen on any thread.
    private final Object dataLock = new Object();
    // Typed as Object because control rows (LoadingItem, EmptyItem, FooterItem) are mixed in with
    // T items.
    protected final AsyncListDiffer<Object> differ;

    @GuardedBy("dataMon")
    @Nullable
    protected List<T> data = null;

    private boolean showLoading;
    @Nullable
    private TwoPartText headerText;
    private boolean footerEnabled = false;
    protected boolean largeLayout = false;

    public BaseListAdapter(boolean showLoading, @Nullable DiffCallbacks<T> diffCallback,
                           @Nullable TwoPartText headerText) {
        this.showLoading = showLoading;
        this.headerText = headerText;
        // With no callback given, diffing falls back to DefaultDiffCallback.
        this.diffCallback = diffCallback == null ? new DefaultDiffCallback<>() : diffCallback;
        this.differ = new AsyncListDiffer<>(new AdapterListUpdateCallback(this),
                new AsyncDifferConfig.Builder<>(new DiffUtil.ItemCallback<Object>() {
                    @Override
                    public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                        // special control items should always evaluate to true
                        if (oldItem instanceof LoadingItem && newItem instanceof LoadingItem) {
                            return true;
                        } else if (oldItem instanceof EmptyItem && newItem instanceof EmptyItem) {
                            return true;
                        } else if (isControlItem(oldItem) || isControlItem(newItem)) {
                            return false;
                        }
                        //noinspection unchecked
                        return BaseListAdapter.this.diffCallback.areContentsTheSame((T) oldItem, (T) newItem);
                    }

                    @Override
                    public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                        // special control items should always evaluate to true
                        if (oldItem instanceof LoadingItem && newItem instanceof LoadingItem) {
                            return true;
                        } else if (oldItem instanceof EmptyItem && newItem instanceof EmptyItem) {
                            return true;
                        } else if (isControlItem(oldItem) || isControlItem(newItem)) {
                            return false;
                        }
                        //noinspection unchecked
                        return BaseListAdapter.this.diffCallback.areItemsTheSame((T) oldItem, (T) newItem);
                    }
                }).setBackgroundThreadExecutor(BackgroundExecutor.get()).build());
        // Stays PREVENT until a committed list with real data changes it. This keeps scroll state
        // from being restored onto the loading placeholder.
        this.setStateRestorationPolicy(StateRestorationPolicy.PREVENT);

    }

    private static boolean isControlItem(Object item) {
        return item instanceof LoadingItem || item instanceof EmptyItem || item instanceof FooterItem;
    }

    // specific getter exists to allow real typing where needed
    protected abstract VH createItemViewHolder(@NotNull ViewGroup viewGroup, int viewType);

    protected abstract void bindItem(@NotNull VH holder, T value, int position);

    public void onItemsChanged() {
    }

    /**
     * Called when the list is done being updated in order to allow state restoration after list refresh if necessary.
     * @param hadData Whether the submitted list holds real data rather than the loading placeholder.
     * @param items the new list which has been applied to the ListAdapter
     * @param onCommited the onCommited method that was provided in setItems
     */
    private void onListCommitted(boolean hadData, List items, @Nullable Runnable onCommited) {
        // Runs after every commit, including the one that shows only the loading row.
        onItemsChanged();
        if (hadData) {
            // The size counts control rows too. A footer or empty row makes it at least 1, so
            // ALLOW happens only for an empty list with no header and no footer.
            if (items.size() < 1) {
                // do not prevent restoration of state if we have no items.
                this.setStateRestorationPolicy(StateRestorationPolicy.ALLOW);
            } else {
                this.setStateRestorationPolicy(StateRestorationPolicy.PREVENT_WHEN_EMPTY);
            }
        }

        if (onCommited != null) {
            onCommited.run();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // -1 is also loadingViewType, so a null entry would get a loading view.
        Object value = differ.getCurrentList().get(position);
        if (value == null) {
            // shouldn't happen, but just in case
            return -1;
        } else if (value instanceof LoadingItem) {
            return loadingViewType;
        } else if (value instanceof EmptyItem) {
            return emptyViewType;
        } else if (value instanceof FooterItem) {
            return footerViewType;
        }
        return itemViewType;
    }

    public void setFooterEnabled(boolean enabled) {
        synchronized (dataLock) {
            this.footerEnabled = enabled;
        }
    }

    /**
     * Replaces the list items using a threadable way to apply the diff.
     *
     * @param newItems   The new items to take over the data of the recyclerview
     * @param onCommited An optional runnable that will be called after the items are set and the adapter is updated
     */
    @AnyThread
    public void setItems(List<T> newItems, @Nullable Runnable onCommited) {
        final List<T> persistentList;
        if (newItems == null) {
             persistentList = null;
        } else {
            // Copied so later changes to the caller's list do not reach data or the diff.
            persistentList = new ArrayList<>(newItems);
        }
        final List<Object> items = new ArrayList<>();
        final boolean hasContent;
        synchronized (dataLock) {
            this.data = persistentList;
            // null plus showLoading yields a single LoadingItem, and hasContent is false.
            if (this.data == null && this.showLoading) {
                items.add(new LoadingItem());
                hasContent = false;
            } else {
                // An empty list gets the EmptyItem row only when header text exists. Otherwise it
                // shows no item rows.
                if ((this.data == null || this.data.size() < 1) && this.hasHeader()) {
                    items.add(new EmptyItem());
                } else if (this.data != null) {
                    items.addAll(data);
                }
                // Any non-null list counts as content, an empty one included.
                hasContent = true;
            }

            // The footer always goes last, after the items, empty row or loading row.
            if (this.footerEnabled) {
                items.add(new FooterItem());
            }
        }
        // The rows are fixed under the lock, then submitted on the main thread, where
        // AsyncListDiffer expects submitList to be called.
        MainThread.post(() -> submitItems(items, hasContent, onCommited));
    }

    @AnyThread
    public void setItems(List<T> items) {
        this.setItems(items, null);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewBinding binding = null;
        if (holder instanceof BindingViewHolder) {
            binding = ((BindingViewHolder) holder).getBinding();
        }
        // The empty row is filled only when a header with a title exists. The subtitle line is
        // hidden when there is no subtitle, so a recycled view does not keep an old one.
        if (binding instanceof EmptyAdapterBinding) {
            if (headerText != null) {
                if (headerText.getTitle() != null) {
                    ((EmptyAdapterBinding) binding).emptyList.setText(headerText.getTitle().getLocalizedString(binding.getRoot().getContext()));
                    if (headerText.getSubtitle() != null) {
                        ((EmptyAdapterBinding) binding).emptyListSecondary.setVisibility(View.VISIBLE);
                        ((EmptyAdapterBinding) binding).emptyListSecondary.setText(headerText.getSubtitle().getLocalizedString(binding.getRoot().getContext()));
                    } else {
                        ((EmptyAdapterBinding) binding).emptyListSecondary.setVisibility(View.GONE);
                    }
                }
            }
        }
        //noinspection ConstantConditions
        else if (getItemViewType(position) >= 0) {
            // Unchecked cast. Only rows with a non-negative view type reach here, and they are
            // never control items.
            T item = (T) differ.getCurrentList().get(position);
            bindItem((VH) holder, item, position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ViewBinding binding;
        if (viewType == loadingViewType) {
            // largeLayout is read when the holder is created, so changing it affects only loading
            // views inflated afterwards.
            binding = largeLayout ? ViewModelLoadingFullHeightBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false) :
                    ViewModelLoadingBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        } else if (viewType == emptyViewType) {
            binding = EmptyAdapterBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        } else if (viewType == footerViewType){
            binding = FooterItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        } else {
            return createItemViewHolder(viewGroup, viewType);
        }

        return new BindingViewHolder<>(binding);

    }

    private void submitItems(List<Object> items, boolean hasContent, @Nullable Runnable onCommited) {
        // hasContent and items are captured here so the commit callback sees exactly the list that
        // was submitted.
        differ.submitList(items, () -> this.onListCommitted(hasContent, items, onCommited));
    }


    @Override
    public int getItemCount() {
        // Includes control rows: loading, empty and footer.
        return differ.getCurrentList().size();
    }

    public void setLargeLayout(boolean large) {
        this.largeLayout = large;
    }

    public boolean hasHeader() {
        return headerText != null;
    }

    protected static class LoadingItem {
    }

    protected static class EmptyItem {
    }

    // Both answers are false, so under DefaultDiffCallback each submit treats the footer as
    // removed and a new one inserted.
    protected static class FooterItem implements DiffCallbacks<FooterItem> {
        @Override
        public boolean areContentsTheSame(@NonNull FooterItem oldItem, @NonNull FooterItem newItem) {
            return false;
        }

        @Override
        public boolean areItemsTheSame(@NonNull FooterItem oldItem, @NonNull FooterItem newItem) {
            return false;
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public static class TwoPartText {
        @NotNull
        private Stringifiable title;
        @Nullable
        private Stringifiable subtitle;

        public TwoPartText(@NotNull Stringifiable title) {
            this(title, null);
        }

        public TwoPartText(@NotNull Stringifiable title, @Nullable Stringifiable subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public Stringifiable getTitle() {
            return title;
        }

        @Nullable
        public Stringifiable getSubtitle() {
            return subtitle;
        }
    }

    // When both items share a class that implements DiffCallbacks, the item itself decides.
    // Otherwise both checks use the same equality test.
    public static class DefaultDiffCallback<T> implements DiffCallbacks<T> {
        @Override
        public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
            // if the items implement DiffCallbacks themselves, let them decide rather than just calling equals
            if ( oldItem instanceof DiffCallbacks && oldItem.getClass().equals(newItem.getClass())) {
                //noinspection unchecked
                return ((DiffCallbacks<T>) oldItem).areContentsTheSame( oldItem, newItem);
            }
            return AlertUtils.objectEquals(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
            if ( oldItem instanceof DiffCallbacks && oldItem.getClass().equals(newItem.getClass())) {
                //noinspection unchecked
                return ((DiffCallbacks<T>) oldItem).areItemsTheSame( oldItem, newItem);
            }
            return AlertUtils.objectEquals(oldItem, newItem);
        }
    }
}
