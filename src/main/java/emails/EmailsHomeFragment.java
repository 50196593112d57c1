/*
 * Hosts two child pages, the dashboard summary and the email search, behind two tabs. It swaps
 * them in one child container with directional or fade animations and keeps each child's saved
 * state across swaps and recreation. The selected page lives in a PageSelectionViewModel created
 * from the activity. Tab clicks write to it through navigateToPage. One observer posts switchPage
 * to the main thread, and another re-highlights the tabs. switchPageInternal saves the child
 * states first, then creates each child lazily from its last saved state and skips the transaction
 * when the target is already showing. Pull-to-refresh merges the refresh results of the children
 * created so far and stops the spinner when they complete.
 */
package emails;

import ui.UpdateSource;
import callbacks.CompletionCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.databinding.EmailsHomeBinding;
import app.emails.viewmodel.PageSelectionViewModel;
import app.ui.fragments.BaseUpdatableFragment;
import app.ui.fragments.SwipeRefreshViewModel;
import app.ui.fragments.ToolbarGradientFragment;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.main.emails.EmailsDashboardFragment;
import com.zallenia.zallenia.ui.views.TabItemView;

import data.fetch.CombinedResult;

import java.util.List;
import java.util.Objects;

import threading.MainThread;

import org.jetbrains.annotations.NotNull;

import ui.FilterCategory;

public class EmailsHomeFragment extends ToolbarGradientFragment {

    // UI
    private EmailsHomeBinding binding;
    // Page selection helper
    private PageSelectionViewModel pageNavigator;
    // Refresh helper
    private SwipeRefreshViewModel refreshController;

    // State
    @Nullable
    private BaseUpdatableFragment currentFragment;
    /**
     * Holds the last state captured from the search child. It is reapplied when a new search child
     * is created and is written into the outgoing bundle.
     */
    @Nullable
    private SavedState searchSavedState            = null;
    /**
     * The dashboard counterpart of searchSavedState, used the same way.
     */
    @Nullable
    private SavedState dashboardSavedState = null;

    // Fragments
    private EmailSearchFragment emailSearchFragment;
    /**
     * Both children are created lazily and kept for the life of this fragment, so switching back
     * reuses the same instance.
     */
    private EmailsDashboardFragment emailDashboardFragment;

    // Constants
    private final String searchStateKey = "EMAIL_SEARCH_PAGE_STATE";
    /**
     * Bundle keys under which the two saved child states are written and read back.
     */
    private final String dashboardStateKey = "EMAIL_DASHBOARD_PAGE_STATE";

    /**
     * Chooses the animation for a page swap. FADE applies when no page was showing before; the
     * slide directions depend on which page is entered.
     */
    protected enum SlideTransition {
        FADE,
        SLIDE_RIGHT_TO_LEFT,
        SLIDE_LEFT_TO_RIGHT,
    }

    private void selectPage(EmailPageType page) {
        clearTabSelection();
        tabViewFor(page).setSelection(true);
    }

