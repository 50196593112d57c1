/*
 * Shows one email as seen by one recipient: a header with subject, sender, recipient, direction
 * and time, a tags and actions summary, and that recipient's summary entries grouped into anomaly
 * and description sections. onCreateView builds the two view models from the fragment arguments
 * and registers observers that copy their data into the views. loadEmailDetails reloads email
 * info, tags and actions taken together, and the swipe indicator is cleared once all of them
 * finish. getContextualActions builds the navbar actions from the current email info, the user's
 * permissions and the pending flags, and notifyMainActivity is called whenever those inputs
 * change. emailRepo, actionsRepo, binding and emailInfoObserver are set in onCreateView, and
 * onStart and the observers use them afterwards.
 */
package emails;

import ui.UpdateSource;
import callbacks.CompletionCallback;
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
import androidx.recyclerview.widget.RecyclerView;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarFragment.ContextualAction;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.UserPermission;
import com.zallenia.zallenia.models.json.emails.AgeLearningExceptionStartResponse;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailRecipientInfo;
import com.zallenia.zallenia.models.json.emails.EmailSummaryEntry;
import com.zallenia.zallenia.models.request.AgeLearningExceptionStartRequest;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.dialogs.EmailActionDialog;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableDataObserver;
import com.zallenia.zallenia.utilities.AlertUtils;

import app.ui.fragments.SwipeRefreshViewModel;
import app.ui.fragments.ThemedGradientFragment;

import data.fetch.CombinedResult;
import data.fetch.PendingResult;

import app.state.GlobalAppState;

import app.icons.IconDrawables;

import app.emails.viewmodel.EmailDetailViewModel;
import app.emails.viewmodel.MainNavigator;

import app.databinding.CollapsibleSectionTextViewBinding;
import app.databinding.EmailDetailRecipientsBinding;
import app.databinding.ItemAnomalyIndicatorBinding;
import app.databinding.ItemCollapsibleSectionBinding;

import app.suggest.DiffCallbacks;

import ui.FilterCategory;
import ui.SpacingItemDecoration;

import errors.ApiError;

import threading.MainThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the data for a recipient
 */
public class EmailRecipientDetailsFragment extends ThemedGradientFragment {

    /**
     * Item for displaying a group of {@link EmailSummaryEntry} items under a collapsible header
     */
    public static class SummarySection implements DiffCallbacks<SummarySection> {
        /**
         * Category label shared by every entry in this section; groupSummaryEntries makes one
         * section per distinct label within a single list.
         */
        private String title;
        @NonNull
        private List<EmailSummaryEntry> entries;

        /**
         * Keeps the given list as it is; groupSummaryEntries hands over a list that it built
         * itself.
         */
        public SummarySection(String title, @NonNull List<EmailSummaryEntry> entries) {
            this.title = title;
            this.entries = entries;
        }

        @Override
        public boolean areContentsTheSame(@NonNull SummarySection oldItem, @NonNull SummarySection newItem) {
            // List equality compares the entries pairwise in order, so the same entries in a
            // different order count as changed content.
            return Objects.equals(oldItem.title, newItem.title) && Objects.equals(oldItem.entries, newItem.entries);
        }

        @Override
        public boolean areItemsTheSame(@NonNull SummarySection oldItem, @NonNull SummarySection newItem) {
            // Identity rests on the title alone, so a section whose label is unchanged but whose
            // entries differ is treated as the same row with new content, not as a removal plus an
            // insertion.
            return oldItem.title.equals(newItem.title);
        }
    }

    /**
     * The binding for the email details itself
     */
    private EmailDetailRecipientsBinding binding;

    /**
     * The view model for loading the email details
     */
    private EmailDetailViewModel emailRepo;

    /**
     * The view model for the recipient's info, tags and actions taken
     */
    private MainNavigator actionsRepo;

    /**
     * Handles user-initiated refreshes of this fragment's contents
     */
    private SwipeRefreshViewModel refreshHelper;

    /**
     * The pool that breakdown entries views get recycled from
     */
    private RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();
    /**
     * The adapter for the anomaly indicator sections
     */
    private MultiTypeAdapter<SummarySection> anomalySections = new MultiTypeAdapter.Builder<SummarySection>()
            .registerBinding(SummarySection.class, ItemAnomalyIndicatorBinding.class, this::bindAnomalySection)
            .setAnimateChanges(true)
            .setHeaderText(null)
            .build();

