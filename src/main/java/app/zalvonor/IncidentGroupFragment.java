/*
 * Shows one incident group in three tabs: Info (the event list and attack chain), Devices and
 * Comments. All of it is backed by an IncidentGroupViewModel that onCreate obtains from the
 * activity for the group id in the arguments. onCreateView wires the adapters and observes the
 * group, event and search-query live data. Each change is posted to the main thread and then
 * rendered by showGroup or showEvents. Menu, swipe and popup actions pass through confirmation
 * dialogs into pinEvents or acknowledgeEvents, which call the API, update IncidentRepository,
 * reload the group and re-apply the INCIDENTS filter.
 */
package app.zalvonor;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import callbacks.CompletionCallback;
import callbacks.SuccessCallback;
import callbacks.ResultCallback;

import app.api.request.ApiCallback;
import app.solriria.BreachManager;
import app.cyrolia.ConnectorType;
import app.databinding.FragmentIncidentGroupBinding;
import app.databinding.IncidentDeviceListItemBinding;
import app.databinding.IncidentDevicesListTextBinding;
import app.databinding.IncidentEventSwipeListCellBinding;
import app.devices.DeviceSummary;
import app.icons.IconDrawables;
import app.incident.IncidentRepository;
import app.logging.Logger;
import app.state.AppState;
import app.state.GlobalAppState;
import app.suggest.HtmlMarkup;
import app.ui.fragments.SwipeRefreshViewModel;
import app.ui.fragments.ThemedGradientFragment;

import errors.ApiError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.comments.IncidentCommentsFragment;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.main.incidentpager.IncidentPagerFragment;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentEventList;
import com.zallenia.zallenia.models.json.incident.bullet.FormatString;
import com.zallenia.zallenia.ui.adapters.AlertCellBinder;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.views.IncidentEventCell;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.TipsManager;

import app.applink.AppLinkTarget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import executors.BackgroundExecutor;

import threading.MainThread;

import ui.FilterCategory;
import ui.UpdateSource;
import ui.PopupMenuHelper;
import ui.SpacingItemDecoration;

import org.jetbrains.annotations.NotNull;

import errors.SilentError;

public class IncidentGroupFragment extends ThemedGradientFragment {

    /**
     * The declaration order of the values sets the order in which setCurrentTab and
     * setTabClickListeners visit the tabs. Each value maps to one tab button through tabView and
     * to one page container through pageView.
     */
    private enum Tab {
        INFO,
        DEVICES,
        COMMENTS
    }

    /**
     * Both fields are filled by the injector call in onCreate. filters must be set before the view
     * model is obtained, because it is passed into obtainForGroup. api serves the pin and
     * acknowledge requests and the demo-connector check.
     */
    FiltersManager filters;
    BreachManager api;

    /**
     * Set in onCreateView. Every method that touches views assumes it is present, except
     * getBackgroundView, which checks for null.
     */
    private FragmentIncidentGroupBinding binding;
    private IncidentGroupViewModel groupState;
    private SwipeRefreshViewModel loadingState;
    /**
     * Null until onCreateOptionsMenu runs. updateMenus and updateAcknowledgeAllMenu return early
     * while it is null. updatePinMenu and updateMarkReadMenu do no such check, so they are reached
     * only through updateMenus.
     */
    private Menu menu;
    /**
     * Kept on the fragment rather than the view, so setCurrentTab(currentTab) in onCreateView
     * restores the same tab after the view is recreated.
     */
    private Tab currentTab = Tab.INFO;

    /**
     * Created on the first showGroup from that group's event ids and reused on every later call.
     * It stays null until then, which getCommentsFragment, applyUpdate and the touch-intercept
     * handler all allow for.
     */
    @Nullable
    private IncidentCommentsFragment commentsFragment = null;
    /**
     * Holds the negation of the read flag last passed to updateMenus. For a read group it is
     * false, so the menu item calls confirmMarkRead(false) and the dialog offers to mark the group
     * unread.
     */
    boolean unreadMarked = false;
    /**
     * Mirrors the last value given to updateAcknowledgeAllMenu. The menu item requests the
     * opposite of this value.
     */
    boolean acknowledgeAllSet = false;

    /**
     * Builds the HTML summary shown above the tabs. With exactly one device, the singular template
     * receives the colored start time and an app link to that device whose text is the colored
     * device name. Any other count, including zero, uses the cross-network template with only the
     * colored start time. A newly registered AppState supplies the resources and the date
     * formatting on each call.
     */
    private String buildSummary(Context context, long lowestStartMillis , List<DeviceSummary> devices) {
        AppState state = new AppState().register();

        if (devices.size() == 1) {
            return FormatString.toString(
                state.resources.getString(R.string.singularSummaryBlock),
                AlertUtils.formatColoredTextRes(
                    context,
                    DateTimeUtils.formatDayAndTime(lowestStartMillis , state),
                    R.color.zalvoNorBlue
                ),
                HtmlMarkup.buildAppLinkForId(
                    devices.get(0).deviceId,
                    AlertUtils.formatColoredTextRes(
                        context,
                        devices.get(0).name,
                            R.color.zalvoNorBlue
                    )
                )
            );
        }
        // Reached for zero or for two or more devices, so no device name is needed here.
        return FormatString.toString(
                state.resources.getString(R.string.crossNetworkSummaryBlock),
                AlertUtils.formatColoredTextRes(
                        context,
                        DateTimeUtils.formatDayAndTime(lowestStartMillis, state),
                        R.color.zalvoNorBlue
                )
        );
    }