    /**
     * Only keys present in the bundle replace the fields, so a missing key keeps any state already
     * held.
     */
    private void restoreState(final Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            if (savedInstanceState.containsKey(searchStateKey)) {
                searchSavedState = savedInstanceState.getParcelable(searchStateKey);
            }

            if(savedInstanceState.containsKey(dashboardStateKey)) {
                dashboardSavedState = savedInstanceState.getParcelable(dashboardStateKey);
            }
        }
    }

    /**
     * The combined results are ignored; completion only turns the refresh spinner off.
     */
    private void onRefreshComplete(List<Void> t) {
        refreshController.setRefreshing(false);
    }

    private void onPageChanged(EmailPageType page) {
        clearTabSelection();
        selectPage(page);
    }

    /**
     * The order is required. Child states are saved before any replace, because a replaced child
     * leaves the child manager and saveChildStates would then skip it.
     */
    private void switchPageInternal(@NonNull EmailPageType page) {
        new StringBuilder().append("Switching to page internal: ").append(page.name());

        MainThread.assertMainThread();
        final FragmentManager childFragmentManager = getChildFragmentManager();
        saveChildStates();

        // The defaults cover the first page shown after the view is created: commit, with the fade
        // animation.
        boolean commit = true;
        BaseUpdatableFragment frag = null;
        String tag = "";
        SlideTransition slideTransition = SlideTransition.FADE;

        switch (page) {
            case SUMMARY:
                if(emailDashboardFragment == null) {
                    emailDashboardFragment  = EmailsDashboardFragment.newInstance();
                    emailDashboardFragment.setInitialSavedState(dashboardSavedState);
                }
                // When the target is the same instance already showing, nothing is committed and
                // no state changes.
                if(Objects.equals(currentFragment, emailDashboardFragment)) {
                    commit = false;
                } else {
                    // Entering the dashboard from another page slides right to left. Entering
                    // search slides left to right. Example: EMAILS to SUMMARY slides right to
                    // left, while SUMMARY as the first page fades.
                    if(currentFragment != null) slideTransition = SlideTransition.SLIDE_RIGHT_TO_LEFT;
                    frag = currentFragment = emailDashboardFragment;
                    tag = "emailSummaryTag";
                }
                break;
            case EMAILS:
                if(emailSearchFragment == null) {
                    emailSearchFragment = EmailSearchFragment.newInstance();
                    emailSearchFragment.setInitialSavedState(searchSavedState);
                }
                if(Objects.equals(currentFragment, emailSearchFragment)) {
                    commit = false;
                } else {
                    if(currentFragment != null) slideTransition = SlideTransition.SLIDE_LEFT_TO_RIGHT;
                    frag = currentFragment = emailSearchFragment;
                    tag = "emailSearchTag";
                }
                break;
            // Any other page value leaves the content unchanged.
            default:
                commit = false;
                break;
        }

        if(commit) {
            FragmentTransaction transaction = childFragmentManager
                    .beginTransaction();
            // The four animations are enter, exit, pop enter and pop exit. The pop pair is the
            // reverse of the forward pair.
            if(slideTransition.equals(SlideTransition.SLIDE_LEFT_TO_RIGHT)) {
                transaction.setCustomAnimations(
                        R.anim.enter_from_left,
                        R.anim.exit_to_right,
                        R.anim.enter_from_right ,
                        R.anim.exit_to_left
                );
            } else if(slideTransition.equals(SlideTransition.SLIDE_RIGHT_TO_LEFT)) {
                transaction.setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left ,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                );
            }

            transaction
                    .replace(R.id.emails_content, frag, tag);

            // The fade transition is used only when neither slide was chosen.
            if(slideTransition.equals(SlideTransition.FADE)) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            }

            transaction.commit();

            new StringBuilder().append("Committed transaction to switch to frag: ").append(currentFragment);
        }
    }

    /**
     * Only the two known page types have tabs. Any other value throws.
     */
    private TabItemView tabViewFor(EmailPageType page) {
        switch (page) {
            case SUMMARY:
                return binding.dashboardTab;
            case EMAILS:
                return binding.emailsTab;
            default:
                throw new IllegalArgumentException();
        }
    }

    private void bindListeners() {
        binding.emailsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPage(EmailPageType.EMAILS);
            }
        });

        binding.dashboardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPage(EmailPageType.SUMMARY);
            }
        });

        // Tab highlighting follows the view model. A tap changes the highlight only after
        // navigateToPage has updated the selection.
        pageNavigator
                .getPageSelectionLiveData()
                .sendUpdateThenObserveWithLifecycle(
                        getViewLifecycleOwner(),
                        this::onPageChanged
                );
    }

    /**
     * Deselects the tab of every page type so that selectPage leaves just its own tab highlighted.
     */
    private void clearTabSelection() {
        for (EmailPageType page : EmailPageType.values()) {
            tabViewFor(page)
                    .setSelection(false);
        }
    }

    /**
     * An empty arguments bundle is attached.
     */
    public static EmailsHomeFragment newInstance() {
        EmailsHomeFragment fragment = new EmailsHomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public EmailsHomeFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // State is restored both here and in onCreate, from the same bundle.
        restoreState(savedInstanceState);
        binding = EmailsHomeBinding.inflate(inflater, container, false);

        pageNavigator =
                PageSelectionViewModel
                        .create(requireActivity());

        // Bind the refresh controller to the swipe refresh layout.
        refreshController =
                SwipeRefreshViewModel
                        .getForFragmentKeyed(
                                requireActivity(),
                                EmailsHomeFragment.class,
                                null
                        );

        refreshController
                .observeRefresh(
                        getViewLifecycleOwner(),
                        binding.swipeRefresh
                );

        binding.swipeRefresh
                .setOnRefreshListener(
                        this::onRefresh
                );

        // Selection changes are posted to the main thread, not applied inside the observer
        // callback.
        pageNavigator
                .getPageSelectionLiveData()
                .addObserverWithLifecycle(
                        getViewLifecycleOwner(),
                        this::onPageSelectedAsync
                );

        // Clear the current page fragment.
        currentFragment = null;
        // Switch to the currently selected page.
        switchPageInternal(pageNavigator.getPageSelection());
        // Bind listeners for ui.
        bindListeners();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Child states are captured while the children are still in the child manager, so a later
        // recreation can restore them.
        saveChildStates();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Fresh child states are taken first. Only non-null states are written, so a page never
        // created adds no key.
        saveChildStates();

        if(searchSavedState != null) {
            outState.putParcelable(searchStateKey, searchSavedState);
        }

        if(dashboardSavedState != null) {
            outState.putParcelable(dashboardStateKey, dashboardSavedState);
        }
    }

    /**
     * saveFragmentInstanceState needs a fragment that belongs to this child manager. The contains
     * check skips a child that was created but is not currently added.
     */
    private void saveChildStates() {
        // Store fragment state
        if(emailSearchFragment != null && getChildFragmentManager().getFragments().contains(emailSearchFragment)) {
            searchSavedState = getChildFragmentManager().saveFragmentInstanceState(emailSearchFragment);
        }

        if(emailDashboardFragment != null && getChildFragmentManager().getFragments().contains(emailDashboardFragment)) {
            dashboardSavedState = getChildFragmentManager().saveFragmentInstanceState(emailDashboardFragment);
        }
    }

    /**
     * This only updates the shared selection. The actual swap happens later through the posted
     * observer.
     */
    public void navigateToPage(@NonNull EmailPageType page) {
        new StringBuilder().append("Nav to page: ").append(page.name());
        pageNavigator.setPageSelection(page);
    }

    /**
     * These overrides fix the fragment's fixed traits: no update handling, navbar hidden, not
     * selectable, search disabled, and no filter to clear.
     */
    @Override
    protected void applyUpdate(UpdateSource updateCategory, FilterCategory... ignoredCategories) {
    }

    @Override
    public boolean shouldShowNavbar() {
        return false;
    }

    @Override
    public String getName() {
        return "emails_home";
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.EMAILS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_emails;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void clearFilter() {
        return;
    }

    /**
     * Both gradient colors are the same background color, so the header shows as a single solid
     * color.
     */
    @Override
    protected int getPrimaryColor() {
        return requireContext().getColor(R.color.colorPrimaryBackground);
    }

    @Override
    protected int getSecondaryColor() {
        return requireContext().getColor(R.color.colorPrimaryBackground);
    }

    @Override
    public View getBackgroundView() {
        // Returns null before onCreateView has inflated the binding.
        return binding == null ? null : binding.gradientBgHeader;
    }

    @Override
    public void onQueryTextChange(String newText) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onPageSelectedAsync(EmailPageType emailPageType) {
        MainThread.post(() -> switchPage(emailPageType));
    }

    /**
     * The spinner is turned on first. Only children created so far add a refresh source, so a page
     * never opened is not refreshed.
     */
    public void onRefresh() {
        refreshController.setRefreshing(true);
        CombinedResult<Void> combined = new CombinedResult<>();

        if (emailSearchFragment != null) {
            combined.addValueSource(emailSearchFragment.refreshFilters());
        }
        if (emailDashboardFragment != null) {
            combined.addValueSource(emailDashboardFragment.refreshSummary());
        }

        // Sealing happens once every existing source has been added, before the completion
        // listener is registered.
        combined.seal();

        combined.addListener(
                CompletionCallback.wrap(
                        this::onRefreshComplete
                )
        );
    }

    private void switchPage(EmailPageType emailPageType) {
        switchPageInternal(emailPageType);
    }
}