    /**
     * The pool that views for displaying description sections get recycled from
     */
    private RecyclerView.RecycledViewPool descriptionPool = new RecyclerView.RecycledViewPool();
    /**
     * The adapter for the description sections
     */
    private MultiTypeAdapter<SummarySection> descriptionSections = new MultiTypeAdapter.Builder<SummarySection>()
            .registerBinding(SummarySection.class, ItemCollapsibleSectionBinding.class, this::bindDescriptionSection)
            .setAnimateChanges(true)
            .build();

    /**
     * Whether the email belongs to a campaign
     */
    private ObservableData<Boolean> campaignFlag = new ObservableData<>(false, true);

    /**
     * Binds the email info to the header, and the campaign flag once detailed info is known
     */
    private ObservableDataObserver<EmailInfo> emailInfoObserver;

    /**
     * Whether a release {@link EmailActionDialog} is currently being shown
     */
    private boolean releasePending = false;

    /**
     * Whether a hold {@link EmailActionDialog} is currently being shown
     */
    private boolean holdPending = false;

    /**
     * Whether we are currently fetching info for a learning exception
     *
     * This should be set back to false when a {@link LearningExceptionDialog} gets dismissed
     */
    private boolean exceptionPending = false;


    /**
     * Groups a list of summary entries by category
     */
    private List<SummarySection> groupSummaryEntries(List<EmailSummaryEntry> entries) {
        // LinkedHashMap keeps categories in the order they first appear. For labels A, B, A the
        // result is section A with entries one and three, followed by section B with entry two.
        Map<String, List<EmailSummaryEntry>> groupedEntries = new LinkedHashMap<>();
        entries.forEach(it -> addEntryToGroup(groupedEntries, it));
        return groupedEntries.entrySet().stream().map(EmailRecipientDetailsFragment::toSection).collect(Collectors.toList());
    }

    private static void addEntryToGroup(Map<String, List<EmailSummaryEntry>> entriesByCategory, EmailSummaryEntry entry) {
        // getOrDefault with a null default behaves like get: null means no entry with this label
        // has been seen yet.
        List<EmailSummaryEntry> section = entriesByCategory.getOrDefault(entry.getCategoryLabel(), null);
        if (section == null) {
            // The first entry of a category creates that category's list; later entries are
            // appended to it in input order.
            section = new ArrayList<>();
            entriesByCategory.put(entry.getCategoryLabel(), section);
        }
        section.add(entry);
    }

    /**
     * Binds one anomaly section into a recycled indicator view. A null section leaves the view as
     * it was.
     */
    private void bindAnomalySection(ItemAnomalyIndicatorBinding anomalyBinding, SummarySection section) {
        if (section == null) {
            return;
        }
        anomalyBinding.anomalyIndicator.setTitle(section.title);
        // The nested adapter is created only the first time a view is bound. Later binds of the
        // same recycled view just swap its items. Every indicator uses sharedPool, so entry views
        // can move between indicators.
        if (anomalyBinding.anomalyIndicator.getDescriptionAdapter() == null) {
            anomalyBinding.anomalyIndicator.setRecycledViewPool(sharedPool);
            anomalyBinding.anomalyIndicator.setDescriptionAdapter(createEntryAdapter());
        }
        ((MultiTypeAdapter) anomalyBinding.anomalyIndicator.getDescriptionAdapter()).setItems(section.entries);
    }


    /**
     * Same pattern as bindAnomalySection for description sections, using descriptionPool.
     */
    private void bindDescriptionSection(ItemCollapsibleSectionBinding sectionBinding, SummarySection section) {
        if (section == null) {
            return;
        }
        sectionBinding.sectionView.setSectionLabel(section.title);
        // Setup happens once per view. Running it on every bind would stack another
        // SpacingItemDecoration onto the same RecyclerView each time, because RecyclerView keeps
        // every decoration that is added.
        if (sectionBinding.sectionContents.getAdapter() == null) {
            sectionBinding.sectionContents.setRecycledViewPool(descriptionPool);
            sectionBinding.sectionContents.setLayoutManager(new LinearLayoutManager(sectionBinding.getRoot().getContext()));
            sectionBinding.sectionContents.setAdapter(createEntryAdapter());
            sectionBinding.sectionContents.addItemDecoration(new SpacingItemDecoration());
        }

        ((MultiTypeAdapter) sectionBinding.sectionContents.getAdapter()).setItems(section.entries);
    }

