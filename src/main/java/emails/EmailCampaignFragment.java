/*
 * Shows one email campaign: a summary header (start time, optional end time, email count and
 * campaign user) above a paged list of its emails, plus "release all" and "hold all" contextual
 * actions. The campaign id comes from the fragment arguments set by newInstance, and a
 * CampaignViewModel looked up by activity and that id supplies the page loader, page-state
 * snapshots, the summary and load errors. onCreateView wires these together: it wraps the list
 * adapter in a PagedAdapterWrapper, restores the last snapshot, and loads page 0 only when nothing
 * is cached. A hold or release runs in this order: a tap sets a busy flag, a confirm dialog shows,
 * then a repository call runs under a loading overlay, and a finish runnable clears the flag.
 */
package emails;

import ui.UpdateSource;
import callbacks.CompletionCallback;
import callbacks.SuccessCallback;
import callbacks.ResultCallback;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.emails.CampaignSummaryAndTotal;
import com.zallenia.zallenia.models.json.emails.EmailCampaignActionHoldResponse;
import com.zallenia.zallenia.models.json.emails.EmailCampaignActionReleaseResponse;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.dialogs.SimpleDialog;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;

import app.ui.fragments.SwipeRefreshViewModel;

import app.state.GlobalAppState;

import app.logging.Logger;

import threading.MainThread;

import errors.ApiError;

import errors.HttpError;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;

import app.databinding.EmailCampaignDetailsBinding;

import app.emails.viewmodel.CampaignViewModel;

import ui.FilterCategory;
import ui.SpacingItemDecoration;

import app.suggest.HtmlMarkup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Must be built with newInstance: onCreateView, getName and the hold and release calls all read
 * the "campaignID" argument through requireArguments, which throws when no arguments were set.
 */
public class EmailCampaignFragment extends NavbarFragment {

    /**
     * Assigned in onCreateView; every method that touches views relies on it being set there
     * first.
     */
    private EmailCampaignDetailsBinding binding;
    /**
     * Assigned in onCreateView and null before it, which is why refreshData checks it;
     * refreshCampaign uses it directly.
     */
    private CampaignViewModel viewModel;
    /**
     * Drives the swipe-refresh spinner; refreshData turns it on and onRefreshDone turns it off.
     */
    private SwipeRefreshViewModel refreshState;

    /**
     * Built in onCreateView around adapter and the view model's page loader; onStateChanged and
     * onPageLoaded push view-model data into it.
     */
    private PagedAdapterWrapper<EmailSummaryInfo> pagedAdapter;

    /**
     * Built at field initialisation, so the factory gets method references rather than values and
     * can read the context, activity and active state later, once they exist; refreshCampaign is
     * handed over as the adapter's reload callback.
     */
    private MultiTypeAdapter<Object> adapter = EmailAdapterFactory.createAdapter(this::getContext, this::getActivity, this::isActive, this::refreshCampaign, Stringifiable.fromResource(R.string.no_emails_in_campaign), false);
    /**
     * Read once per onCreateView: false makes that call postpone the enter transition, true skips
     * the postpone for that one call and is reset to false.
     */
    private boolean postponeEnter = false;

    /**
     * Busy flags for the two contextual actions. Each onClick ignores taps while its flag is set,
     * and only the finish runnable clears it, on cancel, on error or on a successful response.
     */
    private boolean releasing = false;
    private boolean holding = false;

    /**
     * The overlay goes first and finish second, so the busy flag is cleared and the host is
     * notified only after the loading overlay is gone.
     */
    private static void dismissHoldOverlay(AnimatedOverlayDialog overlay, Runnable finish) {
        overlay.dismissWithoutAnimation();

        finish.run();
    }

