/*
 * Exposes up to 50 recent searches for one filter id from the Room filter DAO as an observable
 * list. getInstance keys the view model by filter id and sets the query on every call, which
 * builds a new LiveData. getRecentSearches wraps whichever LiveData is current at that moment, so
 * it gives a usable list only after getInstance has run.
 */
package app.emails.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.emails.RecentEmailAPIFieldSearchInfo;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecentSearchViewModel extends ViewModel {
    private String query;
    private LiveData<List<RecentEmailAPIFieldSearchInfo>> recentSearches;

    private void loadRecentSearches() {
        // Each call replaces recentSearches, and ObservableValues returned earlier keep wrapping
        // the previous LiveData.
        recentSearches = AppServices.getRoomDb().getFilterDao().observeRecent(query, 50);
    }

    private void setQuery(String query) {
        this.query = query;
        this.loadRecentSearches();
    }

    public ObservableValue<List<RecentEmailAPIFieldSearchInfo>> getRecentSearches() {
        return ObservableValue.fromLiveData(recentSearches);
    }

    public static RecentSearchViewModel getInstance(@NotNull ViewModelStoreOwner viewModelStoreOwner, String filterID) {
        // The filter id serves both as the store key and as the query, so each filter gets its own
        // instance.
        RecentSearchViewModel viewModel = new ViewModelProvider(viewModelStoreOwner).get(filterID, RecentSearchViewModel.class);
        viewModel.setQuery(filterID);
        return viewModel;
    }
}