    private void onTagsReceived(List tags) {
        StringBuilder builder = new StringBuilder();
        builder.append("Received ")
                .append(tags.size())
                .append(" tags to display!!");
        // Registered in onCreateView as the observer of actionsRepo's tags; the list goes straight
        // to the summary view.
        binding.emailTagsActionsSummary.setTags(tags);
    }

    private void onEmailActionsReceived(List definition) {
        StringBuilder builder = new StringBuilder();
        builder.append("Received ")
                .append(definition.size())
                .append(" email actions taken to display!");
        EmailRecipientInfo recipientInfo = this.actionsRepo.getRecipientInfo().getValue();
        // Actions are enabled when recipient info hasn't loaded yet (null) or when it allows
        // actions for this recipient. For example, null info gives canTake true.
        boolean canTake = recipientInfo == null || recipientInfo.isAreActionsEnabledForRecipient();
        this.binding.emailTagsActionsSummary.setActionsTaken(canTake, definition);
    }

    private MultiTypeAdapter<EmailSummaryEntry> createEntryAdapter() {
        // Each call returns a separate adapter, so every section view owns its own adapter over
        // that section's entries.
        return new MultiTypeAdapter.Builder<EmailSummaryEntry>()
                .registerBinding(EmailSummaryEntry.class, CollapsibleSectionTextViewBinding.class, new ViewBinder<CollapsibleSectionTextViewBinding, EmailSummaryEntry>() {
                    @Override
                    public void bind(@NonNull @NotNull CollapsibleSectionTextViewBinding binding, @Nullable EmailSummaryEntry entry) {
                        if (entry == null) {
                            // A null entry clears the text so a recycled view doesn't keep showing
                            // the previous entry.
                            binding.text.setText("");
                            return;
                        }

                        // requireContext needs the fragment to be attached; binding happens while
                        // the lists are on screen.
                        binding.text.setText(entry.getDisplaySpannable(requireContext()));
                    }
                })
                .build();
    }

    /**
     * The argument keys written here are read back through requireArguments. threatScore is the
     * fallback gradient until info loads, and suppressInvestigateCampaignLink hides the campaign
     * action.
     */
    public static EmailRecipientDetailsFragment newInstance(String emailId, float threatRatio, String recipient, boolean hideCampaignLink) {
        EmailRecipientDetailsFragment fragment = new EmailRecipientDetailsFragment();
        Bundle myArgs = new Bundle();
        myArgs.putString("emailID", emailId);
        myArgs.putFloat("threatScore", threatRatio);
        myArgs.putString("recipientAddress", recipient);
        myArgs.putBoolean("suppressInvestigateCampaignLink", hideCampaignLink);
        fragment.setArguments(myArgs);
        return fragment;
    }

    @Override
    protected void applyUpdate(UpdateSource category, FilterCategory... filters) {

    }

