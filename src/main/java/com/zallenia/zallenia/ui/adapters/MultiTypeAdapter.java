/*
 * Displays a list whose items may be of several classes, each registered with a factory that makes
 * its view holder and a binder that fills it. Registered classes are kept in order in itemTypes,
 * and an item's view type is its class's index there, found by exact match or else by the first
 * registered supertype. createItemViewHolder turns that index back into a class and its factory,
 * and bindItem resolves the same class to find its binder. Loading, empty and footer rows keep the
 * negative view types of BaseListAdapter. Types come from the Builder's maps or, in a subclass,
 * from registerType and registerBinding.
 */
package com.zallenia.zallenia.ui.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.suggest.DiffCallbacks;

public class MultiTypeAdapter<T> extends BaseListAdapter<T, RecyclerView.ViewHolder> {
    /**
     * Binders keyed by registered item class; they are looked up with the class typeForItem
     * resolves, so a subclass of a registered class uses its supertype's binder.
     */
    private final Map<Class<?>, ViewBinder<? extends RecyclerView.ViewHolder,?>> binders = new LinkedHashMap<>();
    private final Map<Class<?>, ViewHolderFactory<?>> creators = new LinkedHashMap<>();
    /**
     * Ordered copy of the keys of creators, where a class's index is its view type; it has to be
     * rebuilt whenever creators changes or view types and factories fall out of step.
     */
    private List<Class<?>> itemTypes;

    public MultiTypeAdapter(Map<Class<?>, ViewBinder<? extends RecyclerView.ViewHolder, ?>> binders, Map<Class<?>, ViewHolderFactory<?>> creators, boolean showLoading,
                            @Nullable DiffCallbacks<T> diffCallbacks, @Nullable TwoPartText headerText) {
        super(showLoading, diffCallbacks, headerText);
        this.creators.putAll(creators);
        this.binders.putAll(binders);
        // View type numbers follow the key order of creators. When creators come from the Builder,
        // that order is the order of registration.
        itemTypes = new ArrayList<>(this.creators.keySet());
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, T item, int position) {
        Object value = differ.getCurrentList().get(position);
        if (value == null) {
            throw new IllegalStateException("Value cannot be null!");
        }
        // typeForItem maps the runtime class to the registered class that matched it, exactly or
        // as a supertype, so this binder belongs to the same entry whose factory made the holder.
        ViewBinder viewBinder = binders.get(typeForItem(value.getClass()));
        if (viewBinder == null) {
            throw new IllegalArgumentException("Do not know how to display: " + value + "!");
        }

        viewBinder.bind(holder, item);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        // viewType is a non-negative view type from getItemViewType, which is an index into itemTypes.
        Class itemClass = itemTypes.get(viewType);
        // viewType only reaches here as a non-negative value from typeIndex, which always returns
        // an index inside itemTypes.
        return creators.get(itemClass).createViewHolder(viewGroup, false);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // The base class returns itemViewType, 0, for every non-control row, so that 0 is replaced
        // by the class index; control rows stay negative and cannot collide with an index.
        if (viewType == super.itemViewType) {
            // not a control view type. Item specific to this class
            Object item = differ.getCurrentList().get(position);
            if (item == null) {
                throw new IllegalStateException("Value cannot be null!");
            }
            return typeIndex(item.getClass());
        }
        // otherwise just pass along the control types as negative numbers
        return viewType;
    }

    /**
     * Re-registering a class already present replaces its factory and binder but keeps its place
     * in the LinkedHashMap, so its view type number does not change.
     */
    protected <D extends T, VH extends RecyclerView.ViewHolder> void registerType(Class<D> itemClass, ViewHolderFactory<VH> creator, ViewBinder<VH,D> binder) {
        creators.put(itemClass, creator);
        binders.put(itemClass, binder);
        itemTypes = new ArrayList<>(creators.keySet());
    }

    /**
     * An exact match wins; otherwise the first registered class the item is assignable to is used.
     * For itemTypes [A, B] and an item of class C extending B, indexOf gives -1, the loop skips A
     * at index 0 and matches B at index 1, so 1 is returned. With no match an
     * IllegalArgumentException is thrown.
     */
    protected int typeIndex(Class<?> itemClass) {
        int index = itemTypes.indexOf(itemClass);
        if (index < 0) {
            // we have not registered this class specifically. We're either going to find
            // a superclass for this type that is registered, or we're going to throw an
            // exception.
            index = -1;
            for (Class<?> registeredClass: itemTypes) {
                index ++;
                if (registeredClass.isAssignableFrom(itemClass)) {
                    return index;
                }
            }
            throw new IllegalArgumentException("Do not know how to display type: " + itemClass + "!");

        }
        return index;
    }

