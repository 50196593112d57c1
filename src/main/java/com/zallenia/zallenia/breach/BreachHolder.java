/*
 * Shows a swipeable pager of breach details, one BreachDetailsFragment per id, and keeps the
 * toolbar's comments, pin and read items in step with the breach on screen. The id and
 * threat-score arrays are indexed together by currentPosition, so they must have equal length and
 * currentPosition must be a valid index. Database work such as marking read, pinning, counting
 * comments and loading the breach runs on BackgroundExecutor, and results return through
 * MainThread.post before the menu is touched. The first visit to a page marks that breach read,
 * and a confirmed pin or read change shows an overlay and then refilters models and devices.
 */
package com.zallenia.zallenia.breach;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.comments.BreachCommentsFragment;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.dialogs.SimpleDialog;
import com.zallenia.zallenia.ui.views.FixedMaxWidthExpandingLinearLayout;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.TipsManager;
import com.google.android.material.tabs.TabLayout;

import app.solriria.BreachManager;

import app.icons.IconDrawables;

import app.ui.fragments.ThemedGradientFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import solriria.BreachStore;

import ui.FilterCategory;
import ui.UpdateSource;

import app.comments.BreachCommentDao;

import threading.MainThread;

import executors.BackgroundExecutor;

import app.state.GlobalAppState;
import app.cyrolia.ConnectorType;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment that allows to manipulate between several breaches, given a list of them, through a ViewPager.
 */
public class BreachHolder extends ThemedGradientFragment {
    /**
     * Parallel to threatScores: entry i of each array describes page i of the pager.
     */
    private long breachIds[];
    /**
     * Feeds each page and the gradient ratio. onBreachSelected can overwrite entries after
     * creation.
     */
    private float threatScores[];
    private BreachDetailsFragment.TitleDisplayType titleDisplayType;
    private boolean showAllGotoButtons;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private BreachPagerAdapter pagerAdapter;
    /**
     * Index of the visible page in both arrays. onPageSelected updates it, and onSaveInstanceState
     * saves it.
     */
    private int currentPosition;

    /**
     * Null until onCreateOptionsMenu runs. refresh and the two menu updaters return early while it
     * is null.
     */
    private Menu menu;

    /**
     * Positions already shown. It is saved across recreation so that returning to a page does not
     * mark its breach read a second time.
     */
    private Set<Integer> openedPages = new HashSet<>();

    /**
     * Set from the connection type in loadCommentsPermission. It decides whether the comments item
     * is visible.
     */
    private boolean commentsEnabled = true;

    /**
     * Last value passed to updateReadMenu. The read action asks to confirm the opposite value.
     */
    private volatile boolean markUnread = true;
    BreachManager target;

    /**
     * Factory method
     */
    public static BreachHolder newInstance(long[] breachIds, float[] threatScores, int currentPosition, @NotNull BreachDetailsFragment.TitleDisplayType titleDisplayType, boolean showAllGotoButtons) {
        // The same keys are written by onSaveInstanceState, so onCreate can let saved values
        // override these arguments key by key.
        Bundle args = new Bundle();
        args.putLongArray(BREACHES_ID_LIST_STATE_BUNDLE_KEY, breachIds);
        args.putInt(BREACHES_CURRENT_POSITION_STATE_BUNDLE_KEY, currentPosition);
        args.putFloatArray(BREACHES_THREAT_SCORES_LIST_STATE_BUNDLE_KEY, threatScores);
        args.putSerializable(TITLE_DISPLAY_TYPE_BUNDLE_KEY, titleDisplayType);
        args.putBoolean(SHOW_ALL_GOTO_BUTTONS_KEY, showAllGotoButtons);

        BreachHolder fragment = new BreachHolder();
        fragment.setArguments(args);

        return fragment;
    }

    public static BreachHolder create(long[] breachIds, float[] threatScores, int currentPosition, @NotNull BreachDetailsFragment.TitleDisplayType titleDisplayType) {
        // Same as newInstance with the extra goto buttons turned off.
        return newInstance(breachIds, threatScores, currentPosition, titleDisplayType, false);
    }

