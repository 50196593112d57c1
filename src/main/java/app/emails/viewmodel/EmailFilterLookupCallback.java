/*
 * Receives the email filter lookup started by EmailFilterViewModel.fetchFilters and passes the
 * filters, together with their from-cache flag, into applyFilters. A general error is logged and
 * handed to the caller's errorCallback, while a failed cache lookup is only logged.
 */
package app.emails.viewmodel;

import android.content.Context;

import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.utilities.Action;

import errors.ApiError;

import app.logging.Logger;

import data.fetch.DataOrigin;
import data.fetch.DataSource;
import data.fetch.ResultListener;

import java.util.List;

class EmailFilterLookupCallback implements ResultListener<DataSource.DataResult<List<EmailAPIFilter>>> {
    final EmailFilterViewModel viewModel;
    final Context context;
    final Action<ApiError> errorCallback;

    EmailFilterLookupCallback(EmailFilterViewModel viewModel, Context context, Action<ApiError> errorCallback) {
        this.viewModel = viewModel;
        this.context = context;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onResult(DataOrigin origin, DataSource.DataResult<List<EmailAPIFilter>> filters) {
        // mergeFilterValues in the view model returns null unless the result reports isFromCache,
        // so this flag decides what the merge produces.
        viewModel.applyFilters(context, filters.isFromCache(), filters.getValue());
    }

    @Override
    public void onFailure(ApiError failure) {
        Logger.debug("Cache lookup for EmailAPIFilters failed");
    }

    @Override
    public void onError(ApiError error) {
        Logger.verbose("Failed to lookup EmailAPIFilters: " + error);
        // Only this path reaches the caller's errorCallback; onFailure never calls it.
        errorCallback.apply(error);
    }
}