    /**
     * Same order as dismissHoldOverlay, used by the release path.
     */
    private static void dismissReleaseOverlay(AnimatedOverlayDialog overlay, Runnable finish) {
        overlay.dismissWithoutAnimation();

        finish.run();
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Math.abs keeps the height positive even if bottom is above top.
        int height = Math.abs(bottom - top);
        // ignore layouts smaller than a tenth of the screen height
        float minHeight = getResources().getDisplayMetrics().heightPixels * 0.1f;

        // Example: on a 2000 px tall screen minHeight is 200, so a root height of 150 is ignored
        // and a height of 1200 is applied.
        if(height < minHeight) {
            return;
        }

        // Gives the list container the root's full measured height.
        binding.emailListContainer.setExactSize(height);

    }
    /**
     * Does nothing; it is passed to the dialog between the confirm listener and the
     * OnCancelListener, and only the OnCancelListener runs finish.
     */
    private static void onHoldDialogCancelled(DialogInterface iface) {

    }
    private static void onReleaseDialogCancelled(DialogInterface iface) {

    }
    /**
     * Each new snapshot from the view model replaces the adapter state, then the next page is
     * requested with the flags true, false.
     */
    private void onStateChanged(PagedAdapterWrapper.StateSnapshot<EmailSummaryInfo> snapshot) {
        pagedAdapter.restoreState(snapshot);

        pagedAdapter.loadNextPage(true, false);
    }
    /**
     * The response is ignored here; dismissal is posted to the main thread because the overlay is
     * a view, and showResult reads the response separately.
     */
    private static void onHoldResponse(AnimatedOverlayDialog alertDialog, Runnable finish, EmailCampaignActionHoldResponse response) {
        MainThread.post(() -> dismissHoldOverlay(alertDialog, finish));
    }
    /**
     * Release counterpart of onHoldResponse; the response is likewise left to showResult.
     */
    private static void onReleaseResponse(AnimatedOverlayDialog alertDialog, Runnable finish, EmailCampaignActionReleaseResponse response) {
        MainThread.post(() -> dismissReleaseOverlay(alertDialog, finish));
    }

    /**
     * Applied through transform in refreshData. It replaces the adapter contents with the first
     * page, then completes the result with null so the CombinedResult can finish and stop the
     * spinner.
     */
    private void onPageLoaded(ImmediateResult result, PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo> pageDataResponse) {
        pagedAdapter.resetWithResponse(pageDataResponse);

        result.setResult(null);
    }

    public static EmailCampaignFragment newInstance(String id) {
        EmailCampaignFragment ret = new EmailCampaignFragment();

        Bundle args = new Bundle();

        // "campaignID" is the key every other method reads, so the two must stay in step.
        args.putString("campaignID", id);

        ret.setArguments(args);

        return ret;
    }

