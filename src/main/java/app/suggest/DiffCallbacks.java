/*
 * Item comparison rules are written as a plain generic interface and then turned into a
 * DiffUtil.ItemCallback. Each of the adapter's three methods forwards to the matching method on
 * this object, so one implementation can serve any DiffUtil-based list.
 */
package app.suggest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

public interface DiffCallbacks<T> {
    boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem);
    boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem);

    /**
     * Returning null means there is no partial-change payload, so a changed item is rebound in
     * full.
     */
    @Nullable
    default Object getChangePayload(@NonNull T oldItem, @NonNull T newItem) {
        return null;
    }

    /**
     * Each call wraps this instance in a new anonymous callback that holds no state of its own.
     */
    default DiffUtil.ItemCallback<T> toDiffUtilCallback() {
        return new DiffUtil.ItemCallback<T>() {
            @Override
            public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
                return DiffCallbacks.this.areItemsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
                return DiffCallbacks.this.areContentsTheSame(oldItem, newItem);
            }

            @Nullable
            @Override
            public Object getChangePayload(@NonNull T oldItem, @NonNull T newItem) {
                return DiffCallbacks.this.getChangePayload(oldItem, newItem);
            }
        };
    }
}