    @Override
    public void onQueryTextChange(String query) {
    }

    @Override
    public void clearFilter() {
    }

    @Override
    public boolean hasSubNavigation() {
        return true;
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.ALERTS;
    }

    @Override
    public String getName() {
        return "BREACH_DETAILS_PAGER";
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public boolean isVisibleInNavigation() {
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved state mirrors the arguments plus the opened pages and the child fragment states,
        // so onCreate and onCreateView can rebuild exactly what was showing.
        super.onSaveInstanceState(outState);

        outState.putLongArray(BREACHES_ID_LIST_STATE_BUNDLE_KEY, breachIds);
        outState.putFloatArray(BREACHES_THREAT_SCORES_LIST_STATE_BUNDLE_KEY, threatScores);
        outState.putInt(BREACHES_CURRENT_POSITION_STATE_BUNDLE_KEY, currentPosition);
        // putIntegerArrayList needs an ArrayList, so the set is copied into one. Order does not
        // matter because it is read back into a set.
        outState.putIntegerArrayList(BREACH_PAGES_STATE_BUNDLE_KEY, new ArrayList<>(Arrays.asList(openedPages.toArray(new Integer[0]))));

        // The adapter exists only after onCreateView, so saving before the view is built skips the
        // page states.
        if (pagerAdapter != null) {
            outState.putParcelable(PAGER_FRAGMENT_STATES, pagerAdapter.saveState());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Does nothing until the options menu exists, because refresh checks for a null menu.
        refresh(breachIds[currentPosition]);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public float getGradientRatio() {
        // The visible page's threat score drives the gradient, so refreshColors after a page
        // change or score change picks up the new value.
        return threatScores[currentPosition];
    }

    @Override
    protected void applyUpdate(UpdateSource source, FilterCategory... tabs) {
        // Updates can arrive before the view exists. In that case there is no page to forward them
        // to.
        if (viewPager == null) return;
        int currentPage = viewPager.getCurrentItem();

        // Reloads the menu state first. The categories are then passed to the visible page, which
        // instantiateItem returns from the adapter, creating it if it is not yet present.
        refresh(getPbid());

        BreachDetailsFragment breachDetailsFragment = (BreachDetailsFragment) pagerAdapter.instantiateItem(viewPager, currentPage);

        breachDetailsFragment.filterBy(tabs);
    }

    public void onBreachSelected(long breachId, float threatScore) {

        // Every entry with a matching id is updated, so a duplicated id gets the new score at each
        // position.
        for (int i = 0; i < breachIds.length; i++) {

            if (breachIds[i] == breachId) {
                threatScores[i] = threatScore;
            }
        }

        refreshColors();
    }

    @Override
    @NotNull
    public List<ContextualAction> getContextualActions() {
        // Uses the visible page's own actions when it is a details fragment. Otherwise it supplies
        // one secondary action with an empty label whose click does nothing.
        Fragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof BreachDetailsFragment) {
            return ((BreachDetailsFragment) currentFragment).buildActions();
        }

        List<ContextualAction> actions = new ArrayList<>();

        actions.add(new BaseContextualAction(null, R.string.empty, true, ContextualAction.ButtonStyle.SECONDARY) {
            @Override
            public void onClick(@NotNull Context context) {
            }
        });

        return actions;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_breach_details;
    }

    @Override
    public View getBackgroundView() {
        return getTopContainer();
    }

    public View getTopContainer() {
        // Returns null before the adapter exists or when the current page is not a details
        // fragment.
        Fragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof BreachDetailsFragment) {
            return ((BreachDetailsFragment) currentFragment).topContainer;
        }

        return null;
    }

    /**
     * These keys are shared by the creation arguments and the saved instance state.
     */
    private final static String BREACH_PAGES_STATE_BUNDLE_KEY = "PAGES_OPENED";
    private final static String PAGER_FRAGMENT_STATES = "PAGER_FRAGMENT_STATES";
    private final static String BREACHES_ID_LIST_STATE_BUNDLE_KEY = "BREACHES_ID_LIST";
    private final static String BREACHES_THREAT_SCORES_LIST_STATE_BUNDLE_KEY = "BREACHES_THREAT_SCORES_LIST";
    private final static String BREACHES_CURRENT_POSITION_STATE_BUNDLE_KEY = "BREACHES_CURRENT_POSITION";
    private final static String TITLE_DISPLAY_TYPE_BUNDLE_KEY = "TITLE_DISPLAY_TYPE";
    private final static String SHOW_ALL_GOTO_BUTTONS_KEY = "SHOW_ALL_GOTO_BUTTONS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments give the starting values. Each key found in savedInstanceState then replaces
        // its value, so a recreated fragment resumes on the page and scores it last had.
        breachIds = requireArguments().getLongArray(BREACHES_ID_LIST_STATE_BUNDLE_KEY);
        threatScores = requireArguments().getFloatArray(BREACHES_THREAT_SCORES_LIST_STATE_BUNDLE_KEY);
        currentPosition = requireArguments().getInt(BREACHES_CURRENT_POSITION_STATE_BUNDLE_KEY);
        titleDisplayType = (BreachDetailsFragment.TitleDisplayType) requireArguments().getSerializable(TITLE_DISPLAY_TYPE_BUNDLE_KEY);
        showAllGotoButtons = requireArguments().getBoolean(SHOW_ALL_GOTO_BUTTONS_KEY);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(BREACHES_ID_LIST_STATE_BUNDLE_KEY)) {
                breachIds = savedInstanceState.getLongArray(BREACHES_ID_LIST_STATE_BUNDLE_KEY);
            }
            if (savedInstanceState.containsKey(BREACHES_THREAT_SCORES_LIST_STATE_BUNDLE_KEY)) {
                threatScores = savedInstanceState.getFloatArray(BREACHES_THREAT_SCORES_LIST_STATE_BUNDLE_KEY);
            }
            if (savedInstanceState.containsKey(BREACHES_CURRENT_POSITION_STATE_BUNDLE_KEY)) {
                currentPosition = savedInstanceState.getInt(BREACHES_CURRENT_POSITION_STATE_BUNDLE_KEY);
            }