    private void confirmHoldCampaign(final Runnable finish) {
        // Confirming hands finish on to holdCampaign. Cancelling runs finish at once, so the
        // holding flag is cleared on both paths.
        AlertUtils.showSimpleDialogWithListeners(requireActivity(), getString(R.string.age_hold_campaign_confirm_title), getString(R.string.age_hold_campaign_confirm_info), new SimpleDialog.ConfirmListener() {

            @Override
            public void onConfirm(Context context, View parentLayout) {
                holdCampaign(finish);
            }
        }, EmailCampaignFragment::onHoldDialogCancelled, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish.run();
            }
        }, null);
    }

    private void confirmReleaseCampaign(final Runnable finish) {
        // Release counterpart of confirmHoldCampaign. Confirming passes finish to releaseCampaign,
        // and cancelling runs it straight away.
        AlertUtils.showSimpleDialogWithListeners(requireActivity(), getString(R.string.age_release_campaign_confirm_title), getString(R.string.age_release_campaign_confirm_info), new SimpleDialog.ConfirmListener() {

            @Override
            public void onConfirm(Context context, View parentLayout) {
                releaseCampaign(finish);
            }
        }, EmailCampaignFragment::onReleaseDialogCancelled, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish.run();
            }
        }, null);
    }
    private void holdCampaign(final Runnable finish) {
        // The overlay is made before the request, so it is on screen while the request is pending;
        // the empty string is its text.
        final AnimatedOverlayDialog alertDialog = new AnimatedOverlayDialog(requireActivity(), "", "fonts/fontawesome_5_pro_solid.otf");

        alertDialog.setLoading(true);

        alertDialog.show();

        // 30000 ms is 30 seconds; the overlay closes by itself after that even if no response has
        // arrived.
        alertDialog.dismissAfter(30000L);

        // Three listeners on one request. The first closes the overlay on success, the second
        // reloads the campaign's emails, whose status changed. The third shows the server's
        // message, or an error dialog.
        AppServices.getUserSession().emailRepository.holdCampaign(requireArguments().getString("campaignID"))
                .addListener(SuccessCallback.wrap(in -> EmailCampaignFragment.onHoldResponse(alertDialog, finish, in)))
                .addListener(SuccessCallback.wrap(in -> refreshCampaign()))
                .addListener(new ResultCallback<EmailCampaignActionHoldResponse>() {
                    // Starts from the generic failure text. An HttpError whose body is JSON with
                    // an "error" key replaces it; for example {"error":"Already on hold"} shows
                    // "Already on hold". A body that is not JSON is logged and the generic text is
                    // kept.
                    private void showError(ApiError error) {
                        FragmentActivity activity = getActivity();

                        // This runs later through a main-thread post, so it skips the dialog once
                        // the fragment has lost its activity or the activity is no longer resumed.
                        if(activity == null || !AlertUtils.isActivityResumed(activity)) return;

                        String apiResponse = getContext().getString(R.string.age_fail_apply_action_info);

                        if(error instanceof HttpError) {
                            String content = ((HttpError)error).getBody();

                            if(content != null) {
                                try {
                                    JSONObject object = new JSONObject(content);

                                    if(object.has("error")) {
                                        apiResponse = object.getString("error");
                                    }
                                } catch (Exception excp) {
                                    Logger.wtf(excp);
                                }
                            }
                        }

                        AlertUtils.showErrorDialogSimple(activity, getContext().getString(R.string.age_fail_apply_action_title), apiResponse);
                    }
                    // Shows the server's own message under the holding title, with the same
                    // activity check as showError.
                    private void showResult(EmailCampaignActionHoldResponse response) {
                        FragmentActivity activity = getActivity();

                        if(activity == null || !AlertUtils.isActivityResumed(activity)) return;

                        String title = getString(R.string.age_campaign_holding_info_title);
                        String message = response.getResponseMessage();

                        AlertUtils.showWarningDialogSimple(activity, title, message);
                    }
                    @Override
                    public void onError(@NotNull final ApiError apiError) {
                        MainThread.post(() -> showError(apiError));
                        MainThread.post(() -> dismissHoldOverlay(alertDialog, finish));
                    }

                    @Override
                    public void onSuccess(final EmailCampaignActionHoldResponse resp) {
                        MainThread.post(() -> showResult(resp));
                    }
                });
    }
    /**
     * Mirrors holdCampaign for the release request: the same overlay and 30 second timeout, the
     * same three listeners, and the same error parsing.
     */
    private void releaseCampaign(final Runnable finish) {

        final AnimatedOverlayDialog alertDialog = new AnimatedOverlayDialog(requireActivity(), "", "fonts/fontawesome_5_pro_solid.otf");

        alertDialog.setLoading(true);

        alertDialog.show();

        alertDialog.dismissAfter(30000L);

        AppServices.getUserSession().emailRepository.releaseCampaign(requireArguments().getString("campaignID"))
                .addListener(SuccessCallback.wrap(resp -> EmailCampaignFragment.onReleaseResponse(alertDialog, finish, resp)))
                .addListener(SuccessCallback.wrap(resp -> refreshCampaign()))
                .addListener(new ResultCallback<EmailCampaignActionReleaseResponse>() {

                    private void showError(ApiError error) {
                        FragmentActivity activity = getActivity();

                        if(activity == null || !AlertUtils.isActivityResumed(activity)) return;

                        String apiResponse = getContext().getString(R.string.age_fail_apply_action_info);

                        if(error instanceof HttpError) {
                            String content = ((HttpError)error).getBody();

                            if(content != null) {
                                try {
                                    JSONObject object = new JSONObject(content);

                                    if(object.has("error")) {
                                        apiResponse = object.getString("error");
                                    }
                                } catch (Exception excp) {
                                    Logger.wtf(excp);
                                }
                            }
                        }

                        AlertUtils.showErrorDialogSimple(activity, getContext().getString(R.string.age_fail_apply_action_title), apiResponse);
                    }
                    // With no failures the server message is shown as is. With failures it is
                    // wrapped in a template; for example 3 failures and 17 successes give the
                    // template filled with the message, 3 and 17.
                    private void showResult(EmailCampaignActionReleaseResponse response) {
                        FragmentActivity activity = getActivity();

                        if(activity == null || !AlertUtils.isActivityResumed(activity)) return;

                        String title = getString(R.string.age_campaign_releasing_info_title);
                        int fails = response.getFailures();
                        String message = response.getResponseMessage();

                        if(fails > 0) {
                            message = getString(R.string.age_campaign_releasing_info_message_with_fails, message, response.getFailures(), response.getSuccesses());
                        }

                        AlertUtils.showWarningDialogSimple(activity, title, message);
                    }
                    @Override
                    public void onError(@NotNull final ApiError apiError) {
                        MainThread.post(() -> showError(apiError));
                        MainThread.post(() -> dismissReleaseOverlay(alertDialog, finish));
                    }

                    @Override
                    public void onSuccess(final EmailCampaignActionReleaseResponse resp) {
                        MainThread.post(() -> showResult(resp));
                    }
                });
    }

    @NotNull
    @Override
    public List<ContextualAction> getContextualActions() {

        List<ContextualAction> ret = new ArrayList<>();

        BaseContextualAction releaseAction = new BaseContextualAction(R.string.fa_envelope, R.string.age_action_release_all_one_line, releasing, ContextualAction.ButtonStyle.PRIMARY) {
            private void clearReleasing() {
                releasing = false;
                notifyMainActivity();
            }
            @Override
            public void onClick(@NotNull Context c) {
                if(releasing) return;

                // The flag is set before the dialog opens, and clearReleasing runs as finish when
                // the dialog is cancelled or the request completes.
                releasing = true;

                confirmReleaseCampaign(this::clearReleasing);

                // Tells the host right after the flag changes; clearReleasing does the same when
                // it is reset.
                notifyMainActivity();
            }
        };
        BaseContextualAction holdAction = new BaseContextualAction(R.string.fa_pause_circle, R.string.age_action_hold_all_one_line, holding, ContextualAction.ButtonStyle.PRIMARY_ISH) {
            private void clearHolding() {
                holding = false;
                notifyMainActivity();
            }
            @Override
            public void onClick(@NotNull Context c) {
                if(holding) return;

                // Hold counterpart of the release click: the flag is set first and clearHolding is
                // passed as finish.
                holding = true;

                confirmHoldCampaign(this::clearHolding);

                notifyMainActivity();
            }
        };
        ret.add(releaseAction);
        ret.add(holdAction);
        return ret;
    }

    /**
     * Shows the refresh spinner. Without a view model the result is sealed with no sources. The
     * spinner is cleared when the result completes, on success or error.
     */
    public void refreshData() {
        refreshState.setRefreshing(true);

        // The source is added before seal, and the listener is added after it; with no view model
        // the result is sealed empty.
        CombinedResult<Object> result = new CombinedResult<>();

        if(viewModel != null) {
            result.addValueSource(viewModel.loadFirstPage().transform(this::onPageLoaded));
        }

        result.seal();

        // The list of values is ignored; any completion stops the spinner.
        result.addListener(CompletionCallback.wrap(this::onRefreshDone));
    }

    private void onRefreshDone(List<Object> objects) {
        refreshState.setRefreshing(false);
    }

    /**
     * Called after a successful hold or release and from the adapter callback; it needs viewModel,
     * which onCreateView sets.
     */
    private void refreshCampaign() {
        viewModel.reloadAllPages();
    }

    @Override
    protected void applyUpdate(UpdateSource category, FilterCategory... filters) {
        // nothing to change here
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public String getName() {
        // Appends the id, so each campaign gets its own name, for example "emailCampaign42" for id
        // "42".
        return "emailCampaign" + requireArguments().getString("campaignID");
    }

    @Override
    @NotNull
    public NavbarPage getPage() {
        return NavbarPage.EMAILS;
    }

    @Override
    public void clearFilter() {

    }

    @Override
    public void onQueryTextChange(String newText) {

    }

    public void setPostponeEnter(boolean val) {
        this.postponeEnter = val;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = EmailCampaignDetailsBinding.inflate(inflater, container, false);

        // The same view-model instance is returned for this activity and campaign, so cached pages
        // outlive the view.
        viewModel = CampaignViewModel.getInstance(requireActivity(), requireArguments().getString("campaignID"));

        if(!postponeEnter) {
            // Waits up to 2 seconds for the enter transition; onSnapshotReady starts it earlier
            // once the restored snapshot has been applied.
            postponeEnterTransition(2, TimeUnit.SECONDS);
        } else {
            postponeEnter = false;
        }

        binding.getRoot().addOnLayoutChangeListener(this::onLayoutChanged);

        // The scroll view is given the email list as its target view for touch interception.
        binding.emailDetailsParentScrollview.setTouchInterceptListener(new TouchInterceptableScrollView.ScrollInterceptHandler() {
            @Override
            public View getTargetView() {
                return binding.emailsList;
            }
        });

        // Every load error shows the same generic dialog; the error's details are not used.
        viewModel.getErrorObservable().addObserverWithLifecycle(getViewLifecycleOwner(), new Observer<ApiError>() {
            @Override
            public void onChanged(ApiError error) {
                AlertUtils.showErrorDialogSimple(requireActivity(), getString(R.string.error_fetch_campaign_results_title), getString(R.string.error_fetch_campaign_results_info));
            }
        });

        refreshState = SwipeRefreshViewModel.getForFragmentKeyed(requireActivity(), EmailCampaignFragment.class, null);

        refreshState.observeRefresh(getViewLifecycleOwner(), binding.swiperefresh);

        // onStateChanged uses pagedAdapter, so it is built before the state observer is
        // registered.
        pagedAdapter = new PagedAdapterWrapper<>(adapter, viewModel.getPageLoader());

        viewModel.getStateLiveData().addObserverWithLifecycle(getViewLifecycleOwner(), this::onStateChanged);

        PagedAdapterWrapper.StateSnapshot<EmailSummaryInfo> state = viewModel.getStateSnapshot();

        pagedAdapter.restoreStateAndNotify(state, this::onSnapshotReady);

        // An empty snapshot means nothing is cached yet; coming back with cached pages skips this
        // load and shows the restored items.
        if(state.getPageItems().size() == 0) { //initial load if we haven't loaded yet

            pagedAdapter.loadPage(0, true, false);
        }

        binding.emailsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.emailsList.setAdapter(adapter);

        binding.emailsList.addItemDecoration(new SpacingItemDecoration());

        binding.swiperefresh.setOnRefreshListener(this::refreshData);

        // A null summary means it is still loading, so the header shows its loading state until a
        // value arrives.
        viewModel.getCampaignSummary().sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(), new Observer<CampaignSummaryAndTotal>() {
            @Override
            public void onChanged(CampaignSummaryAndTotal emailResult) {
                binding.headerLoadableView.setLoading(emailResult == null);

                if(emailResult == null) return;

                String startText = AlertUtils.formatColoredTextRes(requireContext(), DateTimeUtils.formatDayAndTime(emailResult.getStartTimeMillis(), GlobalAppState.getInstance().copyState()), R.color.zalvoNorBlue);
                // A null end time means the campaign is still running, and that picks the
                // "ongoing" template with three arguments over the "over" template with four.
                String endText = emailResult.getEndTimeMillis() == null ? null : AlertUtils.formatColoredTextRes(requireContext(), DateTimeUtils.formatDayAndTime(emailResult.getEndTimeMillis(), GlobalAppState.getInstance().copyState()), R.color.zalvoNorBlue);

                String markup;

                if(endText == null) {
                    // "" + turns the email total into text so it can be coloured like the other
                    // values.
                    markup = getString(R.string.age_email_campaign_summary_ongoing, startText, AlertUtils.formatColoredTextRes(requireContext(), "" + emailResult.getTotalEmailsInCampaign(), R.color.zalvoNorBlue), AlertUtils.formatColoredTextRes(requireContext(), emailResult.getCampaignUserID(), R.color.zalvoNorBlue));
                } else {
                    markup = getString(R.string.age_email_campaign_summary_over, startText, endText, AlertUtils.formatColoredTextRes(requireContext(), "" + emailResult.getTotalEmailsInCampaign(), R.color.zalvoNorBlue), AlertUtils.formatColoredTextRes(requireContext(), emailResult.getCampaignUserID(), R.color.zalvoNorBlue));
                }

                // The template holds markup produced by formatColoredTextRes, so it is converted
                // into styled text here.
                binding.campaignSummaryText.setText(HtmlMarkup.toSpanned(requireContext(), markup));
            }
        });

        return binding.getRoot();
    }

    private void onSnapshotReady() {
        // Passed to restoreStateAndNotify, so the postponed enter transition starts once the
        // restored items are ready.
        startPostponedEnterTransition();
    }

    @Override
    public int getTitleResId() {
        return R.string.title_email_campaign;
    }

    @Override
    public boolean hasSubNavigation() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public boolean isShownInNavbar() {
        // Returns false here, while shouldShowNavbar returns true.
        return false;
    }


}
