/*
 * Listener attached to each campaign page fetch; it forwards any ApiError from a page load to the
 * owning CampaignViewModel, so that the view model's error observers see failures from page loads.
 */
package app.emails.viewmodel;

import callbacks.ResultCallback;

import errors.ApiError;

import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;

import org.jetbrains.annotations.NotNull;

class CampaignPageCallback implements ResultCallback<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> {
    final CampaignViewModel viewModel;

    CampaignPageCallback(CampaignViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo> value) {

    }

    @Override
    public void onError(@NotNull ApiError error) {
        // errorObservable is the package-private field of CampaignViewModel, and
        // getErrorObservable on that view model returns this same source.
        viewModel.errorObservable.notifyObservers(error);
    }
}
