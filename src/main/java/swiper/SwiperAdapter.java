package swiper;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a live list. It always shows at least minimumPages pages; pages past the end
 * of the list are bound with a null item.
 */
public class SwiperAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface Binder<T, VH> {
        void bind(@Nullable T item, VH holder);

        VH createViewHolder(ViewGroup group, int position);
    }

    private final Binder<T, VH> binder;
    private final int minimumPages;
    private List<T> items = new ArrayList<>();

    public SwiperAdapter(LiveData<List<T>> source, Binder<T, VH> binder, Context context, LifecycleOwner owner, int minimumPages) {
        this.binder = binder;
        this.minimumPages = minimumPages;
        source.observe(owner, this::setItems);
    }

    private void setItems(@Nullable List<T> newItems) {
        items = newItems == null ? new ArrayList<>() : new ArrayList<>(newItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binder.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        binder.bind(position < items.size() ? items.get(position) : null, holder);
    }

    @Override
    public int getItemCount() {
        return Math.max(items.size(), minimumPages);
    }
}