    /**
     * Maps a tab to its button in the binding. The trailing throw exists only to satisfy the
     * compiler, since every enum value returns inside the switch. A null tab would fail at the
     * switch itself.
     */
    @NotNull
    private TabItemView tabView(Tab tab) {
        switch(tab){
            case INFO:
                return binding.tabInfo;
            case DEVICES:
                return binding.tabDevices;
            case COMMENTS:
                return binding.tabComments;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Same mapping as tabView, but for the page container that setCurrentTab shows or hides.
     */
    @NotNull
    private View pageView(Tab tab) {
        switch(tab){
            case INFO:
                return binding.infoPageContainer;
            case DEVICES:
                return binding.devicesPageContainer;
            case COMMENTS:
                return binding.commentsPageContainer;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Observer of the search-query live data; the query argument itself is not read. It shows the
     * events loader and asks for a non-forced filtered fetch. The loader is turned off again in
     * showEvents.
     */
    private void onLoadingChanged(String searchQuery) {
        binding.incidentEventsLoader.setLoading(true);
        refreshEvents(false);
    }

    private void onSearchTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Skips writing an identical query back, which would fire the query observer again and
        // start a second reload of the events.
        if (groupState.getSearchQuery().contentEquals(charSequence)) return;
        groupState.setSearchQuery(charSequence.toString());
    }

    /**
     * Runs on the background executor after the mark-read dialog is confirmed. It writes only the
     * local acknowledged flag for the whole group into the Room database, with no API request. It
     * then reloads the group on the main thread using the context captured when the dialog was
     * confirmed.
     */
    private void applyAcknowledgeAll(boolean toAcknowledge, Context context) {
        AppServices.getRoomDb().getAppStateDaoHelper().setAcknowledged(
                groupState.getGroupId(),
                toAcknowledge
        );
        // Posted so that the view model is refreshed from the main thread rather than from the
        // executor thread.
        MainThread.post(() -> refreshGroupInBackground(context));
    }

    /**
     * Runs on the background executor from showGroup. It sets the read flag locally, then reloads
     * the group on the main thread, unless the fragment has been detached by then.
     */
    private void markGroupAcknowledged(IncidentGroupItem v) {
        AppServices.getRoomDb().getAppStateDaoHelper().setAcknowledged(v.getIncidentGroup().getId(), true);
        MainThread.post(() -> {
            // refreshGroup calls requireContext, which throws once the fragment is detached, so
            // the reload is skipped in that case.
            if (getContext() != null) refreshGroup();
        });
    }

    /**
     * Sends the acknowledge (or unacknowledge) request for every event id in the loaded group,
     * with an overlay callback attached as the result handler. It does nothing when no group has
     * been loaded yet.
     */
    private void showAcknowledgeAllError(boolean toAcknowledge) {
        IncidentGroupItem groupValue = groupState.getGroupValue();
        if (groupValue == null) return;

        // Sets the menu to the acknowledged state before the request is sent.
        updateAcknowledgeAllMenu(true);
        AnimatedOverlayDialog.OverlayCallback fail = AnimatedOverlayDialog.show(
            requireActivity(),
            getString(R.string.fa_checkDouble),
            getString(R.string.acknowledge_error_title),
            getString(R.string.action_fail_info_generic)
        );
        // The overlay's callback gets onError when the API call fails, and onSuccess only after
        // the group has been reloaded.
        acknowledgeEvents(toAcknowledge, groupValue.getEventUuids(),  fail.asCallback());
    }

    /**
     * The keys "groupID" and "groupThreat" are read back in onCreate and getName, so they must
     * stay identical in all three places.
     */
    public static IncidentGroupFragment newInstance(String groupId, float groupThreat) {
        Bundle args = new Bundle();
        args.putString("groupID", groupId);
        args.putFloat("groupThreat", groupThreat);
        IncidentGroupFragment fragment = new IncidentGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the dialog title and text by direction; confirming it calls onAcknowledgeAllConfirmed
     * with the same direction.
     */
    private void confirmAcknowledgeAll(boolean toAcknowledge) {
        AlertUtils.showSimpleDialog(
            requireActivity(),
            getString(toAcknowledge ?
                R.string.incident_group_acknowledge_all_confirm_title :
                R.string.incident_group_unacknowledge_all_confirm_title
            ),
            getString(toAcknowledge ?
                R.string.incident_group_acknowledge_all_confirm_info :
                R.string.incident_group_unacknowledge_all_confirm_info
            ),
            (ctx, dialog) -> onAcknowledgeAllConfirmed(toAcknowledge, ctx , dialog)
        );
    }

    /**
     * Same pattern as confirmAcknowledgeAll, for pinning or unpinning the whole group.
     */
    private void confirmPin(boolean toPin) {
        AlertUtils.showSimpleDialog(
            requireActivity(),
            getString(toPin ?
                R.string.incident_group_pin_confirm_title :
                R.string.incident_group_unpin_confirm_title
            ),
            getString(toPin ?
                R.string.incident_group_pin_confirm_info :
                R.string.incident_group_unpin_confirm_info
            ),
            (ctx, dialog) -> onPinConfirmed(toPin, ctx, dialog)
        );
    }

    /**
     * Same pattern again, for read state. toRead comes from unreadMarked, so true means the group
     * is currently unread.
     */
    private void confirmMarkRead(boolean toRead) {
        AlertUtils.showSimpleDialog(
            requireActivity(),
            getString(toRead ?
                R.string.incident_group_mark_read_confirm_title :
                R.string.incident_group_mark_unread_confirm_title
            ),
            getString(toRead ?
                R.string.incident_group_mark_read_confirm_info :
                R.string.incident_group_mark_unread_confirm_info
            ),
            (ctx, dialog) -> onMarkReadConfirmed(toRead, ctx, dialog)
        );
    }

    /**
     * Stores the flag before the null-menu check, so onOptionsItemSelected still toggles correctly
     * even if the menu has not been created yet. When acknowledged, the icon is gray and the
     * tooltip offers to unacknowledge.
     */
    private void updateAcknowledgeAllMenu(boolean acknowledged) {
        acknowledgeAllSet = acknowledged;
        if (menu == null) return;

        int iconColor = acknowledged ? android.R.color.darker_gray : R.color.primaryTextOnDark;
        ThemeColorUtils.setMenuItemIconAndTooltip(menu, R.id.action_details_acknowledge_all,
            IconDrawables.buildIcon(getContextSafe(),
                    "fonts/fontawesome_5_pro_solid.otf",
                AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
                R.string.fa_checkDouble,
                iconColor
            ),
            getString(acknowledgeAllSet ? R.string.action_unacknowledge_all : R.string.action_acknoledge_all)
        );
    }

    /**
     * A pinned group gets the regular-weight pin glyph and an "unpin" tooltip; an unpinned group
     * gets the solid glyph and a "pin" tooltip.
     */
    private void updatePinMenu(boolean isPinned) {
        ThemeColorUtils.setMenuItemIconAndTooltip(
            menu,
            R.id.action_details_pin,
            IconDrawables.buildIcon(
                    getContextSafe(),
                    isPinned ? "fonts/fontawesome_5_pro_regular.otf" : "fonts/fontawesome_5_pro_solid.otf",
                AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
                R.string.fa_pin,
                R.color.primaryTextOnDark
            ),
            getString(
                isPinned ?
                    R.string.action_unpin :
                    R.string.action_pin
            )
        );
    }

    /**
     * Also updates unreadMarked. A read group shows the eye-slash glyph with a "mark unread"
     * tooltip; an unread group shows the eye glyph with "mark read".
     */
    private void updateMarkReadMenu(boolean isRead) {
        unreadMarked = !isRead;
        ThemeColorUtils.setMenuItemIconAndTooltip(
                menu,
                R.id.action_details_mark_read,
                IconDrawables.buildIcon(
                        getContextSafe(),
                        "fonts/fontawesome_5_pro_solid.otf",
                        AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
                        isRead ? R.string.fa_eye_slash : R.string.fa_eye,
                        R.color.primaryTextOnDark
                ),
                getString(
                        isRead ?
                                R.string.action_mark_unread :
                                R.string.action_mark_read
                )
        );
    }

    /**
     * Selects the matching button and shows only the matching page; every other page is set to
     * GONE. A null tab deselects and hides them all. The Comments tab also animates the parent
     * scroll view. notifyMainActivity is called last so the contextual actions are queried again,
     * because the share action is hidden on the Comments tab.
     */
    private void setCurrentTab(@Nullable Tab currentTab) {
        this.currentTab = currentTab;
        for (Tab thisTab: Tab.values()) {

            boolean isSelectedTab = thisTab.equals(currentTab);

            setTabSelected(tabView(thisTab), isSelectedTab);
            pageView(thisTab).setVisibility(isSelectedTab ? View.VISIBLE : View.GONE);
        }
        if (currentTab != null && currentTab.equals(Tab.COMMENTS)) {
            View scrollView = binding.groupParentScrollView;
            // Scrolls toward the bottom over 1000 ms, using the scroll view's measured height as
            // the target scrollY.
            ObjectAnimator scrollAnim = ObjectAnimator.ofInt(scrollView, "scrollY",scrollView.getMeasuredHeight());
            scrollAnim.setDuration(1000);
            scrollAnim.start();
        }
        notifyMainActivity();
    }

    private void setTabClickListeners() {
        for (Tab thisTab: Tab.values()) {
            // Each lambda captures its own loop value, so every button opens its own tab.
            tabView(thisTab).setOnClickListener((v) -> onTabClicked(thisTab, v));
        }
    }

    /**
     * Same flow as showAcknowledgeAllError, but for pinning: the overlay glyph weight follows the
     * requested direction, and every event id of the loaded group is sent.
     */
    private void showPinError(boolean toPin) {
        IncidentGroupItem group = groupState.getGroupValue();
        if (group == null) return;
        new StringBuilder().append("Setting incident group pinned to: ").append(toPin);
        AnimatedOverlayDialog.OverlayCallback fail = AnimatedOverlayDialog.showWithFont(
            requireActivity(),
            getString(R.string.fa_pin),
                toPin ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf",
            getString(toPin ?  R.string.incident_group_pin_fail_title : R.string.incident_group_unpin_fail_title),
            getString(R.string.incident_group_pin_unpin_fail_info)
        );

        pinEvents(toPin, groupState.getGroupValue().getEventUuids(), fail.asCallback());
    }

    /**
     * force is passed straight to the view model's fetch. The attached callback acts only on
     * errors.
     */
    private void refreshEvents(boolean force) {
        IncidentGroupViewModel vm = groupState;
        vm.fetchFilteredEvents( requireContext(), force)
                .addListener(eventsCallback());
    }

    /**
     * Uses requireContext, so callers must make sure the fragment is still attached.
     */
    private void refreshGroup() {
        IncidentGroupViewModel vm = groupState;
        vm.refreshGroupData(requireContext())
                .addListener(groupCallback());
    }

    /**
     * Without a group, all three items fall back to their unpinned, unacknowledged and unread
     * look.
     */
    private void updateMenus() {
        if (menu == null) return;
        IncidentGroupItem group = groupState.getGroupValue();
        if (group == null) {
            updatePinMenu(false);
            updateAcknowledgeAllMenu(false);
            updateMarkReadMenu(false);
            return;
        }
        updatePinMenu(groupState.getGroupValue().isPinned());
        updateAcknowledgeAllMenu(groupState.getGroupValue().isAcknowledged());
        updateMarkReadMenu(groupState.getGroupValue().getMetadata().isRead());
    }

    @Override
    public void clearFilter() {
    }

    /**
     * Updates in the INCIDENTS category reload both the group and its events, without forcing. The
     * comments fragment receives every update's filters, whatever the category.
     */
    @Override
    protected void applyUpdate(UpdateSource updateSource, FilterCategory... updateFilters) {
        if (FilterCategory.matchesAny(FilterCategory.INCIDENTS, updateFilters)) {
            refreshGroup();
            refreshEvents(false);
        }
        if (commentsFragment != null) {
            commentsFragment.filterBy(updateFilters);
        }
    }

    @NotNull
    @Override
    public List<NavbarFragment.ContextualAction> getContextualActions() {
        // The share button state is read from shareInProgress when the list is built.
        // notifyMainActivity makes the activity call this method again, so toggling the flag
        // updates the button.
        List<NavbarFragment.ContextualAction> actions = new ArrayList<>();

        // The Comments tab has no contextual actions.
        if (currentTab.equals(Tab.COMMENTS)) return new ArrayList<>();
        actions.add(new NavbarFragment.BaseContextualAction(R.string.fa_share, R.string.action_share, shareInProgress, NavbarFragment.ContextualAction.ButtonStyle.SECONDARY) {
            @Override
            public void onClick(@NotNull Context ctx) {
                if (groupState == null) return;
                shareInProgress = true;
                notifyMainActivity();
                // Builds the share link from the configured base URL and the group id.
                Intent intent = AppLinkTarget.createShareIntent(getResources(), GlobalAppState.getInstance().getBaseUrl(), groupState.getGroupId());
                if (intent == null) {
                    Logger.verbose("Failed to create aia share intent");
                    return;
                }

                getContext().startActivity(intent);
                // Clear the share progress shortly after launching the share intent
                MainThread.postDelayed(this::clearShareProgress, 500);

            }

            private void clearShareProgress() {
                shareInProgress = false;
                notifyMainActivity();
            }
        });
        return actions;
    }

    /**
     * Returns the group's threat score, or 0 when the view model or its score is missing. The
     * device rows also use this value as their threat score.
     */
    @Override
    public float getGradientRatio() {
        return groupState != null && groupState.getGroupThreatScore() != null ? groupState.getGroupThreatScore() : 0;
    }

    /**
     * Replaces the adapter items, derives the highlighted attack-chain phases from the same list,
     * then hides the loader that onLoadingChanged showed.
     */
    protected void showEvents(List<IncidentEvent> events) {
        eventAdapter.setItems(events);
        binding.attackChain.setActivePhases(
            new IncidentEventList(events).getActiveLinks()
        );
        binding.incidentEventsLoader.setLoading(false);
    }

    /**
     * Renders the header, summary, device sections and menus from one group. Calls with immediate
     * false are dropped while the fragment is inactive; onViewCreated passes true so a cached
     * group is drawn right away.
     */
    protected void showGroup(IncidentGroupItem group, boolean immediate) {
        if (group == null) return;
        if (!isActive() && !immediate) return;

        // Only the first accepted call schedules the background update that marks the group
        // locally. firstLoad is cleared right after, whether or not that branch ran.
        if (firstLoad) {
            BackgroundExecutor.get().execute(() -> markGroupAcknowledged(group));
        }
        firstLoad = false;

        if (commentsFragment == null) {
            commentsFragment = IncidentCommentsFragment.newInstance(group.getEventUuids());
        }

        // The comments fragment is placed into its frame again on every call, with a fade
        // transition.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().replace(binding.commentsPageFrame.getId(), commentsFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();

        binding.commentsPageContainer.setLoading(false);

        binding.groupDetailsTitle.setText(group.getTitle(requireContext()));
        Date date = new Date(group.getIncidentGroup().getEndTimeMillis());
        // The title is dimmed for acknowledged groups.
        binding.groupDetailsTitle.setTextColor(group.isAcknowledged() ?
                getResources().getColor(R.color.quaternaryTextOnDark, null) :
                getResources().getColor(R.color.primaryTextOnDark)
        );

        DeviceSummary primaryDevice = group.getPrimaryDevice();
        // With one device or none, the indicator shows the primary device's type label when there
        // is one; otherwise it shows a warning-triangle glyph.
        if (primaryDevice != null && group.getDevices().size() <= 1) {
            binding.threatIndicatorLayout.threatIndicator.setIconText(primaryDevice.typeLabel);
        } else {
            binding.threatIndicatorLayout.threatIndicator.setIconText(getString(R.string.fa_icon_exclamationTriangle));
        }
        binding.threatIndicatorLayout.threatIndicator.setAcknowledgedStyle(group.isAcknowledged());
        binding.groupTimestamp.setText(
            dateFormatter().format(date)
        );
        binding.groupHeaderView.setLoading(false);

        binding.summaryText.setText(HtmlMarkup.toSpanned(requireContext(),
            buildSummary(requireContext() , group.getIncidentGroup().getEarliestStartTimeOfGroupOrEvents() , group.getDevices())
        ));

        // Build up a list of sections
        List<Object> sections = new ArrayList<>();
        // a copy: the initial device is removed from it below, and the group is shown again as it is
        List<DeviceSummary> devices = new ArrayList<>(group.devices);
        // Example: devices [A, B, C] with primary B gives sections: initial label, B, others
        // label, A, C. With no primary, A becomes the initial device. With a single device, only
        // the initial label and that device are added.
        if (devices.size() > 0) {
            // Label for the initial device group
            sections.add(Stringifiable.fromResource(R.string.incident_device_initial_label));

            DeviceSummary initialDevice = group.getPrimaryDevice() == null ? devices.get(0) : group.getPrimaryDevice();
            sections.add(initialDevice);

            // Removes every entry that isSameDevice matches against the initial device, so
            // repeated entries of that device disappear too.
            devices.removeIf((device) -> isSameDevice(initialDevice, device));

            if (devices.size() > 0) {
                // Label for the other group
                sections.add(Stringifiable.fromResource(R.string.incident_device_others_label));
                sections.addAll(devices);
            }
        }

        deviceAdapter.setItems(sections);
        updateMenus();
        // Releases the enter transition postponed in onCreateView. If this is never reached, the
        // transition starts when the one-second timeout runs out.
        startPostponedEnterTransition();
    }

    /**
     * Read and cleared only in showGroup.
     */
    private boolean firstLoad = true;
    /**
     * Passed into the share action each time getContextualActions builds it.
     */
    private transient boolean shareInProgress = false;

    /**
     * Creates a new formatter on each call, using the locale from the current configuration, so no
     * SimpleDateFormat instance is ever shared. getContext must not be null when this is called.
     */
    private DateFormat dateFormatter() {
        return new SimpleDateFormat(
                "EEE d MMM yyyy HH:mm:ss",
                getContext().getResources().getConfiguration().locale
        );
    }

    /**
     * onSuccess does nothing with the list. Errors are posted to the main thread and shown as a
     * dialog that names the group id, unless the fragment is inactive or the error is a
     * SilentError.
     */
    private ResultCallback<List<IncidentEvent>> eventsCallback() {
        return new ResultCallback<List<IncidentEvent>>() {
            @Override public void onSuccess(List<IncidentEvent> result) {
                new StringBuilder().append("Found ").append(result.size()).append(" incident events within group!");
            }

            @Override public void onError(@NotNull ApiError error) {
                Context ctx = getContext();
                if (ctx != null)
                    new StringBuilder().append("FAILED to get incidents within group: ").append(error.getDisplayMessage(ctx));
                MainThread.post(() -> showError(error));
            }

            private void showError(ApiError error) {
                if (!isActive()) return;
                if (error instanceof SilentError) return;
                AlertUtils.showErrorDialogSimple(
                    requireActivity(),
                    getString(R.string.error_fetch_incidents_in_group_title),
                    getString(R.string.error_fetch_incidents_in_group_message, groupState.getGroupId())
                );
            }
        };
    }

    /**
     * Group failures are posted to the main thread. The dialog is skipped when the fragment is
     * inactive or the API runs on the demo connector.
     */
    private ResultCallback<IncidentGroupItem> groupCallback() {
        return new ResultCallback<IncidentGroupItem>() {

            @Override public void onSuccess(IncidentGroupItem group) {
            }

            @Override public void onError(@NotNull ApiError error) {
                MainThread.post(this::showError);
            }

            private void showError() {
                if (!isActive()) return;
                if (api.getConnectorType().equals(ConnectorType.DEMO)) return;
                AlertUtils.showErrorDialogSimple(
                    requireActivity(),
                    getString(R.string.error_fetch_incident_group_title),
                    getString(R.string.error_fetch_incident_group_message, groupState.getGroupId())
                );
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must come before obtainForGroup, because that call receives the injected
        // filters.
        super.onCreate(savedInstanceState);
        String groupId = requireArguments().getString("groupID");
        float groupScore = requireArguments().getFloat("groupThreat");
        InjectorHolder.getInjector().injectIncidentGroupFragment(this);
        groupState = IncidentGroupViewModel.obtainForGroup(requireActivity(), groupId , groupScore, filters);
        // Keyed by fragment class and group id, so each group keeps its own refresh state within
        // the activity.
        loadingState = SwipeRefreshViewModel.getForFragmentKeyed(requireActivity(), IncidentGroupFragment.class, groupId);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu2, MenuInflater inflater) {
        inflater.inflate(R.menu.incident_group_action_bar, menu2);
        // The menu is stored before updateMenus so the icons match a group that may already be
        // loaded.
        menu = menu2;
        updateMenus();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater , @Nullable ViewGroup container , @Nullable Bundle savedInstanceState) {
        // Sets up the view: threat indicator, swipe refresh, both lists, layout sizing, scroll
        // interception, observers and tabs. The group observer is registered last, after the tabs
        // and the postponed transition are in place.
        binding = FragmentIncidentGroupBinding.inflateWithParent(inflater, container, false);
        binding.threatIndicatorLayout.threatIndicator.setThreatColorScheme(ThemeColorUtils.ThreatColorScheme.INCIDENTS);
        binding.threatIndicatorLayout.threatIndicator.setThreatScore(groupState.getGroupThreatScore());
        // The transition name combines a fixed prefix with the group id, so each group's icon has
        // its own name.
        binding.threatIndicatorLayout.threatIndicator.setIconTransitionName("icon_transition" + groupState.getGroupId());

        // Both the refresh state and the live-data observers below are bound to the view
        // lifecycle, so they stop when the view is destroyed.
        loadingState.observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);
        binding.swipeRefresh.setOnRefreshListener(this::onRefreshRequested);

        binding.incidentEventsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.incidentDevicesList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.incidentEventsList.setAdapter(eventAdapter);
        binding.incidentDevicesList.setAdapter(deviceAdapter);

        ThemeColorUtils.setRecyclerViewTouchSlop(binding.incidentEventsList, 2.0f);

        // The layout manager was set just above, so this condition holds here; spacing is added
        // between event rows.
        if (binding.incidentEventsList.getLayoutManager() != null) {
            DividerItemDecoration verticalDecoration = new DividerItemDecoration(
                    requireContext(),
                    ((LinearLayoutManager) binding.incidentEventsList.getLayoutManager()).getOrientation()
            );
            binding.incidentEventsList.addItemDecoration(new SpacingItemDecoration());
        }

        binding.rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The root's current height, for example bottom 1800 and top 0 gives 1800, becomes
                // the exact size of the details container.
                int deltaY = bottom - top;
                int parentHeight = Math.abs(deltaY);
                binding.groupDetailsContainer.setExactSize(parentHeight);
            }
        });

        // Picks which inner view receives scroll gestures: the comments list on the Comments tab
        // once that fragment exists, the events scroller on Info, and otherwise the devices list.
        binding.groupParentScrollView.setTouchInterceptListener(new TouchInterceptableScrollView.ScrollInterceptHandler() {
            @Nullable
            @Override
            public View getTargetView() {
                if (commentsFragment != null && currentTab.equals(Tab.COMMENTS)) {
                    return commentsFragment.getScrollableView();
                }
                if (currentTab.equals(Tab.INFO)) {
                    return binding.incidentEventsScroller;
                }
                return binding.incidentDevicesList;
            }
        });

        groupState.getEventsLiveData().addObserverWithLifecycle(getViewLifecycleOwner(), this::onEventsChanged);
        groupState.getSearchQueryLiveData().addObserverWithLifecycle(getViewLifecycleOwner(), this::onLoadingChanged);

        binding.eventListSearch.setupWithListeners(getString(R.string.search_hint_incident_events), this::onSearchTextChanged, this::getScrollView);

        setTabClickListeners();
        setCurrentTab(currentTab);
        // Start the enter transition after at most one second
        postponeEnterTransition(1, TimeUnit.SECONDS);
        groupState.getGroupLiveData().addObserverWithLifecycle(getViewLifecycleOwner(), this::onGroupChanged);
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // With no group loaded, every item is consumed and nothing happens.
        IncidentGroupItem group = groupState.getGroupValue();

        if (group == null) return true;

        switch(itemId) {
            case R.id.action_details_acknowledge_all:
                // The direction comes from acknowledgeAllSet and the pin direction from the group
                // itself, while the read direction comes from unreadMarked.
                confirmAcknowledgeAll(!acknowledgeAllSet);
                return true;
            case R.id.action_details_pin:
                confirmPin(!group.isPinned());
                return true;
            case R.id.action_details_mark_read:
                // After showing the dialog this case continues into default and returns the result
                // of the superclass call.
                confirmMarkRead(unreadMarked);
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view , @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // read once: the reload below can store the group before the events are chosen
        IncidentGroupItem cachedGroup = groupState.getGroupValue();
        if (cachedGroup != null) {
            // Draws the cached group at once, bypassing the isActive check, before the reload
            // below.
            showGroup(cachedGroup, true);
        }
        refreshGroup();
        if (cachedGroup != null) {
            // A cached group means its events are already in the view model; otherwise the events
            // are fetched with force.
            showEvents(groupState.getEvents());
        } else {
            refreshEvents(true);
        }
    }

    /**
     * The refresh indicator is cleared when refreshRequest completes, in onRefreshDone, which
     * SuccessCallback.wrap also calls after an error.
     */
    protected void onRefreshRequested() {
        if (!isActive()) return;
        loadingState.setRefreshing(true);

        // Starts the combined load, which returns separate group, events and overall refresh
        // requests, each given its own listener.
        IncidentGroupViewModel.GroupRequests req = groupState.loadGroupAndEvents(requireContext());
        req.groupRequest.addListener(groupCallback());
        req.eventsRequest.addListener(eventsCallback());
        req.refreshRequest.addListener(SuccessCallback.wrap(this::onRefreshDone));

        // Tell the comments fragment to reload as well
        if (commentsFragment != null) {
            commentsFragment.reloadComments();
        }
    }

    /**
     * Opens the pager at the event's position in the view model's list of incident ids. An id that
     * is not in the list gives -1 and nothing opens, and nothing opens either outside
     * MainActivity.
     */
    private void openEvent(IncidentEvent ev, View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            int index =
                    Arrays.asList(groupState.toEventList().getIncidentIDs())
                            .indexOf(ev.id);
            if (index >= 0) {
                ((MainActivity) activity).navigateToFragment(
                    IncidentPagerFragment.newInstance(
                        groupState.getGroupId(),
                        groupState.getGroupThreatScore(),
                        index
                    )
                );
            }
        }
    }

    /**
     * Decides which rows showGroup removes from the "others" section.
     */
    private static boolean isSameDevice(DeviceSummary fst, DeviceSummary snd) {
        return snd.deviceId == fst.deviceId;
    }

    /**
     * The parameter named deviceId is the whole summary; its id and score are passed to the
     * details fragment.
     */
    private void openDevice(DeviceSummary  deviceId, View view) {
        DeviceDetailsFragment details =
                DeviceDetailsFragment
                        .newInstance(deviceId.deviceId , deviceId.score);
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).navigateToFragmentAnimated(details, true);
        }
    }

