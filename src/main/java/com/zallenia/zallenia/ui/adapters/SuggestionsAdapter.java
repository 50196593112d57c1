/*
 * Feeds search suggestions to a list widget, keeping the full list it was given and a filtered
 * list that is shown. updateSuggestions swaps in the full list under a lock and posts a refilter
 * with the last query. The Filter copies that list on a worker thread and keeps entries whose
 * trimmed text starts with the trimmed query. publishResults then replaces the shown list on the
 * main thread and notifies observers.
 */
package com.zallenia.zallenia.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.base.AppServices;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.databinding.ItemAgeSearchRecentBinding;

import org.jetbrains.annotations.NotNull;

import threading.MainThread;

public class SuggestionsAdapter extends BaseAdapter implements Filterable {
    /**
     * Guards serverSuggestions, which the filter's worker thread reads while any thread may
     * replace it.
     */
    private final Object lock = new Object();
    @GuardedBy("serverSuggestionsLock")
    private List<String> serverSuggestions = new ArrayList<>();
    /**
     * Replaced only in publishResults on the main thread; getCount, getItem and getView read it.
     */
    private List<String> filteredItems = new ArrayList<>();

    private volatile boolean isLoading = false;
    private boolean showFilters = true;
    /**
     * Written by performFiltering and read when a refilter is posted, so each new suggestion list
     * is filtered by the last query; starts empty, which matches every suggestion.
     */
    private volatile CharSequence mCurrentQuery = "";

    @Override
    public Object getItem(int position) {
        // Positions past the filtered list yield null rather than throwing.
        if (position >= filteredItems.size()) {
            return null;
        }

        return filteredItems.get(position);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NotNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemAgeSearchRecentBinding binding;

        // A recycled row is rebound instead of inflating a new one.
        if (convertView != null) {
            binding = ItemAgeSearchRecentBinding.bind(convertView);
        } else {
            binding = ItemAgeSearchRecentBinding.inflate(inflater, parent, false);
        }

        // An out-of-range position leaves the row's existing text unchanged.
        if (position < filteredItems.size()) {
            String filteredItem = filteredItems.get(position);
            binding.recent.setText(filteredItem);
        }

        return binding.getRoot();
    }

    public void setLoading(boolean loading) {
        boolean oldLoading = this.isLoading;
        this.isLoading = loading;
        // Observers are notified only when the flag actually changes.
        if (oldLoading != loading) {
            notifyDataSetChanged();
        }
    }

    @AnyThread
    public void updateSuggestions(
        List<String> suggestions,
        boolean isLoading,
        @Nullable Filter.FilterListener filterListener
    ) {
        synchronized (lock) {
            // The list is kept by reference; performFiltering copies it under the lock before
            // reading it.
            this.serverSuggestions = suggestions;
        }
        this.isLoading = isLoading;

        // Refiltering is posted through MainThread with the last query; filterListener, if any, is
        // handed to Filter.filter.
        MainThread.post(() -> applyFilter(filterListener));
    }

    private void applyFilter(Filter.FilterListener listener) {
        getFilter().filter(mCurrentQuery, listener);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                mCurrentQuery = constraint;
                MainThread.assertNotMainThread();

                FilterResults filterResults = new FilterResults();
                List<String> values;
                synchronized (lock) {
                    values = new ArrayList<>(serverSuggestions);
                }

                // Without a user session, or with filtering disabled, every suggestion passes
                // through. Example: query " ab" with suggestions "abc", " abd", "xab" keeps "abc"
                // and " abd".
                if (AppServices.getUserSession() != null &&
                    showFilters) {
                    values = values.stream()
                        .filter(suggestion -> matchesPrefix(constraint, suggestion))
                        .collect(Collectors.toList());
                }

                if (values == null) {
                    values = new ArrayList<>();
                }

                filterResults.values = values;
                filterResults.count = values.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                MainThread.assertMainThread();

                // Copies the result so the displayed list is separate from the filter's list.
                filteredItems = results.values == null ? new ArrayList<>() :
                    new ArrayList<>((List<String>) results.values);
                notifyDataSetChanged();
            }

            private static boolean matchesPrefix(CharSequence constraint, String suggestion) {
                // Both sides are trimmed and the match is case-sensitive; a blank query matches
                // every suggestion.
                return suggestion.trim().startsWith(constraint.toString().trim());
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes effect at the next filtering pass; the shown list is not refreshed here.
     */
    public void setFilterEnabled(boolean enabled) {
        this.showFilters = enabled;
    }
}