            if (savedInstanceState.containsKey(BREACH_PAGES_STATE_BUNDLE_KEY)) {
                ArrayList<Integer> openedPagesIndices = savedInstanceState.getIntegerArrayList(BREACH_PAGES_STATE_BUNDLE_KEY);

                for (int index : openedPagesIndices) {
                    openedPages.add(index);
                }
            }
        }

        // Injection runs after all fields from arguments and saved state are set.
        InjectorHolder.getInjector().injectBreachHolder(this);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pager, container, false);

        FixedMaxWidthExpandingLinearLayout containerLayout = (FixedMaxWidthExpandingLinearLayout) rootView.findViewById(R.id.floatingTabIndicatorContainer);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.pager_indicator);

        pagerAdapter = new BreachPagerAdapter(getChildFragmentManager());

        // Page states must be restored before setAdapter, so the pager reuses the saved child
        // fragments instead of building fresh ones.
        if (savedInstanceState != null && savedInstanceState.containsKey(PAGER_FRAGMENT_STATES)) {
            pagerAdapter.restoreState(savedInstanceState.getParcelable(PAGER_FRAGMENT_STATES), null);
        }

        viewPager.setAdapter(pagerAdapter);
        // The page change listener is added only later, so this initial selection does not fire
        // onPageSelected. The first page is therefore recorded and acknowledged explicitly below.
        viewPager.setCurrentItem(currentPosition);

        final long breachId = getPbid();
        openedPages.add(currentPosition);

        // Runs on every view creation, including after recreation, and marks the initial breach
        // read whether or not it was already opened.
        BackgroundExecutor.get().execute(() -> acknowledgeBreach(breachId));

        // Lets the enter transition wait up to 500 ms for the pager content.
        postponeEnterTransition(500, TimeUnit.MILLISECONDS);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                final long breachId = getPbid();
                // Checked before the add below. For example, on a first swipe to position 2 the
                // set lacks 2, so the breach is marked read, while a later swipe back to 2 only
                // refreshes.
                final boolean isFirstOpenedPage = !openedPages.contains(position);
                openedPages.add(position);

                // The store write and the refresh run off the main thread. refresh itself hands
                // the menu reload to the executor again.
                BackgroundExecutor.get().execute(() -> {
                    if (isFirstOpenedPage) {
                        BreachStore.setReadAll(true, breachId);
                    }
                    refresh(breachId);
                });

                // The colors and the main activity are updated at once on the main thread, without
                // waiting for the background work.
                refreshColors();
                notifyMainActivity();
            }

        });

        tabLayout.setupWithViewPager(viewPager);

        // With zero or one breach there is nothing to switch between, so the tab indicator is
        // hidden.
        if (breachIds.length < 2) {
            tabLayout.setVisibility(View.GONE);
        }

        loadCommentsPermission();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops the BreachManager reference when the fragment is destroyed.
        target = null;
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
        inflater.inflate(R.menu.breach_details, optionsMenu);
        menu = optionsMenu;

        // Placeholder icons are shown until refresh loads the real pinned and read flags from the
        // store.
        updateReadMenu(true);

        updatePinMenu(false);

        ThemeColorUtils.setMenuItemIconOnly(optionsMenu, R.id.action_comments, IconDrawables.buildIcon(getContextSafe(), "fonts/fontawesome_5_pro_solid.otf", AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size), R.string.fa_message, R.color.primaryTextOnDark));

        // The menu now exists, so this refresh actually reaches the background load.
        refresh(breachIds[currentPosition]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_details_read:
                // Both toggles act on the fields last set by updateReadMenu and updatePinMenu,
                // which reflect the most recent menu refresh.
                confirmReadStatus(!markUnread);
                return true;
            case R.id.action_comments:
                openComments();
                return true;
            case R.id.action_details_pin:
                confirmPinChange(!pinned);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showTips() {
        TipsManager.showTips(getView(), TipsManager.Tip.BREACH_DETAILS_TIPS);
    }

    public void refresh(long breachId) {

        // Without a menu there is nothing to update, so no database work is started.
        if(menu == null) return;

        BackgroundExecutor.get().execute(() -> refreshBreachState(breachId));
    }

    private void openComments() {
        String breachIdString = String.valueOf(breachIds[currentPosition]);
        FragmentActivity activity = requireActivity();

        // Navigation goes through MainActivity. Hosted in any other activity, the action does
        // nothing.
        if (!(activity instanceof MainActivity)) {
            return;
        }

        ((MainActivity) activity).navigateToFragmentAnimated(BreachCommentsFragment.newInstance(breachIds[currentPosition]), true);
    }

    private void updateMenuState(long breachId, int cnt, boolean newPinned, boolean newUnread) {
        // Runs on the main thread after a background load. Results are dropped if the fragment is
        // no longer active or if the user swiped to another breach while the load ran.
        if (!isActive()) return;
        if (breachId != getPbid()) return;
        MenuItem commentItem = menu.findItem(R.id.action_comments);
        if (commentItem != null) {
            // The icon variant shows whether comments exist: a count of 0 gives the plain message
            // icon, and any positive count gives the one with lines.
            if (commentsEnabled) {
                commentItem.setVisible(true);
                ThemeColorUtils.setMenuItemIconOnly(menu, R.id.action_comments,
                        IconDrawables.buildIcon(getContextSafe(),
                                "fonts/fontawesome_5_pro_solid.otf",
                                AlertUtils.getDimensionDpCopy(getResources(),
                                        R.dimen.menu_icon_size),
                                (cnt > 0) ? R.string.fa_message_lines : R.string.fa_message,
                                R.color.primaryTextOnDark)
                );
            } else {
                commentItem.setVisible(false);
            }
        }
        updatePinMenu(newPinned);
        updateReadMenu(newUnread);
    }

    /**
     * Runs on a background thread. It counts comments and loads the breach, then posts the results
     * to the main thread together with the breach id they belong to.
     */
    private void refreshBreachState(long breachId) {

        int cnt = BreachCommentDao.countByBreachId(breachId);
        List<Breach> breachList = BreachStore.getBreaches(Arrays.asList(breachId));
        // An empty result, for example a breach deleted meanwhile, leaves both flags false.
        Breach breach = breachList.size() < 1 ? null : breachList.get(0);
        boolean newPinned = breach == null ? false : breach.pinned;
        // The breach's read flag is what is passed on as newUnread to updateReadMenu.
        boolean newUnread = breach == null ? false : breach.read;
        MainThread.post(() -> updateMenuState(breachId, cnt, newPinned, newUnread));
    }

    public long getPbid() {
        // Throws if currentPosition is outside breachIds, for example with an empty id array.
        return  breachIds[currentPosition];
    }

    /**
     * Called on the executor thread. It marks the breach read, then refilters models and devices
     * so the lists reflect the change.
     */
    private static void acknowledgeBreach(long breachId) {
        BreachStore.setReadAll(true, breachId);
        AppServices.getUserSession().filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
    }

    /**
     * Runs on the main thread after the pin write. It refilters first and then completes the
     * overlay.
     */
    private void refreshAfterUpdate(AnimatedOverlayDialog.OverlayCallback callback) {
        filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
        callback.onSuccess();
    }

    private void setPinnedAndRefresh(long breachId, boolean changePin, AnimatedOverlayDialog.OverlayCallback callback) {
        BreachStore.setPinned(breachId, changePin);
        // The store write stays on the background thread. Only the UI follow-up is posted to the
        // main thread.
        MainThread.post(() -> refreshAfterUpdate(callback));
    }

    private void pinBreach(long breachId, boolean currentPinState) {
        // The icon uses the solid font when the breach is being pinned and the regular font when
        // it is being unpinned. The overlay title and failure text are empty.
        AnimatedOverlayDialog.OverlayCallback callback = AnimatedOverlayDialog.showWithFont(requireActivity(), getString(R.string.fa_pin), currentPinState? "fonts/fontawesome_5_pro_solid.otf":"fonts/fontawesome_5_pro_regular.otf", "", "");
        BackgroundExecutor.get().execute(()-> setPinnedAndRefresh(breachId, currentPinState, callback));
    }

    private void notifyReadStateChanged(AnimatedOverlayDialog.OverlayCallback callback) {
        // Unlike the pin path, the overlay is completed before the refilter.
        callback.onSuccess();
        filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
    }

    private void setReadStateAndRefresh(boolean newState, long breachId, AnimatedOverlayDialog.OverlayCallback callback) {
        BreachStore.setReadAll(newState, breachId);
        MainThread.post(() -> notifyReadStateChanged(callback));
    }

    private void setReadStatus(long breachId, boolean unreadStatus) {
        // Shows the eye icon when unreadStatus is true and the eye-slash icon otherwise. That same
        // value is then written with setReadAll.
        AnimatedOverlayDialog.OverlayCallback callback = AnimatedOverlayDialog.show(
                requireActivity(), getString(
                        unreadStatus ? R.string.fa_eye : R.string.fa_eye_slash
                ), getString(R.string.acknowledge_readstatus_title),
                getString(R.string.action_fail_info_generic));
        BackgroundExecutor.get().execute(() -> setReadStateAndRefresh(unreadStatus, breachId, callback));
    }

    private void confirmReadStatus(boolean unreadStatus) {
        // The id is captured before the dialog opens, so a swipe while the dialog is showing does
        // not change which breach is updated.
        long breachId = getPbid();
        AlertUtils.showSimpleDialog(
                requireActivity(),
                getString(unreadStatus ? R.string.breach_details_read_confirm_title : R.string.breach_details_unread_confirm_title),
                getString(unreadStatus ? R.string.breach_details_read_confirm_info : R.string.breach_details_unread_confirm_info),
                new SimpleDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Context dialogContext, View contentView) {
                        setReadStatus(breachId, unreadStatus);
                    }
                }
        );
    }

    /**
     * Last value given to updatePinMenu. The pin action asks to confirm the opposite value.
     */
    private volatile boolean pinned = false;

    private void confirmPinChange(boolean nextPinnedState) {
        // Captured before the dialog for the same reason as in confirmReadStatus.
        long breachId = getPbid();
        AlertUtils.showSimpleDialog(
                requireActivity(),
                getString(nextPinnedState ? R.string.breach_details_pin_breach_confirm_title : R.string.breach_details_unpin_breach_confirm_title),
                getString(nextPinnedState ? R.string.breach_details_pin_breach_confirm_info : R.string.breach_details_unpin_breach_confirm_info),
                new SimpleDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Context dialogContext, View contentView) {
                        pinBreach(breachId, nextPinnedState);
                    }
                }
        );
    }

    private void updatePinMenu(boolean newPinned) {
        // Stored even when the menu is null, so the toggle in onOptionsItemSelected still has a
        // current value.
        pinned = newPinned;

        if (menu == null) return   ;

        // When not pinned, the item uses the solid icon with the pin label. When pinned, it uses
        // the regular icon with the unpin label.
        ThemeColorUtils.setMenuItemIconAndTooltip(
                menu,
                R.id.action_details_pin,
                IconDrawables.buildIcon(
                        getContextSafe(),
                        !newPinned ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf",
                        AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
                        R.string.fa_pin,
                        R.color.primaryTextOnDark
                ),
                getString(!newPinned ? R.string.action_pin : R.string.action_unpin)
        );
    }

    private void updateReadMenu(boolean newUnread) {

        // Stored before the null check, so it always matches the last requested state.
        markUnread = newUnread;

        if (menu == null) return;

        // true shows the eye-slash icon with the mark-unread label, and false shows the eye icon
        // with the mark-read label.
        ThemeColorUtils.setMenuItemIconAndTooltip(
                menu,
                R.id.action_details_read,
                IconDrawables.buildIcon(
                        getContextSafe(),
                        "fonts/fontawesome_5_pro_solid.otf",
                        AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
                        newUnread ? R.string.fa_eye_slash : R.string.fa_eye,
                        R.color.primaryTextOnDark
                ),
                getString(newUnread ? R.string.action_mark_unread : R.string.action_mark_read)
        );
    }

    private void loadCommentsPermission() {
        // Read once from a copy of the global state when the view is created. Comments are turned
        // off for the INVALID and IMAP connector types.
        ConnectorType connectorType = GlobalAppState.getInstance().copyState().connectionType;
        commentsEnabled = connectorType != ConnectorType.INVALID && connectorType != ConnectorType.IMAP;
    }

    private Fragment getCurrentFragment() {
        // instantiateItem returns the pager's existing fragment for the position or creates one.
        // Before the view exists this returns null.
        return pagerAdapter == null ? null : (Fragment) pagerAdapter.instantiateItem(viewPager, currentPosition);
    }

    /**
     * One page per breach id. As a FragmentStatePagerAdapter it keeps saved state for pages that
     * go off screen, which onSaveInstanceState bundles.
     */
    private class BreachPagerAdapter extends FragmentStatePagerAdapter {
        public BreachPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return breachIds.length;
        }

        @Override
        public Fragment getItem(int position) {
            BreachDetailsFragment fragment;


            // Each page receives its own id and score from the parallel arrays, plus the title
            // display type and goto flag shared by all pages.
            fragment = BreachDetailsFragment.newInstance(breachIds[position], threatScores[position], titleDisplayType, showAllGotoButtons);

            return fragment;
        }
    }
}