    /**
     * Renders two row types: DeviceSummary items as alert cells and Stringifiable items as section
     * labels. It is built when the fragment is constructed and attached in onCreateView, and the
     * header text uses the no-devices string.
     */
    private final MultiTypeAdapter<Object> deviceAdapter = new MultiTypeAdapter.Builder<>()
            .setAnimateChanges(true)
            .setHeaderText(Stringifiable.fromResource(R.string.no_devices_in_incident_group))
            .registerBinding(
                    DeviceSummary.class,
                    IncidentDeviceListItemBinding.class,
                    new ViewBinder<IncidentDeviceListItemBinding , DeviceSummary>() {
                        // A single binder instance is shared by every device row.
                        private AlertCellBinder alertCellBinder = new AlertCellBinder(false);

                        @Override
                        public void bind(@NonNull IncidentDeviceListItemBinding binding , @Nullable DeviceSummary item) {
                            alertCellBinder.bind(binding.alertCell, item);

                            binding.alertCell.setThreatColorScheme(ThemeColorUtils.ThreatColorScheme.INCIDENTS);
                            // Every device row uses the group's threat score rather than a score
                            // of its own.
                            binding.alertCell.setThreatScore(getGradientRatio());

                            binding.alertCell.setCommentSectionEnabled(false, null);
                            binding.alertCell.setBadgeCountVisible(false);
                            binding.alertCell.setTimestampStripVisible(false);
                            binding.alertCell.setOnClickListener((v) -> openDevice(item, v));
                        }
                    }
            )
            .registerBinding(
                    Stringifiable.class,
                    IncidentDevicesListTextBinding.class,
                    new ViewBinder<IncidentDevicesListTextBinding , Stringifiable>() {
                        @Override
                        public void bind(@NonNull IncidentDevicesListTextBinding binding , @Nullable Stringifiable item) {
                            // Resolves the label resource against the row's own context at bind
                            // time.
                            binding.text.setText(item.getLocalizedString(binding.getRoot().getContext()));
                        }
                    }
            )
            .build();

