/*
 * Shows one email's details: header fields and a summary bound from the view model's email-info
 * data, a searchable list of recipient cells with swipe hold and release menus, and navbar
 * contextual actions for release, hold and, optionally, investigating the email's campaign.
 * onCreateView builds the view model from the "emailID" argument, wires the refresh spinner,
 * search field and observers, then starts a load. Each email update is posted to the main thread
 * and bound by bindEmail, which also re-filters the recipient list and sets campaignLinkState.
 * refreshEmailDetails is the shared reload path for pull-to-refresh, successful navbar dialog
 * actions and the per-cell hold and release callbacks. emailViewModel and loadingObserver are
 * assigned in onCreateView, so methods that use them rely on that having run.
 */
package emails;

import ui.UpdateSource;
import callbacks.SuccessCallback;
import callbacks.ResultCallback;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.EmailRecipientCellBinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment.BaseContextualAction;
import com.zallenia.zallenia.main.NavbarFragment.ContextualAction;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.incident.bullet.FormatString;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.dialogs.EmailActionDialog;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;
import com.zallenia.zallenia.ui.views.email.EmailRecipientCellView;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableDataObserver;

import app.databinding.EmailDetailsBinding;
import app.databinding.EmailRecipientListCellSwipeBinding;

import errors.ApiError;

import data.fetch.CombinedResult;
import data.fetch.PendingResult;

import app.ui.fragments.SwipeRefreshViewModel;
import app.ui.fragments.ThemedGradientFragment;

import app.icons.IconDrawables;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ui.listeners.ScrollOnFocusListener;

import app.suggest.HtmlMarkup;

import org.jetbrains.annotations.NotNull;

import app.state.GlobalAppState;

import threading.MainThread;

import ui.FilterCategory;
import ui.SpacingItemDecoration;

import app.emails.viewmodel.EmailDetailViewModel;

public class EmailDetailsFragment extends ThemedGradientFragment {
    private EmailDetailsBinding binding;

    /**
     * Binder that fills each recipient cell view; bindRecipientCell passes every item through it,
     * null items included.
     */
    private EmailRecipientCellBinder recipientItems = new EmailRecipientCellBinder(true);
    /**
     * Each recipient item is bound into the swipe cell layout by bindRecipientCell; the header
     * text is the no-recipients string resource.
     */
    private MultiTypeAdapter<EmailRecipientCellBinder.EmailRecipientItem> recipientAdapter = new MultiTypeAdapter.Builder<EmailRecipientCellBinder.EmailRecipientItem>()
            .setLargeLayout(true)
            .setFooterEnabled(true)
            .setHeaderText(Stringifiable.fromResource(R.string.no_email_recipients))
            .registerBinding(EmailRecipientCellBinder.EmailRecipientItem.class, EmailRecipientListCellSwipeBinding.class, (binding, item) -> {
                bindRecipientCell(binding, item);
            }).build();

    /**
     * Whether the loaded email belongs to a campaign. It starts false and is set only from
     * EmailDetailedInfo.hasCampaign in bindEmail; getContextualActions reads it.
     */
    private ObservableData<Boolean> campaignLinkState = new ObservableData<>(false, true);

    EmailDetailViewModel emailViewModel;

    /**
     * Handed to every recipient cell's content view, so all cells share this one pool instance.
     */
    RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Drives the swipe-refresh spinner; assigned in onCreateView, keyed by this class and the
     * email id.
     */
    private SwipeRefreshViewModel loadingObserver;

    /**
     * Defaults the campaign-link suppression flag to false.
     */
    public static EmailDetailsFragment newInstance(String emailId, float threatScore) {
        return newInstance(emailId, threatScore, false);
    }