    /**
     * Raw types let the unwrapped binding and the item reach the typed binder without generic
     * casts.
     */
    private static void invokeBinder(ViewBinder value, BindingViewHolder holder, Object object) {
        //noinspection unchecked
        value.bind(holder.getBinding(), object);
    }

    /**
     * The given binder works on a ViewBinding: the factory makes the holder for bindingClass, and
     * the wrapper binder unwraps that holder and passes its binding on.
     */
    protected <D extends T, VB extends ViewBinding> void registerBinding(Class<D> itemClass, Class<VB> bindingClass, ViewBinder<VB, D> binder) {
        registerType(itemClass, new ViewBindingFactory<>(bindingClass),
                (ViewBinder<BindingViewHolder<VB>, D>) (holder, value) -> invokeBinder(binder, holder, value));
    }

    @Nullable
    protected Class<?> typeForItem(Class<?> tClass) {
        return itemTypes.get(typeIndex(tClass));
    }

    @SuppressWarnings("UnusedReturnValue")
    public static class Builder<T> {
        /**
         * build passes this as the constructor's showLoading argument, so it decides whether a
         * loading row is shown while the item list is null.
         */
        protected boolean animateChanges = true;
        @Nullable
        protected DiffCallbacks<T> diffCallback = null;
        @Nullable
        protected TwoPartText header = null;
        /**
         * LinkedHashMap, so the order in which register is called decides the adapter's type
         * numbering and its superclass fallback.
         */
        protected final Map<Class<?>, ViewHolderFactory<?>> creators = new LinkedHashMap<>();
        protected final Map<Class<?>, ViewBinder<? extends RecyclerView.ViewHolder,?>> binders = new LinkedHashMap<>();
        protected boolean footerEnabled = false;
        protected boolean largeLayout = false;

        public <D extends T, VH extends RecyclerView.ViewHolder> Builder<T> register(Class<D> itemClass, ViewHolderFactory<VH> creator, ViewBinder<VH,D> binder) {
            creators.put(itemClass, creator);
            binders.put(itemClass, binder);
            return this;
        }

        /**
         * Footer and layout flags are set after construction, since the constructor only takes the
         * maps, the loading flag, the diff callback and the header.
         */
        public MultiTypeAdapter<T> build() {
            MultiTypeAdapter<T> adapter = new MultiTypeAdapter<>(binders, creators, animateChanges, diffCallback, header);
            adapter.setFooterEnabled(footerEnabled);
            adapter.setLargeLayout(largeLayout);
            return adapter;
        }

        private static void invokeBinder(ViewBinder value, BindingViewHolder holder, Object object) {
            //noinspection unchecked
            value.bind(holder.getBinding(), object);
        }

        public <D extends T, VB extends ViewBinding> Builder<T> registerBinding(Class<D> itemClass, Class<VB> bindingClass, ViewBinder<VB, D> binder) {
            return register(itemClass, new ViewBindingFactory<>(bindingClass),
                    (ViewBinder<BindingViewHolder<VB>, D>) (holder, value) -> invokeBinder(binder, holder, value));
        }

        public Builder<T> setFooterEnabled(boolean footerEnabled) {
            this.footerEnabled = footerEnabled;
            return this;
        }

        public Builder<T> setDiffCallback(@Nullable DiffCallbacks<T> diffCallback) {
            this.diffCallback = diffCallback;
            return this;
        }

        public Builder<T> setHeader(@Nullable TwoPartText header) {
            this.header = header;
            return this;
        }

        public Builder<T> setHeaderRes(@StringRes int header, Object ...params) {
            return setHeaderText(Stringifiable.fromResource(header, params));
        }

        /**
         * A null text clears the header, and with it the empty row, because BaseListAdapter adds
         * an EmptyItem only when a header is set.
         */
        public Builder<T> setHeaderText(@Nullable Stringifiable header) {
            this.header = header == null ? null : new TwoPartText(header);
            return this;
        }

        public Builder<T> setLargeLayout(boolean largeLayout) {
            this.largeLayout = largeLayout;
            return this;
        }

        public Builder<T> setAnimateChanges(boolean animate) {
            this.animateChanges = animate;
            return this;
        }
    }
}
