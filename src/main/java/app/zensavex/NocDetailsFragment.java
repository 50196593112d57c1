/*
 * Shows the details of one alert, identified by the uuid in the fragment arguments, and lets the
 * user mark it read or unread and acknowledge, suppress, dismiss or undo those actions.
 * onCreateView gets the view model, inflates the binding, registers the menu and the observer, and
 * then starts a cache-then-network load on a background thread. Each update of the view model's
 * metadata state rebuilds the menu; a non-null update also refills the views, colors and navbar
 * actions. Read-status changes go through a confirm dialog, then an overlay, then a background
 * database write that reloads the alert so the observer redraws. Load errors are posted to the
 * main thread and shown as a dialog only while the fragment is still active.
 */
package app.zensavex;

import ui.UpdateSource;
import callbacks.ResultCallback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAcknowledgeRequest;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import app.icons.IconDrawables;

import app.databinding.NocDetailBinding;

import app.ui.fragments.GradientBackgroundFragment;

import app.suggest.HtmlMarkup;

import app.zensavex.viewmodel.NocAlertDetailViewModel;

import data.fetch.FetchStrategy;

import executors.BackgroundExecutor;

import threading.MainThread;

import ui.FilterCategory;

import errors.ApiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NocDetailsFragment extends GradientBackgroundFragment {

    /**
     * Set when an acknowledge, dismiss, undismiss or unacknowledge dialog opens and cleared in
     * that dialog's result callback. Every contextual action except suppress shares it, and their
     * isEnabled returns it.
     */
    private boolean actionInProgress = false;
    /**
     * Works like actionInProgress, but only for the suppress button of an active alert, so that
     * button's flag is kept apart from the acknowledge button's.
     */
    private boolean suppressInProgress = false;

    /**
     * Runs on the background executor. It writes the flag first, which also starts a reload, and
     * only then posts the overlay callback's onSuccess to the main thread, because the overlay is
     * UI. If storeReadStatus throws, the post is never reached.
     */
    private void applyReadStatus(final boolean read, final AnimatedOverlayDialog.OverlayCallback callback) {
        storeReadStatus(read);
        MainThread.post(callback::onSuccess);
    }

    /**
     * Called on a background thread. The read flag's row refers to the stored alert, so the alert
     * must be stored first.
     */
    void storeReadStatus(final boolean read) {
        // Keyed by the same "noc_uuid" argument that newInstance stores; requireArguments throws
        // if the fragment has no arguments bundle.
        AppServices.getRoomDb().getSummaryDao().setRead(
                requireArguments().getString("noc_uuid"),
                read
        );
        // The reload from cache makes the metadata state carry the new read flag, so the observer
        // rebuilds the menu icon. No listener is attached to this load.
        viewModel.loadNocAlert(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK);
    }

    /**
     * Shows an open-eye icon when marking read and a slashed eye when marking unread. The returned
     * callback is handed to the background task so it can report completion after the database
     * write.
     */
    private void setReadStatusWithOverlay(final boolean read) {
        final AnimatedOverlayDialog.OverlayCallback callback = AnimatedOverlayDialog.show(
                requireActivity(),
                getString(
                        read ? R.string.fa_eye : R.string.fa_eye_slash
                ),
                getString(R.string.acknowledge_readstatus_title),
                getString(R.string.action_fail_info_generic)
        );
        BackgroundExecutor.get().execute(() -> applyReadStatus(read, callback));
    }


    /**
     * Layout-change listener on the root container that keeps nocContainer's size equal to the
     * root's current height. For example, top 120 and bottom 1900 give a height of 1780; abs keeps
     * the value positive if bottom were below top.
     */
    private void updateSizeOnLayout(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int height = Math.abs(bottom - top);
        binding.nocContainer.setExactSize(height);
    }

    /**
     * Stores the uuid under "noc_uuid", the key every other method reads. Fragment arguments
     * survive recreation, so the uuid is still there after the system rebuilds the fragment.
     */
    public static NocDetailsFragment newInstance(String uuid) {
        final NocDetailsFragment fragment = new NocDetailsFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("noc_uuid", uuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Non-null only between onCreateView and onDestroyView, which clears it; code that uses it
     * after the view is destroyed would throw.
     */
    private NocDetailBinding binding;

    /**
     * Picks the read or unread title and text from the flag. The dialog's callback receives two
     * arguments, which are forwarded to onMarkReadConfirmed, and that method ignores them.
     */
    private void confirmReadStatus(boolean markAsRead) {
        AlertUtils.showSimpleDialog(
                requireActivity(),
                getString(
                        markAsRead ? R.string.noc_details_mark_read_confirm_title : R.string.noc_details_mark_unread_confirm_title
                ),
                getString(
                        markAsRead ? R.string.noc_details_mark_read_confirm_info : R.string.noc_details_mark_unread_confirm_info
                ),
                (a, b) -> onMarkReadConfirmed(markAsRead, a, b)
        );
    }

    /**
     * A read alert gets the slashed-eye icon and the "mark unread" tooltip; an unread one gets the
     * open eye and "mark read". While nothing has loaded, the alert is treated as read.
     */
    private void updateReadMenuItem(final Menu menu) {
        final NocAlertAndMetadata alert = viewModel.getMetadataState().getValue();
        final boolean read = alert != null ? alert.isRead() : true;
        ThemeColorUtils.setMenuItemIconAndTooltip(menu, R.id.action_details_read,
                IconDrawables.buildIcon(
                        getContextSafe(),
                        "fonts/fontawesome_5_pro_solid.otf",
                        AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
                        read ? R.string.fa_eye_slash : R.string.fa_eye,
                        R.color.primaryTextOnDark
                ),
                getString(read ? R.string.action_mark_unread : R.string.action_mark_read));
    }

    /**
     * The provider is tied to the view lifecycle at RESUMED, so the menu exists only while the
     * view is at least resumed and is removed when the view is destroyed.
     */
    private void setupMenuProvider() {
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.menu_noc_details, menu);
                // Runs again each time the observer invalidates the options menu, so the icon
                // follows the latest read flag.
                updateReadMenuItem(menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_details_read:
                        final NocAlertAndMetadata alert = viewModel.getMetadataState().getValue();
                        // Asks to mark read when no alert is loaded yet or the alert is unread,
                        // and to mark unread otherwise.
                        confirmReadStatus(alert == null || !alert.isRead());
                        break;
                }
                // Returning false reports the item as not consumed, even for the read action
                // handled above.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Nothing is restored here; the uuid comes back through the arguments bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Must run after the binding is inflated, since both listeners are attached to its views.
     */
    private void setupListeners() {
        binding.nocRootContainer.addOnLayoutChangeListener(this::updateSizeOnLayout);
        // Gives the intercepting scroll view nocDetailsScroller as its target view.
        binding.nocDetailsTouchInterceptScrollview.setTouchInterceptListener(new TouchInterceptableScrollView.ScrollInterceptHandler() {
            @NonNull
            @Override
            public View getTargetView() {
                return binding.nocDetailsScroller;
            }
        });
    }

    /**
     * Assigned from the activity and the uuid in onCreateView and null before that.
     * getContextualActions checks for null; getPrimaryColor does not.
     */
    private NocAlertDetailViewModel viewModel;

    /**
     * The dialog appears only if the activity exists, is not destroyed, and isActive is true, so a
     * failure that arrives after leaving the screen is dropped. It touches UI, so callers post it
     * to the main thread.
     */
    private void showFetchError() {
        final Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && isActive()) {
            AlertUtils.showErrorDialogSimple(
                    activity,
                    getString(R.string.error_fetch_noc_alert_title),
                    getString(R.string.error_fetch_noc_alert_info)
            );
        }
    }

    /**
     * Opening the details marks the alert read locally once it has loaded (and so is stored, also
     * when it was opened from its notification before any list stored it). Load errors go to
     * FetchErrorCallback.
     */
    private void fetchAlert() {
        // Called on the background executor from onCreateView. It reads the cache and goes to the
        // network only when the alert is missing.
        viewModel.loadNocAlert(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK).addListener(
                new FetchErrorCallback(this)
        );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model must exist before the menu provider, the observer and the fetch below use
        // it.
        viewModel = NocAlertDetailViewModel.obtain(
                requireActivity(),
                requireArguments().getString("noc_uuid")
        );
        binding = NocDetailBinding.inflate(inflater, container, false);
        // The header stays in its loading state until the observer receives a non-null alert.
        binding.nocDetailsHeaderLoadableView.setLoading(true);
        setupMenuProvider();
        // Adding the uuid gives each alert's icon a distinct transition name.
        binding.threatIndicator.setIconTransitionName("icon_transition" + requireArguments().getString("noc_uuid"));
        // The observer is attached before the fetch is queued on the next line, so the load result
        // reaches a registered observer.
        observeAlert();
        setupListeners();
        BackgroundExecutor.get().execute(this::fetchAlert);
        // The refresh indicator follows the details scope, which refreshAlert sets on start and
        // clears in both of its callbacks.
        viewModel.getDetailsScope().observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);
        binding.swipeRefresh.setOnRefreshListener(this::onRefreshRequested);
        return binding.getRoot();
    }

    /**
     * Forces a network load and keeps the refresh indicator on until either callback turns it off;
     * errors also go through onFetchFailed. Used by pull-to-refresh and after a successful action
     * dialog.
     */
    private void refreshAlert() {
        viewModel.getDetailsScope().setRefreshing(true);
        viewModel.loadNocAlert(FetchStrategy.NETWORK_ONLY).addListener(
                new ResultCallback<Void>() {
                    @Override
                    public void onError(@NotNull ApiError error) {
                        viewModel.getDetailsScope().setRefreshing(false);
                        onFetchFailed(error);
                    }

                    @Override
                    public void onSuccess(Void val) {
                        viewModel.getDetailsScope().setRefreshing(false);
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view hierarchy; getBackgroundView and the observer's view writes need the
        // binding, so they must not run after this.
        binding = null;
    }

    private void onRefreshRequested() {
        refreshAlert();
    }

    /**
     * Called from the confirm dialog. Posting to the main thread means the overlay is always shown
     * there, whatever thread delivers the dialog callback.
     */
    private void onMarkReadConfirmed(boolean confirmRead, Context context, View view) {
        MainThread.post(
                () -> setReadStatusWithOverlay(confirmRead)
        );
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }


    /**
     * Observed with the view lifecycle, so updates stop when the view is destroyed. A null value
     * means no alert is loaded yet.
     */
    private void observeAlert() {
        viewModel.getMetadataState().sendUpdateThenObserveWithLifecycle(
                getViewLifecycleOwner(),
                new Observer<NocAlertAndMetadata>() {
                    @Override
                    public void onChanged(NocAlertAndMetadata alert) {
                        final Activity activity = getActivity();
                        if (activity != null && !activity.isDestroyed()) {
                            // The menu is invalidated on every update, null included, so
                            // updateReadMenuItem recomputes the read icon.
                            activity.invalidateOptionsMenu();
                        }
                        // Not loaded yet, so both the header and the content show loading.
                        if (alert == null) {
                            binding.nocDetailsHeaderLoadableView.setLoading(true);
                            binding.contentContainer.setLoading(true);
                        } else {
                            // Colors and navbar actions depend on the alert's status and priority,
                            // so they are refreshed before the fields are filled.
                            refreshColors();
                            notifyMainActivity();
                            binding.contentContainer.setLoading(false);
                            binding.nocDetailsHeaderLoadableView.setLoading(false);
                            binding.nocDetailsTitle.setText(alert.getNocAlert().getAlertNameInUserFriendlyFormat());
                            // The formatter uses the first locale in the configuration. The
                            // pattern gives a short weekday, the day, a short month, a four-digit
                            // year and a 24-hour time with seconds.
                            final SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss", requireContext().getResources().getConfiguration().getLocales().get(0));
                            final String formattedText = sdf.format(new Date(alert.getNocAlert().getLastStatusUpdatedTimeMillis()));
                            binding.statusTimestampValue.setText(formattedText);
                            binding.threatIndicator.setThreatScore(alert.getNocAlert().getPriorityFraction());
                            // The status picks the label of the status timestamp; only ACTIVE also
                            // shows and fills the last-updated row.
                            switch (alert.getNocAlert().getStatus()) {
                                case ACKNOWLEDGED:
                                    binding.statusTimestampTitle.setText(R.string.noc_timestamp_title_acknowledged);
                                    break;
                                case ACTIVE:
                                    binding.activeTimestampTitle.setVisibility(View.VISIBLE);
                                    binding.activeTimestampValue.setVisibility(View.VISIBLE);
                                    binding.activeTimestampValue.setText(
                                            sdf.format(new Date(alert.getNocAlert().getLastUpdatedTimeMillis()))
                                    );
                                    binding.statusTimestampTitle.setText(R.string.noc_timestamp_last_status_change);
                                    break;
                                case RESOLVED:
                                case INACTIVE:
                                    binding.statusTimestampTitle.setText(R.string.noc_timestamp_resolved_on);
                                    break;
                            }
                            // Set threat indicator colors.
                            final int textColor = ThemeColorUtils.getAlertTextColor(
                                    requireContext(),
                                    alert.getNocAlert().getStatus(),
                                    alert.getNocAlert().getPriorityLevel()
                            );
                            final int bgColor = ThemeColorUtils.getAlertBackgroundColor(
                                    requireContext(),
                                    alert.getNocAlert().getStatus(),
                                    alert.getNocAlert().getPriorityLevel()
                            );
                            // Any status other than INACTIVE and ACKNOWLEDGED, such as ACTIVE or
                            // RESOLVED, swaps the colors: the text color fills the indicator
                            // background and the background color paints the icon. The two
                            // excluded statuses use the acknowledged style instead.
                            if (alert.getNocAlert().getStatus() != NocAlert.Status.INACTIVE &&
                                                                   alert.getNocAlert().getStatus() != NocAlert.Status.ACKNOWLEDGED) {
                                binding.threatIndicator.setAcknowledgedStyle(false);
                                binding.threatIndicator.setCustomBgColor(textColor);
                                binding.threatIndicator.setCustomIconColor(bgColor);
                            } else {
                                binding.threatIndicator.setAcknowledgedStyle(true);
                            }
                            // The message is converted to custom HTML and then to styled text for
                            // display.
                            binding.nocSummaryText.setText(
                                    HtmlMarkup.toSpannedExt(
                                            requireContext(),
                                            alert.getNocAlert().getMessageAsCustomHtml(
                                                    requireContext()
                                            ),
                                            true
                                    )
                            );
                            binding.hostnameValue.setText(alert.getNocAlert().getHostname());
                            binding.ipAddressValue.setText(alert.getNocAlert().getIpAddress());
                            final String status;
                            // An acknowledged alert that has an acknowledgement end time is shown
                            // as suppressed. getContextualActions uses the same test to choose the
                            // unsuppress label.
                            if (alert.getNocAlert().getStatus().equals(NocAlert.Status.ACKNOWLEDGED) && alert.getNocAlert().getTimeWhenAlertAcknowledgementFinishesMillis()!= null) {
                                status = getString(R.string.noc_status_suppressed);
                            } else {
                                status = alert.getNocAlert().getStatus().getLocalizedString(requireContext());
                            }
                            binding.statusValue.setText(status);
                            binding.specificNameValue.setText(alert.getNocAlert().getAlertName());
                            binding.severityValue.setText(alert.getNocAlert().getPriorityLevelStringCapitalized(
                                    requireContext()
                            ));
                            final String suppressedUntilTime;
                            // Without an end time the field shows the literal NA; with one it uses
                            // the same date pattern as the other timestamps.
                            if (alert.getNocAlert().getTimeWhenAlertAcknowledgementFinishesMillis() != null) {
                                suppressedUntilTime = sdf.format(new Date(alert.getNocAlert().getTimeWhenAlertAcknowledgementFinishesMillis()));
                            } else {
                                suppressedUntilTime = "NA";
                            }
                            binding.suppressedUntilValue.setText(suppressedUntilTime);
                        }
                    }
                }
        );
    }

    /**
     * Called from load callbacks on any thread. Only the generic title and text are shown; the
     * error value itself is not used.
     */
    final void onFetchFailed(ApiError error) {
        MainThread.post(() -> showFetchError());
    }

    /**
     * Builds the navbar buttons for the current status. ACTIVE gets acknowledge and suppress,
     * RESOLVED gets dismiss, INACTIVE gets undismiss, and ACKNOWLEDGED gets unsuppress or
     * unacknowledge. Before anything loads, or for any other status, the list is empty.
     */
    @Override
    @NotNull
    public List<NavbarFragment.ContextualAction> getContextualActions() {
        final List<NavbarFragment.ContextualAction> extraActions = new ArrayList<>();
        // None before onCreate, when the main screen asks on navigation.
        final NocAlertAndMetadata metadata = viewModel == null ? null : viewModel.getMetadataState().getValue();
        // Each action captures this metadata snapshot, so its uuid and status stay fixed even if a
        // later update changes the alert.
        if (metadata != null) {
            if (metadata.getNocAlert().getStatus() == NocAlert.Status.ACTIVE) {
                extraActions.add(new NavbarFragment.ContextualAction() {
                    @Override
                    public void onClick(@NotNull Context context) {
                        // The flag is set before the dialog opens and cleared in its callback, and
                        // notifyMainActivity is called after each change.
                        actionInProgress = true;
                        NocAlertAckDialog.show(
                                requireActivity(),
                                metadata.getNocAlert().getUuid(),
                                NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE,
                                NocAlertAckDialog.NocAction.ACKNOWLEDGE,
                                new com.zallenia.zallenia.utilities.Action<Boolean>() {
                                    @Override
                                    public void apply(Boolean aBoolean) {
                                        actionInProgress = false;
                                        notifyMainActivity();
                                        // Reloads from the network only when the dialog reports
                                        // true and the fragment is still active.
                                        if (aBoolean && isActive()) {
                                            refreshAlert();
                                        }
                                    }
                                }
                        );
                        notifyMainActivity();
                    }

                    @Override
                    public Stringifiable getLabel() {
                        return Stringifiable.fromResource(R.string.acknowledge);
                    }

                    @Override
                    @Nullable
                    public Stringifiable getIcon() {
                        return Stringifiable.fromResource(R.string.fa_single_tick);
                    }

                    @Override
                    public boolean isEnabled() {
                        return actionInProgress;
                    }

                    @Override
                    @NotNull
                    public ButtonStyle getStyle() {
                        return ButtonStyle.PRIMARY;
                    }
                });
                extraActions.add(new NavbarFragment.ContextualAction() {
                    @Override
                    public void onClick(@NotNull Context context) {
                        suppressInProgress = true;
                        // Uses the same ACKNOWLEDGE task as the acknowledge button; only the
                        // SUPPRESS action differs.
                        NocAlertAckDialog.show(
                                requireActivity(),
                                metadata.getNocAlert().getUuid(),
                                NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE,
                                NocAlertAckDialog.NocAction.SUPPRESS,
                                new com.zallenia.zallenia.utilities.Action<Boolean>() {
                                    @Override
                                    public void apply(Boolean aBoolean) {
                                        suppressInProgress = false;
                                        notifyMainActivity();
                                        // Same rule as acknowledge: refresh only on a true result
                                        // while active.
                                        if (aBoolean && isActive()) {
                                            refreshAlert();
                                        }
                                    }
                                }
                        );
                        notifyMainActivity();
                    }

                    @Override
                    public Stringifiable getLabel() {
                        return Stringifiable.fromResource(R.string.action_suppress);
                    }

                    @Override
                    @Nullable
                    public Stringifiable getIcon() {
                        return Stringifiable.fromResource(R.string.fa_pause);
                    }

                    @Override
                    public boolean isEnabled() {
                        return suppressInProgress;
                    }

                    @Override
                    @NotNull
                    public ButtonStyle getStyle() {
                        return ButtonStyle.SECONDARY;
                    }
                });

            } else if (metadata.getNocAlert().getStatus() == NocAlert.Status.RESOLVED) {
                extraActions.add(new NavbarFragment.ContextualAction() {
                    @Override
                    public void onClick(@NotNull Context context) {
                        actionInProgress = true;
                        // A resolved alert is dismissed with the ACKNOWLEDGE task and the DISMISS
                        // action.
                        NocAlertAckDialog.show(
                                requireActivity(),
                                metadata.getNocAlert().getUuid(),
                                NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE,
                                NocAlertAckDialog.NocAction.DISMISS,
                                new com.zallenia.zallenia.utilities.Action<Boolean>() {
                                    @Override
                                    public void apply(Boolean aBoolean) {
                                        actionInProgress = false;
                                        notifyMainActivity();
                                        if (aBoolean && isActive()) {
                                            refreshAlert();
                                        }
                                    }
                                }
                        );
                        notifyMainActivity();
                    }

                    @Override
                    public Stringifiable getLabel() {
                        return Stringifiable.fromResource(R.string.action_dismiss);
                    }

                    @Override
                    @Nullable
                    public Stringifiable getIcon() {
                        return Stringifiable.fromResource(R.string.fa_pause);
                    }

                    @Override
                    public boolean isEnabled() {
                        return actionInProgress;
                    }

                    @Override
                    @NotNull
                    public ButtonStyle getStyle() {
                        return ButtonStyle.PRIMARY;
                    }
                });
            } else if (metadata.getNocAlert().getStatus() == NocAlert.Status.INACTIVE) {
                extraActions.add(new NavbarFragment.ContextualAction() {
                    @Override
                    public void onClick(@NotNull Context context) {
                        actionInProgress = true;
                        // An inactive alert is undismissed with the UNACKNOWLEDGE task and the
                        // DISMISS action.
                        NocAlertAckDialog.show(
                                requireActivity(),
                                metadata.getNocAlert().getUuid(),
                                NocAlertAcknowledgeRequest.Task.UNACKNOWLEDGE,
                                NocAlertAckDialog.NocAction.DISMISS,
                                new com.zallenia.zallenia.utilities.Action<Boolean>() {
                                    @Override
                                    public void apply(Boolean aBoolean) {
                                        actionInProgress = false;
                                        notifyMainActivity();
                                        if (aBoolean && isActive()) {
                                            refreshAlert();
                                        }
                                    }
                                }
                        );
                        notifyMainActivity();
                    }

                    @Override
                    public Stringifiable getLabel() {
                        return Stringifiable.fromResource(R.string.action_undismiss);
                    }

                    @Override
                    @Nullable
                    public Stringifiable getIcon() {
                        return Stringifiable.fromResource(R.string.fa_single_tick);
                    }

                    @Override
                    public boolean isEnabled() {
                        return actionInProgress;
                    }

                    @Override
                    @NotNull
                    public ButtonStyle getStyle() {
                        return ButtonStyle.REVERSE_ACTION;
                    }
                });
            } else if (metadata.getNocAlert().getStatus() == NocAlert.Status.ACKNOWLEDGED) {
                // An end time marks an acknowledged alert as suppressed. That decides both the
                // button label and which action the UNACKNOWLEDGE task reverses.
                final boolean suppressed = metadata.getNocAlert().getTimeWhenAlertAcknowledgementFinishesMillis() != null;
                // actionInProgress is passed by value when the list is built, so later changes to
                // the flag reach this button only when the list is built again.
                extraActions.add(new NavbarFragment.BaseContextualAction(R.string.fa_icon_check,
                                                          suppressed ? R.string.action_unsuppress : R.string.action_unacknowledge,
                                                          actionInProgress, NavbarFragment.ContextualAction.ButtonStyle.REVERSE_ACTION
                ) {
                    @Override
                    public void onClick(@NotNull Context context) {
                        actionInProgress = true;
                        NocAlertAckDialog.show(
                                requireActivity(),
                                metadata.getNocAlert().getUuid(),
                                NocAlertAcknowledgeRequest.Task.UNACKNOWLEDGE,
                                suppressed ? NocAlertAckDialog.NocAction.SUPPRESS : NocAlertAckDialog.NocAction.ACKNOWLEDGE,
                                new com.zallenia.zallenia.utilities.Action<Boolean>() {
                                    @Override
                                    public void apply(Boolean aBoolean) {
                                        actionInProgress = false;
                                        notifyMainActivity();
                                        if (aBoolean && isActive()) {
                                            refreshAlert();
                                        }
                                    }
                                }
                        );
                        notifyMainActivity();
                    }
                });
            }
        }
        return extraActions;
    }

    /**
     * Updates from UpdateSource are ignored; this screen reloads only through its own fetches and
     * refreshes.
     */
    @Override
    protected void applyUpdate(UpdateSource category, FilterCategory... providers) {
    }

    /**
     * The tint follows status and priority, with the resolved color before anything loads.
     * viewModel is used without a null check, so this must not be called before onCreateView.
     */
    @Override
    protected int getPrimaryColor() {
        final NocAlertAndMetadata metadata = viewModel.getMetadataState().getValue();
        if (metadata != null) {
            return ThemeColorUtils.getAlertTint(
                    requireContext(),
                    metadata.getNocAlert().getStatus(),
                    metadata.getNocAlert().getPriorityLevel()
            );
        } else {
            return requireContext().getColor(R.color.nocAlertResolvedColor);
        }
    }

    @Override
    protected int getSecondaryColor() {
        return requireContext().getColor(R.color.topBarColor);
    }

    @Override
    public String getName() {
        return "fragmentNocDetails";
    }

    @Override
    @NotNull
    public NavbarPage getPage() {
        return NavbarPage.SYSTEM_ALERTS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_noc_details_fragment;
    }

    @Override
    public void onQueryTextChange(String newText) {

    }

    @Override
    public void clearFilter() {

    }

    public boolean isSearchable() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean hasSubNavigation() {
        return true;
    }

    @Override
    public View getBackgroundView() {
        // Reads the binding, so this is valid only while the view exists.
        return binding.coloredGradientBackground;
    }
}