    /**
     * The three argument keys are read back by onCreateView, getName, getGradientRatio,
     * getContextualActions and OnRecipientClickListener, so the key strings must stay identical.
     */
    public static EmailDetailsFragment newInstance(String emailId, float threatScore, boolean suppressInvestigateCampaignLink) {
        Bundle args = new Bundle();
        EmailDetailsFragment fragment = new EmailDetailsFragment();
        args.putString("emailID", emailId);
        args.putFloat("threatScore", threatScore);
        args.putBoolean("suppressInvestigateCampaignLink", suppressInvestigateCampaignLink);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindRecipientCell(EmailRecipientListCellSwipeBinding cellBinding, EmailRecipientCellBinder.EmailRecipientItem item) {
        // The key joins the email id and the recipient address with a colon, so email id E and
        // address A give "E:A"; it is null only when item is null.
        String stateKey = item == null ? null : item.getEmailInfo().getId() + ":" + item.getRecipientInfo().getToAddress();

        // The pool is attached before binding, so the cell's inner content uses the shared pool
        // from its first bind.
        cellBinding.contentView.setFlagsSharedRecycledViewPool(recycledViewPool);
        EmailRecipientCellView cellView = cellBinding.contentView;

        // A recycled cell showing a different recipient must not keep its swipe state
        if (item != null && !stateKey.equals(cellBinding.contentView.getTag(R.id.age_bound_email_tag_id))) {
            cellBinding.getRoot().resetMenuState();
        }
        // A null item still passes through the binder and has its threat strip hidden, then
        // returns before the key, menus and listeners are set.
        recipientItems.bind(cellView, item);
        cellView.setThreatStripVisible(false);

        if (item == null) {
            return;
        }

        // The same key serves as the transition name, making it distinct per email and recipient.
        cellView.setDirectionIndicatorTransitionName(stateKey);
        // Storing the key on the view lets the next bind of this recycled view detect a change of
        // recipient.
        cellBinding.contentView.setTag(R.id.age_bound_email_tag_id, stateKey);

        Context context = getContext();
        // The right menu is the hold action and the left menu the release action; getContext is
        // used without a null check here.
        cellBinding.rightMenu.swipeCellRightContainer.setBackground(context.getDrawable(R.drawable.bg_swipe_red_ripple));
        cellBinding.rightMenu.swipeCellRightBtn.setLabelAndColorResource(R.string.age_action_hold_one_line, R.color.black);
        cellBinding.rightMenu.swipeCellRightBtn.setTextResource(R.string.fa_pause_circle, 24, 24, context.getColor(R.color.black), IconDrawables.getTypeface(context, "fonts/fontawesome_5_pro_solid.otf"));

        // Listeners capture this cell binding and item, so a dialog result updates the cell it
        // came from.
        cellBinding.rightMenu.swipeCellRightBtn.setOnClickListener(new OnHoldClickListener(this, cellBinding, item));
        cellBinding.leftMenu.swipeCellLeftContainer.setBackground(context.getDrawable(R.drawable.bg_swipe_green_ripple));
        cellBinding.leftMenu.swipeCellLeftBtn.setLabelAndColorResource(R.string.age_action_release_one_line, R.color.black);
        cellBinding.leftMenu.swipeCellLeftBtn.setImage(R.drawable.circle_envelope_solid, new Size((int)ThemeColorUtils.dpToPixels(context, 24), (int)ThemeColorUtils.dpToPixels(context, 24)));
        cellBinding.leftMenu.swipeCellLeftBtn.setOnClickListener(new OnReleaseClickListener(this, cellBinding, item));
        // Tapping the cell body opens the details pager at this recipient.
        cellBinding.contentView.setOnClickListener(new OnRecipientClickListener(this, item));
    }

    /**
     * Only top and bottom are used. With a 2000 px tall display the threshold is 200 px: a 150 px
     * layout is ignored, while a 1200 px layout sets the container's exact size to 1200.
     */
    private void updateExactHeight(View rootContainer, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Ignore layouts smaller than a tenth of the screen height
        int height = Math.abs(bottom - top);
        if (height < this.getResources().getDisplayMetrics().heightPixels * 0.1f)
            return;

        binding.emailMasterDetailsContainer.setExactSize(height);
    }

    /**
     * Binds email details to UI
     *
     * @param info {@link EmailInfo} to bind
     */
    private void bindEmail(EmailInfo info) {

        // Null means the info is not loaded yet: the header shows its loading state and the
        // previous text stays in place.
        if (info == null) {
            binding.headerLoadableView.setLoading(true);
            return;
        }
        binding.emailDetailsTitle.setText(info.getSubject());
        binding.emailSenderAddressDetail.setText(info.getSenderNameAndAddress());

        String firstRecipient = info.getFirstRecipientAddress();
        // For 3 recipients this shows the first address plus the number 2 through the
        // multiple-recipients string; for 0 or 1 it shows the first address alone.
        if (info.getReceipientCount() > 1) {
            binding.emailRecipientsDetail.setText(getString(R.string.age_recipient_multiple, firstRecipient, info.getReceipientCount() - 1));
        } else {
            binding.emailRecipientsDetail.setText(firstRecipient);
        }

        // Any other direction leaves the indicator's text and color as they were.
        switch (info.getDirection()) {
            case INBOUND:
                binding.directionIndicator.setText(R.string.fa_arrow_right);
                binding.directionIndicator.setTextColor(getResources().getColor(R.color.ageInbound, getContext().getTheme()));
                break;
            case OUTBOUND:
                binding.directionIndicator.setText(R.string.fa_arrow_left);
                binding.directionIndicator.setTextColor(getResources().getColor(R.color.ageOutbound, getContext().getTheme()));
                break;
            default:
                break;
        }
        // Day and month names follow the device default locale.
        DateFormat dateFormat = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss", Locale.getDefault());
        binding.emailTimestamp.setText(dateFormat.format(new Date(info.getTimestampMillis())));

        // Loading is cleared only after every header field is set; the recipient list is then
        // refilled from the view model's current search.
        binding.headerLoadableView.setLoading(false);
        updateRecipientAdapter();

        // Update summary text
        int length = info.getReceipientCount();
        // The timestamp, the colored sender and the recipient count are passed to the template in
        // that order, and the result is turned from markup into styled text.
        String summaryTemplate = getString(R.string.age_email_summary);
        String timestampStr = AlertUtils.formatColoredTextRes(requireContext(),
                DateTimeUtils.formatDayAndTime(info.getTimestampMillis(), GlobalAppState.getInstance().copyState()),
                R.color.zalvoNorBlue);
        String senderAddress = AlertUtils.formatColoredTextRes(requireContext(), info.getSenderNameAndAddress(), R.color.zalvoNorBlue);
        String lengthStr = length + "";

        summaryTemplate = FormatString.toString(summaryTemplate, timestampStr, senderAddress, lengthStr);

        binding.summaryText.setText(HtmlMarkup.toSpanned(requireContext(), summaryTemplate));

        // Only detailed info carries the campaign flag; a plain EmailInfo leaves campaignLinkState
        // unchanged.
        if (!(info instanceof EmailDetailedInfo))
            return;

        EmailDetailedInfo detailedInfo = (EmailDetailedInfo) info;
        campaignLinkState.setValue(detailedInfo.hasCampaign());
    }


    /**
     * Shows the refresh spinner. The spinner is cleared by the success listener,
     * onRecipientsLoaded, or when the email info request fails. With no view model, the combined
     * result is sealed with no sources.
     */
    public void refreshEmailDetails() {
        loadingObserver.setRefreshing(true);
        // The email-info result is the combined result's only possible source.
        CombinedResult<Void> result = new CombinedResult<>();

        if (emailViewModel != null) {
            PendingResult<Void> emailInfoResult = emailViewModel.loadEmailInfo();
            result.addValueSource(fetchWithErrorHandling(emailInfoResult));
            // An error clears the spinner here because success relies on onRecipientsLoaded, which
            // the combined result calls only on success.
            emailInfoResult.addListener(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void item) {
                    // cleared by onRecipientsLoaded
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    loadingObserver.setRefreshing(false);
                }
            });
        }