    @NotNull
    @Override
    public List<ContextualAction> getContextualActions() {
        List<ContextualAction> actions = new ArrayList<>();
        // emailRepo is null until onCreateView runs, so no release, hold or learning actions are
        // offered before then.
        EmailInfo info = this.emailRepo == null ? null : this.emailRepo.getEmailInfoLiveData().getValue();
        // Release and hold need the manual-actions permission and loaded info for an inbound
        // email; both actions are added or neither is.
        if (GlobalAppState.getInstance().copyState().hasPermission(UserPermission.EMAIL_MANUAL_ACTIONS) && info != null && info.getDirection().equals(EmailInfo.Direction.INBOUND)) {
            // releasePending is read when the list is built, so a later change only shows up in a
            // list that is built again after notifyMainActivity.
            NavbarFragment.BaseContextualAction releaseAction = new NavbarFragment.BaseContextualAction(R.string.fa_envelope,
                    R.string.age_action_release_one_line,
                    releasePending,
                    ContextualAction.ButtonStyle.PRIMARY) {
                @Override
                public void onClick(@NotNull Context ctx) {
                    // The flag is set before the dialog opens, and the activity is notified
                    // afterwards so the rebuilt action reflects the pending state.
                    releasePending = true;
                    EmailActionDialog.show(requireActivity(), emailRepo.getEmailId(), EmailActionDialog.ActionType.RELEASE,
                            getRecipientAddress(), null,
                            new Action<Boolean>() {
                                @Override
                                public void apply(Boolean context) {
                                    // Runs when the dialog reports its outcome. The flag is
                                    // cleared either way, and details are reloaded only for a true
                                    // result while the fragment is still active.
                                    releasePending = false;
                                    notifyMainActivity();
                                    if (isActive() && context) {
                                        loadEmailDetails();
                                    }
                                }
                            });
                    notifyMainActivity();
                }
            };
            actions.add(releaseAction);

            // Mirrors the release action, with the hold type and holdPending.
            NavbarFragment.BaseContextualAction holdAction = new NavbarFragment.BaseContextualAction(R.string.fa_pause_circle,
                    R.string.age_action_hold_one_line,
                    holdPending,
                    ContextualAction.ButtonStyle.PRIMARY_ISH) {
                @Override
                public void onClick(@NotNull Context ctx) {
                    holdPending = true;
                    EmailActionDialog.show(requireActivity(), emailRepo.getEmailId(), EmailActionDialog.ActionType.HOLD,
                            getRecipientAddress(), null,
                            new Action<Boolean>() {
                                @Override
                                public void apply(Boolean context) {
                                    holdPending = false;
                                    notifyMainActivity();
                                    if (isActive() && context) {
                                        loadEmailDetails();
                                    }
                                }
                            });
                    notifyMainActivity();
                }
            };
            actions.add(holdAction);
        }

        // Learning exceptions need loaded info, release to at least one recipient and the
        // learn-exception permission; otherwise no action is added.
        if (emailRepo == null || info == null || !info.isReleasedToAnyRecipient() || !GlobalAppState.getInstance().copyState().hasPermission(UserPermission.EMAIL_LEARN_EXCEPTION)) {
            // Learning exceptions are only offered for released emails and with the matching permission
        } else {
            NavbarFragment.BaseContextualAction learningAction = new NavbarFragment.BaseContextualAction(R.string.fa_code,
                    R.string.age_action_add_learning_exception,
                    exceptionPending,
                    ContextualAction.ButtonStyle.SECONDARY) {
                @Override
                public void onClick(@NotNull Context ctx) {
                    // The pending flag is set and the toolbar refreshed before the request starts,
                    // so the action shows as busy while it is in flight.
                    exceptionPending = true;
                    notifyMainActivity();
                    // Uses the info captured when the action list was built (its id and
                    // timestamp), not whatever value is current at click time.
                    AppServices.getUserSession().emailRepository.startLearningException(new AgeLearningExceptionStartRequest(info.getId(), info.getTimestampMillis()))
                            .addListener(new ResultCallback<AgeLearningExceptionStartResponse>() {
                                // The error dialog appears only if the fragment still has an
                                // activity and is active, but the flag is cleared in every case so
                                // the action can be used again.
                                private void showError() {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null && isActive()) {
                                        AlertUtils.showErrorDialogSimple(activity, getString(R.string.error_email_start_learning_exception_title), getString(R.string.error_email_start_learning_exception_info));
                                    }
                                    exceptionPending = false;
                                    notifyMainActivity();
                                }

                                // exceptionPending stays true for as long as the
                                // learning-exception dialog is open and is cleared here when it
                                // closes.
                                private void onLearningDialogDismissed(DialogInterface dl) {
                                    exceptionPending = false;
                                    notifyMainActivity();
                                }

                                private void showLearningExceptionDialog(EmailInfo info, AgeLearningExceptionStartResponse response) {
                                    FragmentActivity activity = getActivity();
                                    // If the fragment is gone, no dialog is shown, so no dismiss
                                    // listener will ever fire; the flag is cleared in the else
                                    // branch instead.
                                    if (activity != null && isActive()) {
                                        LearningExceptionDialog dialog = LearningExceptionDialog.newInstance(activity, info.getId(), response);
                                        dialog.setOnDismissListener(it -> this.onLearningDialogDismissed(it));
                                        dialog.show(getParentFragmentManager(), "learning_exception");
                                    } else {
                                        exceptionPending = false;
                                        notifyMainActivity();
                                    }
                                }

                                @Override
                                public void onError(@NotNull ApiError apiError) {
                                    // Posting moves the dialog and flag work onto the main thread,
                                    // whatever thread delivers the callback.
                                    MainThread.post(this::showError);
                                }

                                @Override
                                public void onSuccess(AgeLearningExceptionStartResponse response) {
                                    MainThread.post(() -> this.showLearningExceptionDialog(info, response));
                                }
                            });
                }
            };
            actions.add(learningAction);
        }
        // The campaign action needs campaignFlag true (set once detailed info reports a campaign)
        // and must not be suppressed by the argument from newInstance.
        if (!this.campaignFlag.getValue() || this.requireArguments().getBoolean("suppressInvestigateCampaignLink")) {
            // Only offer the link when the email has a campaign and the link isn't suppressed
        } else {
            NavbarFragment.BaseContextualAction investigateCampaignAction = new NavbarFragment.BaseContextualAction(R.string.fa_users,
                    R.string.age_action_investigate_campaign,
                    false,
                    ContextualAction.ButtonStyle.SECONDARY) {
                @Override
                public void onClick(@NotNull Context ctx) {
                    // Reads the current info at click time. Only detailed info carries a campaign
                    // id, and navigation happens only inside MainActivity.
                    FragmentActivity activity = getActivity();
                    EmailInfo info = emailRepo.getEmailInfoLiveData().getValue();
                    if (info instanceof EmailDetailedInfo) {
                        EmailDetailedInfo detailedInfo = (EmailDetailedInfo)info;
                        String campaignId = detailedInfo.getCampaignID();
                        if (!detailedInfo.hasCampaign()) {
                            // We can't investigate a campaign we haven't been given
                        } else if (activity instanceof MainActivity) {
                            // Opens the campaign screen for this id through MainActivity's
                            // animated navigation.
                            EmailCampaignFragment newFragment = EmailCampaignFragment.newInstance(campaignId);
                            newFragment.setPostponeEnter(true);
                            ((MainActivity)activity).navigateToFragmentAnimated(newFragment, true);
                        }
                    }
                }
            };
            actions.add(investigateCampaignAction);
        }
        return actions;
    }

    @Override
    public String getName() {
        // Combines email id and recipient so each recipient of one email gets its own name. For
        // example, id "id1" and recipient "r1" give "emailDetailsid1:r1".
        return "emailDetails" + requireArguments().getString("emailID") + ":" + requireArguments().getString("recipientAddress");
    }

    /**
     * Requests loading of all the details for the email in {@link #emailRepo}
     */
    public void loadEmailDetails() {
        // Turns the refresh indicator on before any load starts; onLoadingFinished turns it off.
        this.refreshHelper.setRefreshing(true);
        CombinedResult<Void> allFinished = new CombinedResult<>();
        // emailRepo and actionsRepo are both assigned in onCreateView, so checking one covers the
        // other.
        if (emailRepo != null) {
            // Each source gets its own error handler, so a failure shows a dialog specific to that
            // data while the combined listener still sees the overall outcome.
            allFinished.addValueSource(this.withDetailsErrorHandler(this.emailRepo.loadEmailInfo()));
            allFinished.addValueSource(this.withTagsErrorHandler(this.actionsRepo.loadTags()));
            allFinished.addValueSource(this.withActionsErrorHandler(this.actionsRepo.loadActionsTaken()));
        }

        // All sources must be added before sealing, so the combined result waits for every one of
        // them. The refresh indicator is cleared through this listener on success or error.
        allFinished.seal();
        // A listener is attached only after seal, once the combined result waits on all three
        // sources.
        allFinished.addListener(new ResultCallback<List<Void>>() {
            @Override
            public void onSuccess(List<Void> result) {
                onLoadingFinished(result);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // A failure from any source also clears the indicator, so it doesn't keep spinning
                // after an error.
                onLoadingFinished(null);
            }
        });
    }

    @Override
    @NotNull
    public NavbarPage getPage() {
        // Places this screen under the emails page in the navbar.
        return NavbarPage.EMAILS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_email_details;
    }

    @Override
    public boolean isSelectable() {
        // Reports this page as selectable in the navbar.
        return true;
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public float getGradientRatio() {
        // Uses the argument score until loaded info exists. For example, an argument of 0.8 gives
        // 0.8 at creation and 0.3 once info with a score of 0.3 has arrived.
        float threatScore;
        // The view model may not exist yet
        if (this.emailRepo == null) {
            threatScore = this.requireArguments().getFloat("threatScore");
        } else {
            EmailInfo info = this.emailRepo.getEmailInfoLiveData().getValue();
            if (info == null) {
                threatScore = this.requireArguments().getFloat("threatScore");
            } else {
                threatScore = info.getSolririaThreatScore();
            }
        }
        return threatScore;
    }

    public boolean isSearchable() {
        // No search is offered on this screen; onQueryTextChange and clearFilter are empty to
        // match.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // actionsRepo is created from emailRepo and the recipient, so emailRepo must be created
        // first.
        this.emailRepo = EmailDetailViewModel.create(requireActivity(), requireArguments().getString("emailID"));
        this.actionsRepo = MainNavigator.create(requireActivity(), this.emailRepo, this.getRecipientAddress());
        this.binding = EmailDetailRecipientsBinding.inflate(inflater, container, false);
        // The icon font comes from the app's assets. The initial score uses getGradientRatio,
        // which falls back to the argument while info isn't loaded.
        this.binding.threatIndicatorLayout.threatIndicator.setIconTypeface(IconDrawables.getTypeface(requireContext(), "fonts/fontawesome_5_pro_solid.otf"));
        this.binding.threatIndicatorLayout.threatIndicator.setIconText(R.string.fa_envelope);
        this.binding.threatIndicatorLayout.threatIndicator.setThreatScore(getGradientRatio());
        // The email id makes the transition name distinct for each email, so the icon transition
        // matches this email's indicator.
        this.binding.threatIndicatorLayout.threatIndicator.setTextTransitionName("email_icon_transition" + this.emailRepo.getEmailId());

        this.binding.selectRecipientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recipient picker opens only once info is loaded, because it needs the threat
                // score.
                EmailInfo info = EmailRecipientDetailsFragment.this.emailRepo.getEmailInfoLiveData().getValue();
                if (info == null) {
                    // We don't have any data yet
                } else {
                    EmailRecipientsDialog.newInstance(EmailRecipientDetailsFragment.this.emailRepo.getEmailId(), info.getSolririaThreatScore())
                            .show(EmailRecipientDetailsFragment.this.getParentFragmentManager(), "selectRcpt");
                }
            }
        });

        // Scope the refresh helper to this email
        this.refreshHelper = SwipeRefreshViewModel.getForFragmentKeyed(this.requireActivity(), EmailRecipientDetailsFragment.class, this.emailRepo.getEmailId());
        // Ties the helper's refreshing state to the swipe layout for the lifetime of the view.
        this.refreshHelper.observeRefresh(this.getViewLifecycleOwner(), this.binding.swiperefresh);
        this.binding.swiperefresh.setOnRefreshListener(EmailRecipientDetailsFragment.this::onRefresh);
        // Tags and actions taken are bound through onTagsReceived and onEmailActionsReceived for
        // the lifetime of the view.
        this.actionsRepo.getTags().sendUpdateThenObserveWithLifecycle(this.getViewLifecycleOwner(), this::onTagsReceived);
        this.actionsRepo.getActionsTaken().sendUpdateThenObserveWithLifecycle(this.getViewLifecycleOwner(), this::onEmailActionsReceived);

        // A change in the campaign flag can add or remove the investigate-campaign action, so the
        // activity is told to rebuild its toolbar.
        this.campaignFlag.addObserverWithLifecycle(this.getViewLifecycleOwner(), new ObservableDataObserver<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Tell the activity to update its toolbar in case we need to add the campaign link
                EmailRecipientDetailsFragment.this.notifyMainActivity();
            }
        });
        // Each top-level list gets its own layout manager, and the section adapters are reused
        // across view recreations because they are fields.
        this.binding.detailsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.binding.anomalyIndicators.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.binding.detailsList.setAdapter(descriptionSections);
        this.binding.anomalyIndicators.setAdapter(anomalySections);

        this.emailInfoObserver = new ObservableDataObserver<EmailInfo>() {
            @Override
            public void onChanged(EmailInfo info) {
                // Returns early while the fragment isn't active; onStart replays the current value
                // once it is.
                if (!isActive()) {
                    // No point updating text views after we've finished with them
                    return;
                }
                String subjectText;
                // With no info, the header shows its loading state and keeps any text already
                // shown.
                if (info == null) {
                    // We'll only show the loading indicator if we definitely have no data
                    binding.headerLoadableView.setLoading(true);
                    return;
                } else {
                    subjectText = info.getSubject();
                }
                binding.emailDetailsTitle.setText(subjectText);
                binding.emailSenderAddressDetail.setText(info.getSenderNameAndAddress());
                binding.emailRecipientsDetail.setText(EmailRecipientDetailsFragment.this.getRecipientAddress());
                binding.selectRecipientButtonLabel.setText(getString(R.string.age_select_recipient_prompt, EmailRecipientDetailsFragment.this.emailRepo.getEmailInfoLiveData().getValue().getReceipientCount()));
                // The recipient picker button is shown only for two or more recipients. For
                // example, a count of 1 gives GONE and 2 gives VISIBLE.
                binding.selectRecipientButton.setVisibility(info.getReceipientCount() < 2 ? View.GONE : View.VISIBLE);
                // Directions other than inbound and outbound leave the indicator unchanged.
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
                // Creates a fresh formatter on each change (abbreviated weekday, day, abbreviated
                // month, four-digit year, 24-hour time with seconds) in the device locale and
                // default time zone; SimpleDateFormat isn't thread-safe, so it isn't shared.
                SimpleDateFormat formatter = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss", Locale.getDefault());

                binding.emailTimestamp.setText(formatter.format(new Date(info.getTimestampMillis())));
                binding.headerLoadableView.setLoading(false);
                // Basic info fills only the header, so the campaign flag and the info-page loading
                // view wait for detailed info.
                if (!(info instanceof EmailDetailedInfo)) {
                    // The campaign flag and the body need the detailed data
                    return;
                }
                EmailDetailedInfo detailedInfo = (EmailDetailedInfo)info;
                // Updating the flag also triggers its observer from onCreateView while the view is
                // alive.
                campaignFlag.update(detailedInfo.hasCampaign());
                // Tell the activity to update its toolbar in case we need to add the campaign link
                notifyMainActivity();
                // The body's loading state is cleared only once detailed info is present.
                binding.infoPageLoadingView.setLoading(false);
            }
        };
        // This binds emailInfoObserver to the email info for the lifetime of the view.
        this.emailRepo.getEmailInfoLiveData().sendUpdateThenObserveWithLifecycle(this.getViewLifecycleOwner(), emailInfoObserver);
        this.actionsRepo.getRecipientInfo().sendUpdateThenObserveWithLifecycle(this.getViewLifecycleOwner(), new Observer<EmailRecipientInfo>() {

            private static boolean isAnomalyEntry(EmailSummaryEntry item) {
                return item.getDisplayType().equals(EmailSummaryEntry.DisplayType.ANOMALY);
            }

            private static boolean isDescriptionEntry(EmailSummaryEntry item) {
                return item.getDisplayType().equals(EmailSummaryEntry.DisplayType.DESCRIPTION);
            }

            @Override
            public void onChanged(EmailRecipientInfo recipient) {
                StringBuilder builder = new StringBuilder();
                builder.append("Received recipient info: ")
                        .append(recipient);
                // Current email info, needed for its processed flag; the summary stays unset until
                // both the email and the recipient are loaded.
                EmailInfo htmlData = emailRepo.getEmailInfoLiveData().getValue();
                if (recipient == null || htmlData == null) {
                    // Nothing to show until both the recipient and the email are loaded
                } else {
                    binding.emailTagsActionsSummary.setStatus(recipient.getStatus(), htmlData.isHasBeenProcessed(), recipient.isRead());
                    // Only detailed recipient info carries summary entries; basic info updates the
                    // status and leaves the sections as they were.
                    if (!(recipient instanceof EmailDetailedInfo.EmailRecipientDetailedInfo)) {
                        return;
                    }
                    EmailDetailedInfo.EmailRecipientDetailedInfo detailedRecipient = (EmailDetailedInfo.EmailRecipientDetailedInfo)recipient;
                    List<EmailSummaryEntry> summaryEntries = detailedRecipient.getSummaryDetails();
                    StringBuilder builder2 = new StringBuilder();
                    builder2.append("Received ")
                            .append(summaryEntries.size())
                            .append(" email summary entries");
                    // Entries are split by display type and each subset is grouped on its own, so
                    // one category can appear in both lists. Entries of any other type appear in
                    // neither.
                    anomalySections.setItems(groupSummaryEntries(summaryEntries.stream().filter(item -> isAnomalyEntry(item)).collect(Collectors.toList())));
                    descriptionSections.setItems(groupSummaryEntries(summaryEntries.stream().filter(item -> isDescriptionEntry(item)).collect(Collectors.toList())));
                }
            }
        });

        // Only email info is requested at creation, with its error dialog. Tags, actions taken and
        // the refresh indicator are driven by loadEmailDetails.
        this.withDetailsErrorHandler(this.emailRepo.loadEmailInfo());
        return binding.getRoot();
    }

    private <T> PendingResult<T> withActionsErrorHandler(PendingResult<T> result) {
        // Success needs no handling. The same result is returned so the caller can still add it to
        // a CombinedResult.
        return result.addListener(new ResultCallback<T>() {
            @Override
            public void onSuccess(T ignored) {
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // A dialog is shown only while the fragment has an activity; otherwise the error
                // is dropped.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    AlertUtils.showErrorDialogSimple(activity, getString(R.string.error_fetch_email_actions_taken_definitions_title), getString(R.string.error_fetch_email_actions_taken_definitions_info));
                }
            }
        });
    }

    /**
     * Same pattern as withActionsErrorHandler, with the email-details error text.
     */
    private <T> PendingResult<T> withDetailsErrorHandler(PendingResult<T> result) {
        return result.addListener(new ResultCallback<T>() {
            @Override
            public void onSuccess(T ignored) {
            }

            @Override
            public void onError(@NotNull ApiError error) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    AlertUtils.showErrorDialogSimple(activity, getString(R.string.error_fetch_email_details_title), getString(R.string.error_fetch_email_details_info));
                }
            }
        });
    }

    /**
     * Same pattern as withActionsErrorHandler, with the tags error text.
     */
    private <T> PendingResult<T> withTagsErrorHandler(PendingResult<T> result) {
        return result.addListener(new ResultCallback<T>() {
            @Override
            public void onSuccess(T ignored) {
            }

            @Override
            public void onError(@NotNull ApiError error) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    AlertUtils.showErrorDialogSimple(activity, getString(R.string.error_fetch_email_tags_title), getString(R.string.error_fetch_email_tags_info));
                }
            }
        });
    }

    private String getRecipientAddress() {
        // Recipient address as passed to newInstance; it names this screen and picks the recipient
        // for actions and view models.
        return this.requireArguments().getString("recipientAddress");
    }

    @Override
    public View getBackgroundView() {
        // The top container is the view that receives the themed gradient.
        return this.binding.topContainer;
    }

    @Override
    public void onQueryTextChange(String query) {

    }

    @Override
    public void clearFilter() {

    }

    /**
     * Turns one category group into a section, keeping the map's list as the entry list.
     */
    private static SummarySection toSection(Map.Entry<String, List<EmailSummaryEntry>> entry) {
        return new SummarySection(entry.getKey(), entry.getValue());
    }

    private void onRefresh() {
        // A swipe triggers the full reload, not just the email info load done in onCreateView.
        this.loadEmailDetails();
    }

    @Override
    public void onStart() {
        // emailInfoObserver is set in onCreateView, which runs before onStart when the fragment
        // has a view.
        super.onStart();
        // The info sent while the view was being created came before the fragment was active, so
        // the observer dropped it; it is bound now that the view exists.
        emailInfoObserver.onChanged(emailRepo.getEmailInfoLiveData().getValue());
    }

    private void onLoadingFinished(List<Void> result) {
        // The result is ignored. It is null on error, and the indicator is cleared in both cases.
        this.refreshHelper.setRefreshing(false);
    }
}