    /**
     * Pins or unpins a single event. It returns without acting once the fragment has no activity.
     * The overlay's callback receives the request's outcome.
     */
    private void pinEvent(boolean isPinned, IncidentEvent eventValue) {
        FragmentActivity eventRequestActivity = getActivity();
        if (eventRequestActivity == null) return;

        Context ctx = getContext();
        AnimatedOverlayDialog.OverlayCallback fail = AnimatedOverlayDialog.showWithFont(
            eventRequestActivity,
            ctx.getString(R.string.fa_pin),
            isPinned ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf",
            ctx.getString(R.string.zalvonor_failPinIncidentEvent_title),
            ctx.getString(R.string.zalvonor_failPinIncidentEvent_desc)
        );
        pinEvents(isPinned, new String[]{ eventValue.id }, fail.asCallback());
    }

    /**
     * Renders event rows with a popup pin action, a time-range subtitle and a swipe button that
     * acknowledges the event.
     */
    private final MultiTypeAdapter<IncidentEvent> eventAdapter =
        new MultiTypeAdapter.Builder<IncidentEvent>()
                .setAnimateChanges(true)
                .setHeaderRes(R.string.no_incident_events)
                .registerBinding(
                        IncidentEvent.class,
                        IncidentEventSwipeListCellBinding.class,
                        new ViewBinder<IncidentEventSwipeListCellBinding , IncidentEvent>() {
                @Override
                public void bind(@NonNull IncidentEventSwipeListCellBinding binding , @Nullable IncidentEvent item) {
                    IncidentEventCell cell = binding.contentView;

                    // A null item blanks a recycled cell and installs no-op listeners in place of
                    // the ones from its earlier binding.
                    if (item == null) {
                        cell.setSubtitle("");
                        cell.setPrimaryTitle("");
                        cell.setThreatScore(0);
                        cell.setCheckbox(false, IncidentGroupFragment.this::ignoreClick);
                        cell.setOnClickListener(IncidentGroupFragment.this::ignoreTouch);
                        return;
                    }

                    List<PopupMenuHelper.PopupMenuItem> items = new ArrayList<>();
                    // The popup offers the opposite of the event's current pin state.
                    boolean pinning = !item.pinned;
                    items.add(new PopupMenuHelper.PopupMenuItem(
                        Stringifiable.fromResource(
                            pinning ? R.string.action_pin_incident_event : R.string.action_unpin_incident_event
                        ),
                        IconDrawables.drawableFactory(
                            pinning ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf",
                R.string.fa_pin),
                        () -> pinEvent(pinning, item)
                    ));
                    cell.setMoreActionsMenu(items);
                    cell.setPinned(item.pinned);
                    cell.setThreatScore(item.getGroupScore());
                    cell.setPrimaryTitle(item.title);
                    cell.setUnreadIndicatorVisible(false);
                    cell.setShowStyledAsAcknowledged(item.acknowledged);

                    Long start = item.getLowestTimestamp();
                    Long end = item.getEndTimestamp();
                    // Both ends are needed for a range; if either is missing, the subtitle says
                    // the time is unknown.
                    if (start != null && end != null) {
                        String startString = dateFormatter().format(start);
                        String endString = dateFormatter().format(end);

                        cell.setSubtitle(getString(R.string.timestampRange, startString, endString));
                    } else {
                        cell.setSubtitle(R.string.incident_timestamp_unknown);
                    }

                    // Incomplete events override whatever subtitle was set above with a "loading
                    // details" text.
                    if (item.isIncompleteData()) {
                        cell.setSubtitle(R.string.incident_event_loading_details);
                    }

                    cell.setOnClickListener((v) -> openEvent(item, v));

                    binding.menuViewRight.swipeCellRightBtn.setLabelAndColorResource(item.acknowledged ? R.string.action_unacknowledge : R.string.action_acknowledge, R.color.acknowledgeActionTextColor);
                    binding.menuViewRight.swipeCellRightBtn.setTextWithFontAsset(R.string.fa_icon_check_circle, 24, 24, R.color.acknowledgeActionTextColor, item.acknowledged ? "fonts/fontawesome_5_pro_regular.otf" : "fonts/fontawesome_5_pro_solid.otf");
                    binding.menuViewRight.swipeCellRightBtn.setProgressColorResource(R.color.acknowledgeActionTextColor);

                    // The acknowledged state sets the label, the glyph weight and the background
                    // color of the swipe button.
                    if (item.acknowledged) {
                        binding.menuViewRight.swipeCellRightContainer.setBackgroundColor(getResources().getColor(R.color.tertiaryTextOnDark, null));
                    } else {
                        binding.menuViewRight.swipeCellRightContainer.setBackgroundColor(getResources().getColor(R.color.colorAccent, null));
                    }

                    binding.menuViewRight.swipeCellRightContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            binding.menuViewRight.swipeCellRightBtn.showProgress();

                            // Requests the opposite of the event's acknowledged state. wrap calls
                            // resetLater after success and after an error alike, so the progress
                            // always ends and the menu closes 500 ms later.
                            acknowledgeEvents(item.acknowledged == false, new String[]{ item.id }, SuccessCallback.wrap(this::resetLater));
                        }

                        private void resetLater(Void v) {
                            MainThread.postDelayed(this::reset, 500);
                        }

                        private void reset() {
                            binding.menuViewRight.swipeCellRightBtn.updateVisibility();
                            binding.swipeLayout.smoothCloseMenu();
                        }
                    });
                }})
            .build();

    /**
     * Null until showGroup has run at least once.
     */
    @Nullable
    public IncidentCommentsFragment getCommentsFragment() {
        return commentsFragment;
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public String getName() {
        // Unique for each group id in the arguments.
        return "INCIDENT_GROUP_FRAG" +
                requireArguments().getString("groupID");
    }

    @Override
    public void onQueryTextChange(String newText) {

    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.AI_ANALYSTS;
    }

    @StringRes
    @Override
    public int getTitleResId() {
        return R.string.incident_group_title;
    }

    @Override
    public boolean hasSubNavigation() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public View getBackgroundView() {
        // Null before the view has been created.
        return binding == null ? null : binding.coloredGradientBackground;
    }

    @Override
    public ThemeColorUtils.ThreatColorScheme getThemeVariant() {
        return ThemeColorUtils.ThreatColorScheme.INCIDENTS;
    }

    public void showTips() {
        TipsManager.showTips(getView(), TipsManager.Tip.INCIDENT_GROUP_TIPS);
    }

    /**
     * Confirming forwards straight to the request in showAcknowledgeAllError; the context and
     * dialog arguments are not used.
     */
    private void onAcknowledgeAllConfirmed(boolean acknowledged, Context context, View dialog) {
        showAcknowledgeAllError(acknowledged);
    }

    /**
     * Same forwarding, for pinning.
     */
    private void onPinConfirmed(boolean willBePinned, Context ctx, View dialog) {
        showPinError(willBePinned);
    }

    /**
     * A null context skips the refresh; the returned request has no listener attached.
     */
    private void refreshGroupInBackground(Context context) {
        if (context != null) {
            groupState.refreshGroupData(context);
        }
    }

    /**
     * Moves the local database write off the main thread.
     */
    private void onMarkReadConfirmed(boolean toAcknowledge, Context ctx, View dialog) {
        BackgroundExecutor.get().execute(() -> applyAcknowledgeAll(toAcknowledge, ctx));
    }

    /**
     * Stops the swipe indicator started in onRefreshRequested.
     */
    private void onRefreshDone(Void v) {
        loadingState.setRefreshing(false);
    }

    private void onEventsChanged(List<IncidentEvent> incidentEvents) {
        // Defers rendering to a later main-thread turn.
        MainThread.post(()-> showEventsLater(incidentEvents));
    }

    private void showEventsLater(List<IncidentEvent> incidentEvents) {
        showEvents(incidentEvents);
    }

    private void setTabSelected(TabItemView view, boolean isOpen) {
        view.setSelection(isOpen);
    }

    private TouchInterceptableScrollView getScrollView() {
        return binding.groupParentScrollView;
    }

    private void onTabClicked(Tab tab, View view) {
        setCurrentTab(tab);
    }

    private void onGroupChanged(IncidentGroupItem incidentGroup) {
        // showGroupLater passes immediate false, so a change that arrives while the fragment is
        // inactive is dropped.
        MainThread.post(()-> showGroupLater(incidentGroup));
    }

    private void showGroupLater(IncidentGroupItem incidentGroup) {
        showGroup(incidentGroup, false);
    }

    /**
     * No-op listeners used for blank rows.
     */
    private void ignoreClick(View v) {
    }

    private void ignoreTouch(View v) {
    }

    /**
     * Sends the pin change for the given event ids. On success, on the main thread, it updates the
     * repository, reloads the group and then reports onSuccess and re-applies the INCIDENTS filter
     * through api. On failure it logs and forwards the error. The callback may be null.
     */
    private void pinEvents(boolean willBePinned, String[] eventValue, @Nullable ResultCallback<Void> onFailureCallback) {
        api.getMessageManager().setEmailsFlagged(willBePinned, eventValue, new ApiCallback<BaseSuccess>() {
            @Override
            public void onSuccess(BaseSuccess value) {
                MainThread.post(()-> updatePinStatus(eventValue, willBePinned, onFailureCallback));
            }

            @Override
            public void onError(ApiError error) {
                MainThread.post(() -> reportPinError(onFailureCallback, error));
            }

            private void updatePinStatus(String[] eventValue, boolean willBePinned, ResultCallback<Void> onFailureCallback) {
                // Passes null for the acknowledged argument together with the new pinned value.
                // The completion applies the INCIDENTS filter through the fragment.
                IncidentRepository.updateIncidentStatus(eventValue, null, willBePinned, ()-> notifyIncidentsChanged());
                groupState.loadGroupData(getContext())
                    .addListener(SuccessCallback.wrap(v -> onPinStatusRefreshed(onFailureCallback, v)));
            }

            // Reports only to the supplied callback; unlike acknowledgeEvents, no error dialog is
            // shown here.
            private static void reportPinError(ResultCallback<Void> onFailureCallback, ApiError error) {
                Logger.verbose("Failed to pin incident event");
                if (onFailureCallback != null)
                    onFailureCallback.onError(error);
            }

            private void notifyIncidentsChanged() {
                applyFilter(null, FilterCategory.INCIDENTS);
            }

            private void onPinStatusRefreshed(ResultCallback<Void> onFailureCallback, IncidentGroupItem v) {
                MainThread.post(()-> {
                    if (onFailureCallback != null) onFailureCallback.onSuccess(null);
                });
                api.applyFilter(null, FilterCategory.INCIDENTS);
            }
        });
    }

    /**
     * Sends the acknowledge change for the given ids. On success, the repository update and the
     * group reload start directly in the API callback; the events refresh and the callback's
     * onSuccess are then posted to the main thread. Failures show an error dialog.
     */
    private void acknowledgeEvents(boolean toAcknowledge, String[] eventValue, @Nullable ResultCallback<Void> onFailureCallback) {
        api.getMessageManager().setEmailsRead(toAcknowledge, eventValue, new ApiCallback<BaseSuccess>() {
            @Override
            public void onSuccess(BaseSuccess value) {
                // Passes the new acknowledged value with null for pinned and for the completion.
                IncidentRepository.updateIncidentStatus(eventValue, toAcknowledge, null, null);
                groupState.loadGroupData(getContext())
                    .addListener(SuccessCallback.wrap(v -> onAcknowledgeStatusRefreshed(onFailureCallback, v)));
            }

            @Override
            public void onError(ApiError error) {
                Logger.verbose("Failed to apply acknowledge change for incidents");
                error.toString();
                MainThread.post(() -> reportError(onFailureCallback, error));
            }

            private void reportError(ResultCallback<Void> onFailureCallback, ApiError error) {
                if (onFailureCallback != null) onFailureCallback.onError(error);
                // requireActivity below would throw once the fragment is detached, so the dialog
                // is skipped in that case.
                if (getActivity() == null) return;

                AlertUtils.showErrorDialogSimple(
                        requireActivity(),
                        getString(R.string.zalvonor_failAcknowledgeEvent_title),
                        getString(R.string.zalvonor_failAcknowledgeEvent_desc)
                );
            }

            private void onAcknowledgeStatusRefreshed(ResultCallback<Void> onFailureCallback, IncidentGroupItem group) {
                 MainThread.post (() -> {
                     // Reloads the events so the rows pick up their new acknowledged state.
                     refreshEvents(false);

                     if (onFailureCallback != null) {
                         onFailureCallback.onSuccess(null);
                     }
                 });
                api.applyFilter(null, FilterCategory.INCIDENTS);
            }
        });
    }

}