        // Sealing after every source is added lets the combined result complete; with no view
        // model it is sealed with no sources.
        result.seal();
        result.addListener(SuccessCallback.wrap(this::onRecipientsLoaded));
    }

    /**
     * Does nothing; updates reach this fragment through the view model observers set in
     * onCreateView.
     */
    @Override
    protected void applyUpdate(UpdateSource category, FilterCategory... filters) {
    }

    /**
     * Replaces the adapter items with whatever searchRecipients returns; runs after each email
     * bind and each search-query change.
     */
    protected void updateRecipientAdapter() {
        List<EmailRecipientCellBinder.EmailRecipientItem> items;
        items = emailViewModel.searchRecipients();

        recipientAdapter.setItems(items);
    }


    /**
     * The list argument is ignored; this only stops the refresh spinner.
     */
    private void onRecipientsLoaded(List recipientInfos) {
        loadingObserver.setRefreshing(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must come first: the threat indicator, the loading observer and later lines read
        // emailViewModel.getEmailId.
        emailViewModel = EmailDetailViewModel.create(requireActivity(), requireArguments().getString("emailID"));
        binding = EmailDetailsBinding.inflate(inflater, container, false);

        binding.threatIndicatorLayout.threatIndicator.setIconTypeface(IconDrawables.getTypeface(requireContext(), "fonts/fontawesome_5_pro_solid.otf"));
        binding.threatIndicatorLayout.threatIndicator.setIconText(R.string.fa_envelope);
        // Before any email is loaded, getGradientRatio falls back to the "threatScore" argument.
        binding.threatIndicatorLayout.threatIndicator.setThreatScore(this.getGradientRatio());
        binding.threatIndicatorLayout.threatIndicator.setTextTransitionName("email_icon_transition" + emailViewModel.getEmailId());

        // Keying by class and email id gives detail fragments for different emails separate
        // refresh states.
        loadingObserver = SwipeRefreshViewModel.getForFragmentKeyed(requireActivity(), EmailDetailsFragment.class, emailViewModel.getEmailId());
        loadingObserver.observeRefresh(this.getViewLifecycleOwner(), binding.swiperefresh);
        binding.recipientsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recipientsList.setAdapter(recipientAdapter);
        binding.recipientsList.addItemDecoration(new SpacingItemDecoration());

        binding.emailRecipientSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Skips the save when the text already equals the stored query, so setting the
                // field to the saved value writes nothing.
                if (emailViewModel.getSearchQueryOrEmpty().contentEquals(charSequence))
                    return;

                emailViewModel.saveSearchQuery(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // On focus, the listener is given the parent scroll view.
        binding.emailRecipientSearch.setOnFocusChangeListener(new ScrollOnFocusListener()
        {
            @NonNull
            @Override
            public TouchInterceptableScrollView getScrollView()
            {
                return binding.emailDetailsParentScrollview;
            }
        });

        // Every saved query change re-filters the recipient list through onEmailChanged.
        emailViewModel.getSearchQueryLiveData().addObserverWithLifecycle(this.getViewLifecycleOwner(), this::onEmailChanged);
        binding.swiperefresh.setOnRefreshListener(this::onRefresh);

        // Every root layout pass feeds updateExactHeight, which filters out small heights.
        binding.rootLayout.addOnLayoutChangeListener(this::updateExactHeight);

        // Names the recipients list as the target view for the parent scroll view's
        // touch-intercept handling.
        binding.emailDetailsParentScrollview.setTouchInterceptListener(new TouchInterceptableScrollView.ScrollInterceptHandler() {
            @Override
            public View getTargetView() {
                return EmailDetailsFragment.this.binding.recipientsList;
            }
        });

        // Each change of the campaign flag calls notifyMainActivity, tied to the view lifecycle.
        this.campaignLinkState.addObserverWithLifecycle(this.getViewLifecycleOwner(), new ObservableDataObserver<Boolean>() {
            @Override
            public void onChanged(Boolean item) {
                EmailDetailsFragment.this.notifyMainActivity();
            }
        });

        // Email values are bound through bindEmailAsync, which defers bindEmail to the main
        // thread.
        emailViewModel.getEmailInfoLiveData().sendUpdateThenObserveWithLifecycle(this.getViewLifecycleOwner(), this::bindEmailAsync);

        // The initial load shows an error dialog on failure but does not turn the refresh spinner
        // on, unlike refreshEmailDetails.
        PendingResult<Void> emailInfoResult = emailViewModel.loadEmailInfo();
        fetchWithErrorHandling(emailInfoResult);

        return this.binding.getRoot();
    }

    private void bindEmailAsync(EmailInfo emailInfo) {
        // Posting keeps every UI write in bindEmail on the main thread, whatever thread delivered
        // the value.
        MainThread.post(() -> this.bindEmail(emailInfo));
    }

    /**
     * Helper to add a listener that posts errors to the UI
     * @param pending Result to listen to
     * @return passed in result
     */
    private <T> PendingResult<T> fetchWithErrorHandling(PendingResult<T> pending) {
        return pending.addListener(new ResultCallback<T>() {
            @Override
            public void onSuccess(T item) {
                // discard item
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // A null activity means the fragment is no longer attached, so no dialog is shown.
                FragmentActivity activity = getActivity();
                if (activity != null)
                    AlertUtils.showErrorDialogSimple(activity, getString(R.string.error_fetch_email_details_title), getString(R.string.error_fetch_email_details_info));
            }
        });
    }

    /**
     * The string is unused; updateRecipientAdapter gets its filter through the view model.
     */
    private void onEmailChanged(String s) {
        updateRecipientAdapter();
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public void onQueryTextChange(String query) {

    }

    @Override
    public void clearFilter() {

    }

    @Override
    public String getName() {
        // For email id E the name is "emailDetailsE", so each email has its own page name.
        return "emailDetails" + requireArguments().getString("emailID");
    }

    @Override
    public @NotNull
    NavbarPage getPage() {
        return NavbarPage.EMAILS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_email_overview;
    }

    @Override
    public boolean hasSubNavigation() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    private void onRefresh() {
        refreshEmailDetails();
    }


    /**
     * Each flag is true while its navbar dialog is open and is passed into the action when the
     * actions are built; the dialog callback clears it.
     */
    private boolean releasing = false;
    private boolean holding = false;

    @NotNull
    @Override
    public List<ContextualAction> getContextualActions() {
        List<ContextualAction> actions = new ArrayList<>();

        actions.add(new BaseContextualAction(R.string.fa_envelope, R.string.age_action_release_one_line, this.releasing, ContextualAction.ButtonStyle.PRIMARY) {
            @Override
            public void onClick(@NotNull Context context) {
                // The flag is set and notifyMainActivity called right after the dialog opens; the
                // result callback clears the flag and notifies again.
                releasing = true;
                // The null address makes this a release of the whole email, unlike the
                // per-recipient swipe action.
                EmailActionDialog.show(requireActivity(), emailViewModel.getEmailId(), EmailActionDialog.ActionType.RELEASE, null, null, new Action<Boolean>() {
                    @Override
                    public void apply(Boolean item) {
                        releasing = false;
                        notifyMainActivity();
                        // The details reload only on a true result while the fragment is still
                        // active.
                        if (item && isActive())
                            refreshEmailDetails();
                    }
                });
                notifyMainActivity();
            }
        });

        // Same flow as release, for the hold action with its own flag.
        actions.add(new BaseContextualAction(R.string.fa_pause_circle, R.string.age_action_hold_one_line, this.holding, ContextualAction.ButtonStyle.PRIMARY_ISH) {
            @Override
            public void onClick(@NotNull Context context) {
                holding = true;
                EmailActionDialog.show(requireActivity(), emailViewModel.getEmailId(), EmailActionDialog.ActionType.HOLD, null, null, new Action<Boolean>() {
                    @Override
                    public void apply(Boolean item) {
                        holding = false;
                        notifyMainActivity();
                        if (item && isActive())
                            refreshEmailDetails();
                    }
                });
                notifyMainActivity();
            }
        });

        // The campaign action appears only when the loaded email has a campaign and the
        // "suppressInvestigateCampaignLink" argument is false.
        if (this.campaignLinkState.getValue() && !this.requireArguments().getBoolean("suppressInvestigateCampaignLink")) {
            actions.add(new BaseContextualAction(R.string.fa_users, R.string.age_action_investigate_campaign, false, ContextualAction.ButtonStyle.SECONDARY) {
                @Override
                public void onClick(@NotNull Context context) {
                    FragmentActivity activity = getActivity();
                    // The info is read when the button is clicked, so the action does nothing if
                    // the info is no longer detailed or has no campaign.
                    EmailInfo info = EmailDetailsFragment.this.emailViewModel.getEmailInfoLiveData().getValue();
                    if (!(info instanceof EmailDetailedInfo))
                        return;

                    EmailDetailedInfo detailedInfo = (EmailDetailedInfo) info;

                    String campaignId = detailedInfo.getCampaignID();
                    if (!detailedInfo.hasCampaign())
                        return;

                    if (activity instanceof MainActivity) {
                        EmailCampaignFragment campaignFragment = EmailCampaignFragment.newInstance(campaignId);
                        // The campaign fragment's enter is postponed before the animated
                        // navigation; navigation happens only when hosted in MainActivity.
                        campaignFragment.setPostponeEnter(true);
                        ((MainActivity) activity).navigateToFragmentAnimated(campaignFragment, true);
                    }
                }
            });
        }

        return actions;
    }

    public boolean hasOverlay() {
        return false;
    }

    @Override
    public View getBackgroundView() {
        return this.binding.topContainer;
    }

    @Override
    public float getGradientRatio() {
        // A loaded email's score wins; before loading, or with no view model, the "threatScore"
        // argument is returned.
        if (emailViewModel != null) {
            EmailInfo info = emailViewModel.getEmailInfoLiveData().getValue();
            if (info != null) {
                return info.getSolririaThreatScore();
            }
        }
        return this.requireArguments().getFloat("threatScore");
    }
}
