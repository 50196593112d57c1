/*
 * Hosts the main screen: a five-slot bottom bar fed by InhibitorStore, an overflow sheet for pages
 * beyond it, a contextual-actions sheet, floating buttons, and a toolbar with search and filters.
 * showFragment swaps NavbarFragments into main_content and sets currentFragment, and
 * refreshNavbarSelection then has refreshNavigation restyle the toolbar, checked slot, search and
 * filter items for that page. Unread counts are computed on the background executor into
 * navbarBadgeCounts, whose observer redraws the badges on the main thread. Notification extras and
 * app links are resolved through worker-thread store lookups, with server fetches behind a
 * progress dialog as the fallback.
 */
package com.zallenia.zallenia.main;

import ui.UpdateSource;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.auth.AuthWelcomeActivity;
import com.zallenia.zallenia.base.BaseActivity;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.ZalvoNorFilterSettings;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.SolririaFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.filtering.ZensaVexFilterSettings;
import com.zallenia.zallenia.main.solriria.SolririaListFragment;
import com.zallenia.zallenia.main.fabs.ContextualActionsViewModel;
import com.zallenia.zallenia.main.fabs.FloatingAction;
import com.zallenia.zallenia.main.incidentpager.IncidentPagerFragment;
import com.zallenia.zallenia.main.summary.SummaryFragment;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.services.notifications.ZalleniaEventSubject;
import com.zallenia.zallenia.ui.CustomBottomSheetBehaviour;
import com.zallenia.zallenia.ui.adapters.ContextualActionsAdapter;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.recyclerLayoutManagers.AutoFitGridLayoutManager;
import com.zallenia.zallenia.ui.views.ControllableBottomSheetBehaviour;
import com.zallenia.zallenia.ui.views.TouchInterceptableFrameLayout;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.NetworkHealthMonitor;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.ThemeOverrides;
import com.zallenia.zallenia.utilities.ValueHolder;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import app.zalvonor.ZalvoNorFragment;
import app.zalvonor.IncidentGroupFragment;
import app.zalvonor.IncidentGroupViewModel;

import app.zensavex.viewmodel.NocAlertListViewModel;

import solriria.epoxy.SolririaRepository;

import callbacks.ResultCallback;


import app.databinding.FabGenericBinding;
import app.databinding.OverflowedNavItemBinding;

import app.alerts.AlertQueries;

import app.ixnolin.InhibitorOrderDialog;
import app.ixnolin.ResponseDialog;

import emails.EmailCampaignFragment;
import emails.EmailDetailsPagerFragment;
import emails.EmailMarketingFragment;
import emails.EmailsHomeFragment;

import errors.ApiError;

import executors.BackgroundExecutor;

import app.ui.fragments.AlertsFragment;
import app.ui.fragments.ContextualButtonsPromptViewModel;
import app.ui.fragments.NavbarPageConsumer;
import app.ui.fragments.TitledPage;

import app.icons.IconDrawables;
import app.icons.ShadowDrawables;
import app.icons.TextIconDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import app.logging.Logger;

import app.navbar.NavbarOption;
import app.navbar.InhibitorStore;

import app.vulnerability.NewsRoomFragment;

import app.zensavex.ZensaVexFragment;

import app.notifications.history.NotificationHistoryFragment;

import org.jetbrains.annotations.NotNull;

import app.ptn.details.PtnDetailsFragment;

import app.solriria.BreachManager;

import settings.SettingsFragment;

import app.state.AppState;
import app.state.GlobalAppState;

import solriria.BreachModelRepository;
import solriria.BreachStore;
import solriria.CacheDatabaseHelper;
import solriria.DeviceStore;
import solriria.EventActions;

import data.fetch.PendingResult;

import threading.MainThread;

import app.cyrolia.SolririaState;
import app.cyrolia.ConnectorType;

import ui.FilterCategory;
import ui.FilterViewModel;
import ui.Filterable;
import ui.RefreshableFilters;
import ui.SearchableFilters;
import ui.SpacingItemDecoration;

public class MainActivity extends BaseActivity implements RefreshableFilters, PopupMenu.OnMenuItemClickListener, SearchView.OnQueryTextListener, ContextualActionsAdapter.ActionProvider {

    CacheDatabaseHelper databaseHelper;

    /**
     * Called after page changes, overflow-sheet collapses, back presses and the reorder dialog.
     * Every path ends in refreshNavigation on the main thread.
     */
    @SuppressLint("ResourceType")
    public void refreshNavbarSelection() {
        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        // Posting defers the refresh until the current main-thread work, such as a fragment
        // commit, has returned.
        MainThread.post(() -> {
            refreshNavigation(navigationView);
        });
    }

    @BindView(R.id.navigation)
    BottomNavigationView navigation;
    @BindView(R.id.mainCoordinatorLayout)
    CoordinatorLayout mainCoordinatorLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.main_content)
    TouchInterceptableFrameLayout mainContentFrame;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.navContainer)
    TouchInterceptableFrameLayout navContainer;
    @BindView(R.id.nav_sheet_bg_container)
    View navSheetBgContainer;
    @BindView(R.id.bottom_sheet)
    View bottomSheetView;

    @BindView(R.id.bottomSheetPullShadowBg)
    View bottomSheetPullShadowBg;
    @BindView(R.id.bottomSheetPull)
    TextView bottomSheetPull;
    /**
     * Set by initBottomNavCallback once the network-issues item turns unhealthy, and run when that
     * item is tapped. It stays null until then, so earlier taps do nothing.
     */
    protected Runnable pendingNavRunnable = null;

    @BindView(R.id.navBottomSheetPull)
    TextView navButtonSheetPull;
    @BindView(R.id.navBottomSheetPullShadowBg)
    View navBottomSheetPullShadowBg;
    @BindView(R.id.nav_bottom_sheet)
    View navBottonSheetView;
    @BindView(R.id.contextualActions)
    RecyclerView contextualActionsView;
    @BindView(R.id.sheet_bg_container)
    View sheetBgContainer;
    @BindView(R.id.floating_action_buttons_container)
    RecyclerView floatingActionButtonsRecycler;
    @BindView(R.id.navOverflowButtons)
    RecyclerView navOverflowButtonsView;
    @BindView(R.id.navbarButtonsReorderButton)
    View reorderNavButton;

    /**
     * The page shown in main_content. showFragment sets it before its transaction commits, and it
     * is re-read from the FragmentManager after state restore and back presses. The toolbar,
     * search and badge code treats null as no page.
     */
    private NavbarFragment currentFragment;
    /**
     * Created lazily by setupOverflowMenu, so it is null until the first badge update or navbar
     * refresh.
     */
    private MultiTypeAdapter<Object> navOverflowAdapter;
    /**
     * Drives the contextual-actions sheet, while navSheetBehaviour drives the overflow (More)
     * sheet. Opening the More sheet collapses this one first, in toggleMoreSheet.
     */
    private ControllableBottomSheetBehaviour<View> bottomSheetBehaviour;
    private ControllableBottomSheetBehaviour<View> navSheetBehaviour;
    private ContextualActionsAdapter contextualActionsAdapter;
    /**
     * Kept so that hideBottomSheet and refreshContextualActions can call it by hand right after
     * setState, which keeps the chevron and the pull toggle flag matched to the state just set.
     */
    private CustomBottomSheetBehaviour.BottomSheetStateCallback bottomSheetCallback;
    private ContextualActionsViewModel fabManager;
    /**
     * Holds the ordered page list. Index i of getItems() is bar slot i. When there are more than
     * five pages, index 4 onward moves to the overflow sheet and slot 4 becomes More.
     */
    private InhibitorStore navbarManager;
    /**
     * These are filled by the injector in onCreate. sessionManager is read by the database check
     * immediately afterwards.
     */
    BreachManager sessionManager;
    Gson gson;
    public NetworkHealthMonitor dataManager;
    FiltersManager filtersManager;

    /**
     * Runs on every toolbar layout pass, through the listener added in onCreate, so the shown page
     * can adjust to the toolbar. It does nothing before a page exists.
     */
    protected void onToolbarLayoutChanged(Toolbar toolbar) {
        if (currentFragment != null) {
            currentFragment.onToolbarCreated(toolbar);
        }
    }

    /**
     * These menu references exist only after onCreateOptionsMenu. Page changes can arrive before
     * the menu is built, which is why the users below null-check them.
     */
    private MenuItem filterMenuItem = null;
    private MenuItem searchMenuItem = null;
    private MenuItem settingsMenuItem = null;
    /**
     * Created once by applyToolbarStyle and reused as the action bar's custom view for every page
     * title.
     */
    private TextView toolbarTitleView;
    private SearchView searchView = null;

    /**
     * Binds each FloatingAction to a fab row. The label shows only in the EXPANDED display state.
     * The icon text is the action's subtitle, drawn 24 by 24 in the action's own font. A selected
     * action also shows the icon's progress indicator. Both the fab and its parent row send clicks
     * to the same action.
     */
    private MultiTypeAdapter<FloatingAction> floatingActionsAdapter = new MultiTypeAdapter.Builder<FloatingAction>()
        .registerBinding(FloatingAction.class, FabGenericBinding.class, new ViewBinder<FabGenericBinding, FloatingAction>() {
            @Override
            public void bind(@NonNull FabGenericBinding binding,
                             @Nullable FloatingAction data) {
                // A null item leaves the row as its previous binding drew it.
                if (data == null) { return; }
                final Context context = binding.getRoot().getContext();
                binding.label.setVisibility(data.getState().equals(
                        FloatingAction.ActionDisplay.EXPANDED) ? View.VISIBLE : View.GONE);
                binding.label.setText(data.getTitle(context));
                binding.fab.setContentDescription(data.getTitle(context));
                binding.fab.setVisibility(View.VISIBLE);
                binding.icon.setProgressColor(context.getColor(R.color.buttonFilledText));
                binding.icon.setText(data.getSubtitle(context),
                    24, 24, context.getColor(R.color.buttonFilledText),
                    IconDrawables.getTypeface(context, data.getFontPath()));
                if (data.isSelected()) {
                    binding.icon.showProgress();
                }
                binding.clickableParent.setContentDescription(data.getTitle(context));
                binding.fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.onClick(v.getContext());
                    }
                });
                binding.clickableParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.onClick(v.getContext());
                    }
                });
                binding.clickableParent.setFocusable(true);
            }
        })
        .setAnimateChanges(false)
        .build();

    /**
     * One fragment is cached per page, so switching back reuses the same instance and its state.
     * The fields set to null here are created on first use by getPageFragment.
     */
    private NavbarFragment systemAlertsPage = ZensaVexFragment.newInstance();
    private NavbarFragment settingsPage = SettingsFragment.newInstance();
    private NavbarFragment alertsPage = null;
    private NavbarFragment aiAnalystsPage = ZalvoNorFragment.newInstance();
    private NavbarFragment antigenasPage = null;
    private NavbarFragment notificationHistoryPage = null;
    private EmailsHomeFragment emailsPage = EmailsHomeFragment.newInstance();
    private EmailMarketingFragment emailMarketingPage = EmailMarketingFragment.newInstance();
    private NavbarFragment dashboardPage = null;
    private NavbarFragment newsRoomPage = null;
    /**
     * Time of the last session check started by onUserInteraction. It limits those checks to one
     * per five seconds.
     */
    private long lastInteractionTime = 0;
    private boolean sheetLocked = false;
    /**
     * Contextual action count at the previous refresh. The starting value of -1 makes the first
     * refresh count as a change, because any real count differs from it.
     */
    int lastItemCount = -1;
    /**
     * Time of the last full unread recount started by refreshNavigation. The starting value of 0
     * makes the first refresh recount.
     */
    private long lastOverflowRefreshTime = 0;

    private BottomNavigationView getNavigationView() {
        return (BottomNavigationView) findViewById(R.id.navigation);
    }

    /**
     * Must run after navbarManager is set and the views are bound, as onCreate does. It inflates
     * the bar menu, attaches one badge view to each slot, then subscribes to store changes and to
     * badge-count changes.
     */
    private void setupNavigation() {
        getNavigationView().inflateMenu(R.menu.navigation);

        // The bound of five matches the bar's item views. addBadgeView casts child i of the menu
        // view, so a bar with fewer items would fail here.
        for (int i = 0; i < 5; i++) {
            addBadgeView(i);
        }

        // Each change to the store rebuilds the slots and the overflow sheet through
        // onNavbarUpdated, then re-emits the badge counts so the badges follow the new order.
        navbarManager.observeItems().sendUpdateThenObserveWithLifecycle(this, this::onNavbarUpdated);

        // The reorder dialog edits navbarManager directly. On dismiss the bar is rebuilt, the
        // counts are recomputed in the background, and the checked slot is refreshed.
        reorderNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InhibitorOrderDialog dlg = InhibitorOrderDialog.newInstance();
                dlg.setStore(navbarManager);
                dlg.show(getSupportFragmentManager(), "NavbarReordering");
                dlg.setDismissListener((dialog) -> {
                    refreshAllNavbars();
                    notifyMenuChanged();
                    refreshNavbarSelection();
                });
            }
        });

        // Receives both full recounts from updateUnreadCounts and plain re-emits from
        // refreshNavigationAsync. The redraw is posted because updateUnreadCounts sets the value
        // from the background executor.
        navbarBadgeCounts.sendUpdateThenObserve(new Observer<Map<NavbarPage, Integer>>() {
            @Override
            public void onChanged(Map<NavbarPage, Integer> b) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rebinding the overflow rows lets their dots follow the new counts.
                        setupOverflowMenu(navbarManager.getItems());

                        // Clear badges
                        for (int i = 0; i < 5; i++) { clearNavBadge(i); }
                        // pages keeps the store order, so with more than five pages, index i below
                        // four is bar slot i.
                        List<NavbarPage> pages = navbarManager.getItems().stream().map(NavbarOption::getPage)
                                .collect(Collectors.toList());
                        boolean moreBadged = false;

                        // Calculate whether any hidden item has a badge that should be bubbled up to the 'more' container
                        if (pages.size() > 5) {
                            // Starts at 4 because, with more than five pages, slot 4 is the More
                            // button and every page from index 4 onward lives in the sheet.
                            // Example: with seven pages where the page at index 5 has 3 unread and
                            // is not shown, the More slot gets a dot.
                            for (int i = 4; i < pages.size(); i++) {
                                NavbarPage page = pages.get(i);
                                if (page != null && b.getOrDefault(page, 0) > 0
                                        && !isPageSelected(page)) {
                                    moreBadged = true;
                                    break;
                                }
                            }
                        }

                        // Show current badges
                        b.forEach(new NavbarPageConsumer(MainActivity.this));
                        // findNavbarIndex maps MORE to slot 4, and updateNavBadge lets MORE past
                        // its overflow check, so 1 shows the dot and 0 hides it.
                        updateNavBadge(NavbarPage.MORE, moreBadged ? 1L : 0L);
                    }
                });
            }
        });
    }

    /**
     * Binds one overflow-sheet row. Label, icon and background come from the option. The label
     * uses the selected colour when the row is the current page, and a dot shows when the page has
     * unread items and is not selected.
     */
    private void bindOverflowItem(OverflowedNavItemBinding binding, NavbarOption item) {
        binding.pageLabel.setText(item.getName().getLocalizedString(binding.getRoot().getContext()));
        boolean selected = getCurrentFragment() != null
                && Objects.equals(getCurrentFragment().getPage(), item.getPage());
        // getOrDefault treats a page missing from the counts map as having nothing unread.
        boolean badged = navbarBadgeCounts.getValue().getOrDefault(item.getPage(), 0) > 0 && !selected;
        binding.pageLabel.setTextColor(getColor(selected ? R.color.navigationSelectedPage : R.color.navUnselectedLabelColor));
        // Row taps go through onNavItemTapped, which skips the immediate slot recolouring that bar
        // taps do. The later refresh checks slot 4, because findNavbarIndex maps every sheet page
        // there.
        binding.container.setOnClickListener((v) -> onNavItemTapped(item, v));
        binding.notificationsBadge.setVisibility(badged ? View.VISIBLE : View.INVISIBLE);
        binding.pageIconBg.setCardBackgroundColor(item.getBackgroundColor(this));
        // The cast requires the option's icon factory to build a TextIconDrawable. The colour is
        // then set on that fresh drawable.
        TextIconDrawable d = (TextIconDrawable) item.getIconFactory().apply(this);
        d.setTextColorValue(item.getIconColor(this));
        binding.pageIcon.setImageDrawable(d);
        // setTooltipText exists only from API 26 (O), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.container.setTooltipText(item.getName().getLocalizedString(this));
        }
    }

    /**
     * Creates the adapter and layout manager on the first call. Later calls keep them, so the
     * sheet keeps its rows and height, and rebind each row in place (a payload keeps it attached)
     * to re-read its badge and selection. Items from index 4 on go into the
     * sheet only when there are more than five. With exactly five, index 4 sits in the bar itself
     * and the sheet is empty.
     */
    private void setupOverflowMenu(List<NavbarOption> inhibitorItems) {
        if (navOverflowAdapter == null) {
            navOverflowAdapter = new MultiTypeAdapter.Builder<>().registerBinding(
                    NavbarOption.class, OverflowedNavItemBinding.class,
                    this::bindOverflowItem
            ).build();
            AutoFitGridLayoutManager manager = new AutoFitGridLayoutManager(this,
                    getResources().getDimensionPixelSize(R.dimen.overflowed_menu_icon_width));
            navOverflowButtonsView.setLayoutManager(manager);
            navOverflowButtonsView.setAdapter(navOverflowAdapter);
        }
        List<Object> items = new ArrayList<>();
        if (inhibitorItems.size() > 5) {
            for (int i = 4; i < inhibitorItems.size(); i++) {
                items.add(inhibitorItems.get(i));
            }
        }
        navOverflowAdapter.setItems(items);
        navOverflowAdapter.notifyItemRangeChanged(0, navOverflowAdapter.getItemCount(), "rebind");
    }

    /**
     * Unread count per page, with missing pages counting as zero. updateUnreadCounts writes it on
     * the background executor, and refreshNavigationAsync re-emits it unchanged. Its observer in
     * setupNavigation redraws the badges. It starts as an empty map.
     */
    private ObservableData<Map<NavbarPage, Integer>> navbarBadgeCounts = new ObservableData<Map<NavbarPage, Integer>>(new HashMap<>(), true);

    private void onFabsUpdated(List<FloatingAction> fabs) {
        floatingActionsAdapter.setItems(fabs);
    }

    /**
     * The list argument is not read, because refreshAllNavbars reads the store again.
     */
    private void onNavbarUpdated(List<NavbarOption> value) {
        refreshAllNavbars();
        refreshNavigationAsync();
    }

    /**
     * Writes the store's pages into the five bar slots. With up to five pages, the slots fill in
     * order and unused slots are blanked. With six or more, slots 0 to 3 take pages 0 to 3 and
     * slot 4 becomes More, which toggles the overflow sheet. Example: with seven pages, slots 0-3
     * show pages 0-3, slot 4 shows an ellipsis, and pages 4-6 go to the sheet.
     */
    private void refreshAllNavbars() {
        int maxNavbarItems = 5;
        List<NavbarOption> items = navbarManager.getItems();

        for (int i = 0; i < (items.size() > 5 ? 4 : items.size()); i++) {
            MenuItem item = navigation.getMenu().getItem(i);
            NavbarOption inhibitorItem = items.get(i);
            item.setIcon(inhibitorItem.getIconFactory().apply(this));
            item.setTitle(inhibitorItem.getName().getLocalizedString(this));
            // Each slot's listener captures its option, so the listeners are replaced on every
            // rebuild to follow a new order.
            item.setOnMenuItemClickListener((menuItem) -> onNavMenuItemSelected(inhibitorItem, menuItem));
        }

        if (items.size() < 5) {
            for (int i = items.size(); i < 5; i++) {
                MenuItem item = navigation.getMenu().getItem(i);
                item.setTitle("");
                item.setIcon(null);
            }
        }

        if (items.size() > maxNavbarItems) {
            MenuItem item = navigation.getMenu().getItem(maxNavbarItems - 1);
            item.setIcon(IconDrawables.buildIcon(this,
                    "fonts/fontawesome_5_pro_solid.otf",
                    Float.valueOf(AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size)),
                    R.string.fa_ellipsis_horz, R.color.navUnselectedLabelColor));
            item.setTitle(getString(R.string.title_more));
            item.setOnMenuItemClickListener(this::toggleMoreSheet);
        }

        // Keeps the sheet's contents in step with the slots just written.
        setupOverflowMenu(items);
    }

    /**
     * Used by overflow-sheet rows, and the view argument is not read. The current page is told it
     * is being left before selectPage replaces it.
     */
    private void onNavItemTapped(NavbarOption item, View view) {
        if (currentFragment != null) {
            currentFragment.onLeavePage();
        }
        selectPage(item.getPage());
    }

    /**
     * Bar slot tap. It checks and recolours the tapped slot at once, tells the old page it is
     * being left, then selects the new page. It returns selectPage's result, which is false when
     * no fragment exists for the page.
     */
    private boolean onNavMenuItemSelected(NavbarOption item, MenuItem menuItem) {
        setMenuCheckedState(menuItem);
        if (currentFragment != null) {
            currentFragment.onLeavePage();
        }
        return selectPage(item.getPage());
    }

    /**
     * Click listener of slot 4 while it acts as More. An open sheet is collapsed. Otherwise the
     * contextual-actions sheet is collapsed and the overflow sheet expanded. It returns false
     * either way, so the click is not consumed.
     */
    private boolean toggleMoreSheet(MenuItem menuItem) {
        if (navSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            navSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
            refreshNavbarSelection();
            return false;
        }

        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        navSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
        refreshNavbarSelection();
        return false;
    }

    /**
     * Unchecks every slot and paints TextIconDrawable icons in the unselected colour, then checks
     * the given item and paints it in the selected colour. With null, every slot is left
     * unchecked; refreshNavigation passes null when the page has no slot. Icons of other drawable
     * types keep their colour.
     */
    private void setMenuCheckedState(@Nullable MenuItem item) {
        Menu menu = navigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setChecked(false);
            if (menu.getItem(i).getIcon() instanceof TextIconDrawable) {
                ((TextIconDrawable) menu.getItem(i).getIcon())
                        .setTextColorValue(getApplicationContext().getResources().getColor(R.color.navUnselectedLabelColor, getTheme()));
            }
        }
        if (item != null) {
            if (item.getIcon() instanceof TextIconDrawable) {
                ((TextIconDrawable) item.getIcon()).setTextColorValue(getColor(R.color.navigationSelectedPage));
            }
            item.setChecked(true);
        }
    }

    /**
     * Brings the chrome in line with currentFragment: the slots and checked slot, toolbar
     * visibility and style, status bar, search item and hint, up button, filter item, badges, and
     * the contextual sheet. It does nothing without a page or once the activity is destroyed.
     */
    private void refreshNavigation(BottomNavigationView navigationView) {
        if (currentFragment != null && !isDestroyed()) {
            refreshAllNavbars();
            // The index is the page's store position when that is at most 4, and 4 for any later
            // position. It is -1 when the page is not in the store.
            int index = findNavbarIndex(currentFragment.getPage()).orElse(-1);
            if (index < 0) {
                // The third argument turns off exclusive checking, so every slot can be shown
                // unchecked at once.
                navigationView.getMenu().setGroupCheckable(0, true, false);
                setMenuCheckedState(null);
            } else {
                // Exclusive checking is back on, so checking this slot unchecks the others.
                navigationView.getMenu().setGroupCheckable(0, true, true);
                navigationView.getMenu().getItem(index).setChecked(true);
                setMenuCheckedState(navigationView.getMenu().getItem(index));
            }
            // Fullscreen pages hide the toolbar and draw under a transparent status bar, and their
            // toolbar styling is skipped.
            setToolbarVisible(!currentFragment.isFullscreen());
            setStatusBarTransparent(currentFragment.isFullscreen());
            if (!currentFragment.isFullscreen()) {
                // An active ThemeOverrides status bar colour takes priority over the page's own.
                applyToolbarStyle(currentFragment.getTitle(this), currentFragment.getToolbarBackground(toolbar),
                        currentFragment.getContentBackground(),
                        ThemeOverrides.isActive() ? ThemeOverrides.getStatusBarColor(this)
                                : currentFragment.getStatusBarColor());
            }
            // Only TitledPage pages offer search. Their hint and last query are restored into the
            // search view.
            boolean searchable = currentFragment instanceof TitledPage;
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(searchable);
            }
            if (searchable && searchView != null) {
                searchView.setQueryHint(getString(((TitledPage) currentFragment).getSearchHintResId()));
                String query = ((TitledPage) currentFragment).getSearchQuery();
                // suppressQueryChange is still true from showFragment here, so restoring the text
                // does not echo back into the page. It is cleared right after.
                searchView.setQuery(query == null ? "" : query, false);
                suppressQueryChange = false;
            }
            if (currentFragment.showsUpButton()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } else {
                getSupportActionBar().setDisplayShowHomeEnabled(false);
            }
            if (filterMenuItem != null) {
                filterMenuItem.setVisible(currentFragment.hasFilters());
            }
            // Recount unread items at most every ten seconds, otherwise just re-emit the current counts
            if (System.currentTimeMillis() - lastOverflowRefreshTime > 10000L) {
                // A recount queries several tables, so within ten seconds of the last one the
                // existing counts are only re-emitted to redraw the badges for the new selection.
                // Example: two page switches 3 s apart give one recount and one re-emit.
                notifyMenuChanged();
                lastOverflowRefreshTime = System.currentTimeMillis();
            } else {
                refreshNavigationAsync();
            }
            // refreshNavbarItemsAsync only checks the thread. The no-argument runOnUiThread is
            // this class's own method, not Activity's, and it reloads the contextual-actions
            // sheet.
            refreshNavbarItemsAsync();
            runOnUiThread();
        }
    }

    private void setToolbarVisible(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one page's colours and title. A null background falls back to the theme's
     * backgroundColor attribute. The status bar takes the given colour, and the title goes into a
     * single-line, ellipsized custom view. NullPointerExceptions are caught, so a missing action
     * bar only skips the custom-view step.
     */
    public void applyToolbarStyle(String title, @Nullable Drawable toolbarBackground,
            @Nullable Drawable contentBackground, @ColorInt int statusBarColor) {
        try {
            ActionBar actionBar = getSupportActionBar();
            TypedValue background = new TypedValue();
            // With resolveRefs true the resolved colour sits in data, and it serves as the
            // fallback for both backgrounds.
            getTheme().resolveAttribute(R.attr.backgroundColor, background, true);
            toolbar.setBackground(toolbarBackground == null ? new ColorDrawable(background.data) : toolbarBackground);
            getWindow().setStatusBarColor(statusBarColor);
            mainCoordinatorLayout.setBackground(contentBackground == null ? new ColorDrawable(background.data) : contentBackground);
            if (toolbarTitleView == null) {
                toolbarTitleView = new AppCompatTextView(this);
            }
            toolbarTitleView.setText(title);
            TypedValue textAppearance = new TypedValue();
            getTheme().resolveAttribute(R.attr.textAppearanceHeadline1, textAppearance, true);
            toolbarTitleView.setTextAppearance(textAppearance.data);
            toolbarTitleView.setGravity(Gravity.CENTER_VERTICAL);
            // Five dp of bottom padding, scaled by display density: at density 3.0 that is 15 px.
            toolbarTitleView.setPadding(0, 0, 0, (int) (getResources().getDisplayMetrics().density * 5.0F));
            toolbarTitleView.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.actionBarSize));
            toolbarTitleView.setMaxLines(1);
            toolbarTitleView.setEllipsize(TextUtils.TruncateAt.END);
            try {
                // setDisplayOptions replaces every option, clearing the built-in title and home
                // flags. refreshNavigation re-enables home afterwards for pages with an up button.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                // Set once: setting it again while the search view is expanded adds the title the
                // toolbar holds aside, and collapsing then adds it a second time.
                if (actionBar.getCustomView() != toolbarTitleView) {
                    actionBar.setCustomView(toolbarTitleView);
                }
            } catch (NullPointerException e) {
                Logger.verbose(e.getLocalizedMessage());
            }
        } catch (NullPointerException e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Switches to a navigation page. It resolves the cached fragment, collapses the overflow
     * sheet, clears the unseen flag for system alerts, asks the news room page to refresh, then
     * navigates with animation. It returns false when getPageFragment has no fragment or
     * showFragment refuses because the session expired.
     */
    public boolean selectPage(NavbarPage page) {
        NavbarFragment fragment = getPageFragment(page);
        if (fragment == null) { return false; }
        if (navSheetBehaviour.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            navSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (page == NavbarPage.SYSTEM_ALERTS) {
            NocAlertListViewModel.obtain(this).setHasUnseen(false);
        }
        if (page == NavbarPage.NEWS_ROOM) {
            if (fragment instanceof NewsRoomFragment) {
                NewsRoomFragment newsroom = (NewsRoomFragment) fragment;
                newsroom.setShouldRefresh(true);
            }
        }
        if (navigateToFragment(fragment)) {
            return true;
        }
        return false;
    }

    /**
     * Selected pages never show a dot, here or in the overflow checks. The method is false when no
     * page is shown.
     */
    private boolean isPageSelected(NavbarPage page) {
        return currentFragment != null && currentFragment.getPage().equals(page);
    }

    /**
     * Returns the page's cached fragment, creating it on first request, so state kept in a page
     * survives switching away and back. PTN is the exception and gets a new fragment on every
     * call. EMAILS resolves to the home page when the settings report an email module, and to the
     * marketing page otherwise. A page with no case gives null, and selectPage then returns false.
     */
    protected NavbarFragment getPageFragment(NavbarPage itemId) {
        switch (itemId) {
            case ALERTS:
                if (alertsPage == null) {
                    alertsPage = AlertsFragment.newInstance();
                }
                return alertsPage;
            case SETTINGS:
                if (settingsPage == null) {
                    settingsPage = SettingsFragment.newInstance();
                }
                return settingsPage;
            case SYSTEM_ALERTS:
                if (systemAlertsPage == null) {
                    systemAlertsPage = ZensaVexFragment.newInstance();
                }
                return systemAlertsPage;
            case PTN:
                return PtnDetailsFragment.newInstance("7560be58-973a-426d-b80f-cb39c7f7e353");
            case AI_ANALYSTS:
                if (aiAnalystsPage == null) {
                    aiAnalystsPage = ZalvoNorFragment.newInstance();
                }
                return aiAnalystsPage;
            case DASHBOARD:
                if (dashboardPage == null) {
                    dashboardPage = SummaryFragment.newInstance();
                }
                return dashboardPage;
            case NEWS_ROOM:
                if (newsRoomPage == null) {
                    newsRoomPage = NewsRoomFragment.newInstance();
                }
                return newsRoomPage;
            case ANTIGENAS:
                if (antigenasPage == null) {
                    antigenasPage = SolririaListFragment.newDefaultInstance();
                }
                return antigenasPage;
            case EMAILS:
                if (GlobalAppState.getInstance().getSettings().hasEmailModule()) {
                    if (emailsPage == null) {
                        emailsPage = EmailsHomeFragment.newInstance();
                    }
                    return emailsPage;
                } else {
                    if (emailMarketingPage == null) {
                        emailMarketingPage = EmailMarketingFragment.newInstance();
                    }
                    return emailMarketingPage;
                }
            case NOTIFICATION_HISTORY:
                if (notificationHistoryPage == null) {
                    notificationHistoryPage = new NotificationHistoryFragment();
                }
                return notificationHistoryPage;
        }
        return null;
    }

    /**
     * When the contextual-actions sheet is visible, this expands it and feeds the new state to the
     * callback so the chevron points down. showFragment uses it to reveal a page type's contextual
     * buttons the first time that type is shown.
     */
    @VisibleForTesting
    public void hideBottomSheet() {
        MainThread.assertMainThread();
        if (bottomSheetView.getVisibility() == View.VISIBLE) {
            bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetCallback.onStateChanged(bottomSheetView, bottomSheetBehaviour.getState());
        }
    }

    /**
     * Hides the badge view that addBadgeView put in slot index. The casts rely on the bar's first
     * child being its menu view and child index being an item view. A slot without a badge view is
     * logged and skipped.
     */
    private void clearNavBadge(int index) {
        ViewGroup menuView = ((BottomNavigationMenuView)
                ((BottomNavigationView) findViewById(R.id.navigation)).getChildAt(0));
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(index);

        View badge = itemView.findViewById(R.id.notifications_badge);
        final TextView tvBadge = (TextView) badge;

        if (tvBadge == null) {
            Logger.verbose("tvBadge is null");
            return;
        }

        tvBadge.setVisibility(View.GONE);
    }

    /**
     * Shows or hides one page's dot. Pages without a slot are skipped, as are sheet pages when
     * there are more than five; MORE always reaches slot 4. The count is never shown as text, so
     * any positive count on an unselected page gives an empty-text dot.
     */
    public void updateNavBadge(NavbarPage page, long numNotifications) {
        String numberStr = String.valueOf(numNotifications);
        ViewGroup menuView = ((BottomNavigationMenuView) ((BottomNavigationView) findViewById(R.id.navigation)).getChildAt(0));
        final Optional<Integer> optionalIndex = findNavbarIndex(page);

        // && binds tighter than ||, so this returns when there is no slot, or when the page is at
        // index 4 or later of a list longer than five and is not MORE. Example: with seven pages
        // and ALERTS at index 5 with 4 unread, it returns, leaving the dot to the More check.
        if (!optionalIndex.isPresent() || optionalIndex.get() >= 4 && navbarManager.getItems().size() > 5 && !page.equals(NavbarPage.MORE)) {
            return;
        }

        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(optionalIndex.get());

        new AppState().register();

        View badge = itemView.findViewById(R.id.notifications_badge);
        final TextView tvBadge = (TextView) badge;

        boolean showBadge = !isPageSelected(page) && numNotifications > 0;

        if (showBadge) {
            tvBadge.setBackground(ResourcesCompat.getDrawable(
                    getResources(), R.drawable.notification_badge,
                    getTheme()));
            tvBadge.setTypeface(Typeface.DEFAULT);
            tvBadge.setText("");
            tvBadge.setVisibility(View.VISIBLE);
        } else {
            tvBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must be called once per slot, as setupNavigation does. It inflates the badge layout into the
     * slot, starting invisible, and clearNavBadge and updateNavBadge later find it by id.
     */
    private void addBadgeView(int index) {
        // get bottom navigation menu view
        final ViewGroup menuView = ((BottomNavigationMenuView) ((BottomNavigationView) findViewById(R.id.navigation)).getChildAt(0));

        final BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(index);
        itemView.addView(LayoutInflater.from(this).inflate(R.layout.notifications_badge, menuView, false));

        TextView notificationTv = itemView.findViewById(R.id.notifications_badge);

        notificationTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps a page to its bar slot. A store index of 4 or less stays as is, anything later becomes
     * 4, and MORE is 4. Null or unknown pages give empty. Example: with seven pages, index 2 gives
     * slot 2 and index 6 gives slot 4.
     */
    private Optional<Integer> findNavbarIndex(NavbarPage page) {
        if (page == null) {
            return Optional.empty();
        }

        if (page.equals(NavbarPage.MORE)) {
            return Optional.of(4);
        }
        List<NavbarOption> inhibitorItems = navbarManager.getItems();
        for (int i = 0; i < inhibitorItems.size(); i++) {
            if (inhibitorItems.get(i).getPage().equals(page)) {
                if (i <= 4) {
                    return Optional.of(i);
                } else {
                    return Optional.of(4);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Arms the network-issues item so that a tap opens the network error dialog through
     * showSyncDialog.
     */
    private void initBottomNavCallback() {
        pendingNavRunnable = () -> {
            showSyncDialog();
        };
    }

    /**
     * Layer 0 is a shadow drawable built from an 8 dp value and two 15 dp values, pushed down 2
     * dp. Layer 1, sheet_bg, is pushed down by the 8 dp value, so the band above it shows only the
     * shadow. At density 3.0 the insets are 6 px and 24 px.
     */
    private Drawable createSheetBackground() {
        float bgRadius = ThemeColorUtils.dpToPixels(this, 8f);
        Drawable shadowDrawable = ShadowDrawables.createDefaultShadowDrawable(this,
                0f, 0f,
                bgRadius,
                    ThemeColorUtils.dpToPixels(this, 15f),
                    ThemeColorUtils.dpToPixels(this, 15f),
                0f, 0f);
        Drawable[] layers = new Drawable[2];
        layers[0] = shadowDrawable;
        layers[1] = AppCompatResources.getDrawable(this, R.drawable.sheet_bg);
        LayerDrawable background = new LayerDrawable(layers);
        background.setLayerInset(0, 0, (int) ThemeColorUtils.dpToPixels(this, 2f), 0, 0);
        background.setLayerInset(1, 0, (int) bgRadius, 0, 0);
        return background;
    }

    /**
     * Shadow-only version of the sheet background, with the same shadow values and 2 dp top inset.
     * onCreate sets this one instance behind both sheet pull handles.
     */
    private Drawable createFabBackground() {
        Drawable shadowDrawable = ShadowDrawables.createDefaultShadowDrawable(this, 0f, 0f, ThemeColorUtils.dpToPixels(this, 8f),
                ThemeColorUtils.dpToPixels(this, 15f), ThemeColorUtils.dpToPixels(this, 15f), 0f, 0f);
        Drawable[] layers = new Drawable[1];
        layers[0] = shadowDrawable;
        LayerDrawable background = new LayerDrawable(layers);
        background.setLayerInset(0, 0, (int) ThemeColorUtils.dpToPixels(this, 2f), 0, 0);
        return background;
    }

    /**
     * Builds the toolbar menu: the settings item, the network-issues item, search, and filters.
     * Search and filter visibility follow the current page, and both references are kept for
     * refreshNavigation and the search helpers.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem networkIssuesItem = menu.findItem(R.id.display_network_issues);
        settingsMenuItem = menu.findItem(R.id.action_open_settings);
        ThemeColorUtils.setMenuItemIconAndTooltip(menu,
                R.id.action_open_settings,
                IconDrawables.buildIcon(this,
                    "fonts/fontawesome_5_pro_solid.otf",
                    AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
                    R.string.fa_icon_cog, R.color.primaryTextOnDark),
                getString(R.string.tab_settings));
        settingsMenuItem.setOnMenuItemClickListener(this::onSettingsMenuClick);
        // The settings item is styled and given its listener, then removed from the menu, so it
        // does not appear in the toolbar.
        menu.removeItem(R.id.action_open_settings);

        refreshNavbarItemsAsync();

        // The listener captures the menu so the handler can recolour the item.
        networkIssuesItem.setOnMenuItemClickListener(item -> onNetworkIssuesClick(menu, item));

        ThemeColorUtils.setMenuIcon(this, menu, R.id.action_search, R.drawable.ic_search_g, R.color.primaryTextOnDark);

        // Get search view
        searchMenuItem = menu.findItem(R.id.action_search);

        // May run before any page exists; a null page is not a TitledPage, so search then starts
        // hidden.
        final boolean searchVisible = getCurrentFragment() instanceof TitledPage;
        searchMenuItem.setVisible(searchVisible);

        setupSearchView(searchVisible);

        filterMenuItem = menu.findItem(R.id.action_filters_config);
        ThemeColorUtils.setMenuItemIconAndTooltip(menu,
                R.id.action_filters_config,
                IconDrawables.buildIcon(this,
                        "fonts/fontawesome_5_pro_solid.otf",
                        AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
                        R.string.fa_filter,
                        R.color.primaryTextOnDark),
                getString(R.string.filters));
        filterMenuItem.setOnMenuItemClickListener(item -> onFilterMenuClick(item));
        // With no page yet the filter item is shown, and refreshNavigation corrects it once a page
        // is current.
        filterMenuItem.setVisible(
                currentFragment == null || currentFragment.hasFilters());

        observeMenuBadges(menu);

        return true;
    }

    /**
     * FilterViewModel.getEnabled feeds updateNetworkIssuesItem for as long as this activity's
     * lifecycle allows, with each value passed as the healthy flag.
     */
    private void observeMenuBadges(Menu menu) {
        ViewModelProvider provider = new ViewModelProvider(this);
        FilterViewModel filterManager = provider.get(FilterViewModel.class);
        filterManager.getEnabled().observe(this, b -> updateNetworkIssuesItem(menu, b));
    }

    /**
     * True for healthy hides the item; false shows it in gold and arms the issues dialog.
     */
    private void updateNetworkIssuesItem(Menu menu, Boolean healthy) {
        // The Boolean is unboxed here, so the source must never emit null.
        menu.findItem(R.id.display_network_issues).setVisible(!healthy);
        if (!healthy) {
            ThemeColorUtils.setMenuIcon(this, menu,
                    R.id.display_network_issues,
                    R.drawable.ic_network_issues,
                    R.color.gold);
            initBottomNavCallback();
        }
    }

    /**
     * Greys the icon to mark the issues as seen and runs the armed runnable, if any, to open the
     * error dialog. It returns true to consume the click.
     */
    private boolean onNetworkIssuesClick(Menu menu, MenuItem item) {
        ThemeColorUtils.setMenuIcon(this, menu,
                R.id.display_network_issues,
                R.drawable.ic_network_issues,
                R.color.unselected);
        if (pendingNavRunnable != null) {
            pendingNavRunnable.run();
        }
        return true;
    }

    /**
     * Wires the search view to this activity and sets its hint from the page, or the generic hint
     * when the page is not a TitledPage. When search is visible and setSearchQuery left a query
     * waiting, expansion is posted 50 ms later instead of running during menu creation. Otherwise
     * suppression is lifted.
     */
    private void setupSearchView(boolean searchVisible) {
        searchView = (SearchView) searchMenuItem.getActionView();
        if (searchView == null) { return; }
        NavbarFragment f = getCurrentFragment();
        String query = null;
        if (f instanceof TitledPage) {
            query = getString(((TitledPage) f).getSearchHintResId());
        }

        if (query == null) {
            query = getString(R.string.search_hint_generic);
        }

        // Allows this activity to respond to search queries via callbacks
        searchView.setQueryHint(query);
        searchView.setOnQueryTextListener(this);

        if (searchVisible) {
            if (pendingSearchQuery != null && pendingSearchQuery.length() > 0) {
                final MainActivity main = this;
                MainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        main.expandSearchWithQuery();
                    }
                }, 50L);
            } else {
                suppressQueryChange = false;
            }
        }
    }

    /**
     * While true, query text changes are not forwarded to the page. showFragment and onBackPressed
     * set it so collapsing the search view does not send an empty query to the page. Only
     * setupSearchView, expandSearchWithQuery and refreshNavigation clear it outright.
     */
    private boolean suppressQueryChange = false;
    /**
     * Query to restore when the search view is built or expanded. setSearchQuery sets it and
     * showFragment resets it to empty. It is never null.
     */
    private String pendingSearchQuery = "";

    /**
     * Puts a query into the toolbar search. Null becomes empty, and the value is stored either
     * way. An empty query, or one the view already shows, stops there; otherwise the view is
     * expanded and filled 50 ms later. Example: "foo" while the view shows "" is stored, then set
     * after the delay. "" is only stored, and the view keeps its text.
     */
    public void setSearchQuery(String query) {
        if (searchMenuItem == null) { return; }
        searchView = (SearchView) searchMenuItem.getActionView();
        if (searchView == null) { return; }
        if (query == null) { query = ""; }
        pendingSearchQuery = query;
        if (query.contentEquals(searchView.getQuery())) { return; }
        if (query.isEmpty()) { return; }
        final String finalQuery = query;
        final MainActivity main = this;
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                main.setSearchQueryDelayed(finalQuery);
            }
        }, 50L);
    }

    private void expandSearchWithQuery() {
        // Suppress query callbacks while the search view expands
        if (!searchMenuItem.isActionViewExpanded()) {
            suppressQueryChange = true;
            searchMenuItem.expandActionView();
            suppressQueryChange = false;
        }

        // Suppression is off again here, so this text reaches the page through onQueryTextChange.
        searchView.setQuery(pendingSearchQuery, false);
    }

    /**
     * Like expandSearchWithQuery, but it lifts suppression only if it turned suppression on
     * itself. A suppression set by showFragment or onBackPressed therefore outlasts the expansion,
     * and decides whether the query set afterwards reaches the page.
     */
    private void setSearchQueryDelayed(String query) {
        if (searchMenuItem == null) { return; }
        if (!searchMenuItem.isActionViewExpanded()) {
            boolean toggled = false;
            if (!suppressQueryChange) {
                toggled = true;
                suppressQueryChange = true;
            }
            searchMenuItem.expandActionView();
            if (toggled) {
                suppressQueryChange = false;
            }
        }
        if (searchView != null) {
            searchView.setQuery(query, false);
        }
    }

    /**
     * Reuses the cached settings page, creating it if needed, and shows it animated. It returns
     * true to consume the click.
     */
    private boolean onSettingsMenuClick(MenuItem item) {
        if (settingsPage == null) {
            settingsPage = SettingsFragment.newInstance();
        }
        navigateToFragmentAnimated(settingsPage, true);
        return true;
    }

    /**
     * Hands the filter action to the page through onActivityViewCreated with the item's action
     * view, then collapses the search view. The click is always consumed.
     */
    private boolean onFilterMenuClick(MenuItem item) {
        if (currentFragment != null) {
            currentFragment.onActivityViewCreated(MainActivity.this, item.getActionView());
        }
        if (searchView != null) {
            searchView.onActionViewCollapsed();
        }

        return true;
    }

    /**
     * The up arrow acts exactly like the back button, including onBackPressed's search and page
     * bookkeeping.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle click on the '<' icon
        switch (item.getItemId()) {
            case android.R.id.home:
                MainActivity.this.onBackPressed();
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Forwards typed text to pages that implement SearchableFilters, unless suppression is on. It
     * returns false, so the search view keeps its default handling.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (suppressQueryChange) {
            return false;
        }
        NavbarFragment fragment = currentFragment;
        if (fragment instanceof SearchableFilters) {
            ((SearchableFilters) fragment).onQueryTextChange(newText);
        }
        return false;
    }

    /**
     * Opens one notification after a summary tap. Among active notifications with id 0 whose group
     * equals str, it picks the one with the latest post time, sends its content intent, and
     * cancels it. With one active notification or none, or when nothing matches, it only logs.
     */
    private void dismissGroupNotification(String str) {
        NotificationManager mNotifyMgr = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] activeNotifications = mNotifyMgr.getActiveNotifications();

        if (activeNotifications.length > 1) {
            StatusBarNotification earliestNotification = null;
            for (StatusBarNotification sbn : activeNotifications) {
                if (sbn.getId() == 0 && sbn.getNotification().getGroup().equals(str)) {
                    if (earliestNotification == null) {
                        earliestNotification = sbn;
                    }
                    if (sbn.getPostTime() > earliestNotification.getPostTime()) {
                        earliestNotification = sbn;
                    }
                }
            }
            if (earliestNotification != null) {
                int position = Arrays.asList(activeNotifications).indexOf(earliestNotification);
                try {
                    earliestNotification.getNotification().contentIntent.send();
                    mNotifyMgr.cancel(earliestNotification.getTag(), earliestNotification.getId());
                    return;
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        Logger.verbose("Notification manager returned empty or size 1 array");
    }

    /**
     * Entry for a breach id from an app link. The store lookup runs on the background executor,
     * because openGroupByIdForNotification refuses the main thread.
     */
    private void openAlertNotification(final long breachId) {
            // If we can open immediately via the cache, do so
            BackgroundExecutor.get().execute(() -> openIncidentEventNotification(breachId));
    }

    /**
     * Worker thread only. When the breach store knows the id, it builds the breach action, applies
     * it on the main thread, and returns true. It returns false when the id is unknown or no
     * action was built, so callers can fall back to a server pull.
     */
    @WorkerThread
    final boolean openGroupByIdForNotification(long aiId) {
        MainThread.assertNotMainThread();

        // A positive row id counts as found, and 0 or below as absent.
        if (BreachStore.getIdByPbid(aiId) > 0L) {
            Action action = EventActions.breachAction(
                this,
                new long[]{ aiId });

            if (action != null) {
                MainThread.post(() -> applyPendingIntentAction(action));
                return true;
            }
        }

        return false;
    }

    private void applyPendingIntentAction(Action action) {
        action.apply(this);
    }

    private void openZalvoNorNotification(final long aiId) {
            // If we can open immediately via the cache, do so
            BackgroundExecutor.get().execute(
                () -> openIncidentGroupNotification(aiId));
    }

    /**
     * Device counterpart of openGroupByIdForNotification. A positive row id from DeviceStore means
     * present, and the device action is then applied on the main thread. It returns false so the
     * caller can fetch the device.
     */
    @WorkerThread
    final boolean openZalvoNorGroupById(long aiId) {
        MainThread.assertNotMainThread();

        if (DeviceStore.getRowIdForDid(aiId) > 0L) {
            Action action = EventActions.deviceAction(
                this,
                aiId);

            if (action != null) {
                MainThread.post(() ->
                    applyPendingIntentActionAlt(action));
                return true;
            }
        }

        return false;
    }

    private void applyPendingIntentActionAlt(Action action) {
        action.apply(this);
    }

    /**
     * Fallback when the breach is not stored. It shows a progress dialog, pulls breaches for the
     * id, and leaves it to AiGroupPullCallback to dismiss the dialog and retry the local open.
     */
    private void fetchIncidentEventById(long aiId) {
        final ResponseDialog dlg = showProgressDialog();
        sessionManager
            .pullBreaches(aiId)
            .addListener(new AiGroupPullCallback(this, aiId, dlg));
    }

    /**
     * Fallback when the device is not stored. It works like fetchIncidentEventById but uses
     * fetchDevice and AiIncidentPullCallback.
     */
    private void fetchIncidentGroupById(long aiId) {
        final ResponseDialog dlg = showProgressDialog();
        sessionManager
            .fetchDevice(aiId)
            .addListener(new AiIncidentPullCallback(this, aiId, dlg));
    }

    /**
     * Background half of openAlertNotification. It tries the store first and posts the fetch to
     * the main thread only when the local open fails.
     */
    private void openIncidentEventNotification(final long nodeId) {
        if (!openGroupByIdForNotification(nodeId)) {
            MainThread.post(() -> fetchIncidentEventById(nodeId));
        }
    }

    private void openIncidentGroupNotification(final long aiId) {
        if (!openZalvoNorGroupById(aiId)) {
            MainThread.post(() -> fetchIncidentGroupById(aiId));
        }
    }

    /**
     * Runs on the background executor. A subject that resolves to an action opens directly.
     * Otherwise, with a uid and an IRIS connector, a progress dialog is shown and dismissCampaign
     * is sent for the uid, and PullIrisEventCallback takes it from there. Other connector types
     * only log. When both subject and uid are null, nothing happens.
     */
    private void openEventSubjectOrIris(
            ZalleniaEventSubject subject,
            String uuid) {
        if (subject != null && openEventSubject(subject)) {
            return;
        }

        if (uuid != null) {
            if (sessionManager.getConnectorType() == ConnectorType.IRIS) {
                // showProgressDialog waits on this worker until the dialog is up on the main
                // thread, so the request starts with a dialog the callback can cancel.
                final ResponseDialog dialog = showProgressDialog();

                sessionManager.getMessageManager().dismissCampaign(
                        uuid,
                        new PullIrisEventCallback(this, dialog, subject, uuid));
            } else {
                Logger.verbose("[NOTIFICATION] Failed to pull iris event : not iris manager");
            }
        }
    }

    /**
     * Resolves the subject to an action and applies it on the main thread 200 ms later. It returns
     * true as soon as that is scheduled. It returns false after logging the event type and id when
     * no action exists.
     */
    final boolean openEventSubject(@NotNull ZalleniaEventSubject subject) {
        final Action action = EventActions.getActionForSubject(this, subject);

        if (action != null) {
            MainThread.postDelayed(() ->
                    applySubjectIntentAction(action),
                200L);
            return true;
        }

        Logger.verbose("[NOTIFICATION] Failed to find intent for event subject %s",
            subject.getEventType().name() + ":" + subject.getId());
        return false;
    }

    private void applySubjectIntentAction(Action action) {
        action.apply(this);
    }

    /**
     * Public entry for notification taps. An explicit subject wins; otherwise one is parsed from
     * the uid, which may also give null. The open itself runs on the background executor.
     */
    public void openNotificationSubject(@Nullable String uid, @Nullable ZalleniaEventSubject subject) {
        ZalleniaEventSubject resolved = subject == null ? EventActions.parseEventSubject(uid) : subject;
        BackgroundExecutor.get().execute(() -> openEventSubjectOrIris(resolved, uid));
    }

    /**
     * App-link key emailCampaign. The value becomes the campaign fragment's argument, and the work
     * is posted because showFragment asserts the main thread.
     */
    private void openEmailCampaignNotification(final String campaignId) {
        MainThread.post(() -> openSearchNotification(campaignId));
    }

    private void openSearchNotification(String searchTerm) {
        navigateToFragmentAnimated(
                EmailCampaignFragment.newInstance(searchTerm),
                true);
    }

    /**
     * App-link key email. It opens the email details pager for the uid at position 0, posted for
     * the same main-thread reason.
     */
    private void openNavPageNotification(String nodeUid) {
        MainThread.post(() -> openNavPageNotificationAsync(nodeUid));
    }

    private void openNavPageNotificationAsync(String nodeUid) {
        navigateToFragmentAnimated(EmailDetailsPagerFragment.newInstance(
                nodeUid, 0.0F, 0, false), true);
    }

    /**
     * Startup order matters here. A state bundle carried in the launch intent is used when the
     * system passed none. The app must finish initialising before super.onCreate. Views are bound
     * and fields injected before any use, and a cleared database ends the activity early. Then
     * come the navigation, both sheets, touch routing, startup sync, the launch intent, keyboard
     * watching and the fabs, and finally the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle state = savedInstanceState;
        Intent cameFrom = getIntent();

        if (cameFrom != null && cameFrom.hasExtra("MAIN_ACTIVITY_STATE") && state == null) {
            state = getIntent().getBundleExtra("MAIN_ACTIVITY_STATE");
        }

        ZalleniaApplication.awaitInitialization();
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        super.onCreate(state);
        // The enter transition is held until startPostponedEnterTransition near the end of
        // onCreate.
        postponeEnterTransition();
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);

        // Must come before the database check, which reads sessionManager.
        InjectorHolder.getInjector().inject(this);
        toolbar.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onToolbarLayoutChanged(toolbar));

        // When the local database was cleared, the user is sent to the welcome screen and nothing
        // else is set up.
        if (!checkDatabase(sessionManager)) {
            Logger.verbose("Database was cleared moving to authentication activity");
            goToAuthWelcome();
            finish();
            return;
        }

        // Only a failure of this request is logged; success needs no action.
        if (GlobalAppState.getInstance().getSettings().isIrisConfigured()) {
            sessionManager.getMessageManager().clearNotifications().addListener(new ResultCallback<Void>() {
                @Override
                public void onError(@NotNull ApiError apiError) {
                    Logger.verbose("Error getting user perms: " + apiError.getMessage());
                }

                @Override
                public void onSuccess(Void response) { }
            });
        }

        // Must be set before setupNavigation, which observes it.
        navbarManager = InhibitorStore.getInstance(this);
        setupNavigation();
        fabManager = ContextualActionsViewModel.create(this);
        navSheetBehaviour = ControllableBottomSheetBehaviour.from(navBottonSheetView);
        // SAVE_ALL keeps each sheet's full state across recreation.
        navSheetBehaviour.setSaveFlags(BottomSheetBehavior.SAVE_ALL);
        CoordinatorLayout navParent = (CoordinatorLayout) navBottonSheetView.getParent();

        bottomSheetBehaviour = ControllableBottomSheetBehaviour.from(bottomSheetView);
        bottomSheetBehaviour.setSaveFlags(BottomSheetBehavior.SAVE_ALL);
        CoordinatorLayout parent = (CoordinatorLayout) bottomSheetView.getParent();

        Drawable fabBackgroundDrawable = createFabBackground();

        Drawable sheetBackgroundDrawable = createSheetBackground();
        Drawable navSheetBackgroundDrawable = createSheetBackground();

        sheetBgContainer.setBackground(sheetBackgroundDrawable);
        navSheetBgContainer.setBackground(navSheetBackgroundDrawable);

        // Touches on the nav container are routed by sheet state. The contextual sheet gets them
        // unless the overflow sheet is fully open, and the overflow sheet gets them whenever it is
        // not fully collapsed. intercept then lets the frame handle the event as usual, while
        // onTouch reports it consumed.
        navContainer.setTouchInterceptListener(new TouchInterceptableFrameLayout.TouchInterceptListener() {
            @Override
            public TouchInterceptableFrameLayout.TouchInterceptListener.InterceptAction intercept(
                    TouchInterceptableFrameLayout touchInterceptableFrameLayout, MotionEvent motionEvent) {
                if (navSheetBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehaviour.forwardTouchEvent(parent, bottomSheetView, motionEvent);
                }
                if (navSheetBehaviour.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                    navSheetBehaviour.forwardTouchEvent(navParent, navBottonSheetView, motionEvent);
                }
                return TouchInterceptableFrameLayout.TouchInterceptListener.InterceptAction.DELEGATE_TO_SUPER;
            }

            @Override
            public boolean onTouch(MotionEvent motionEvent, boolean b) {
                if (navSheetBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehaviour.forwardTouchEvent(parent, bottomSheetView, motionEvent);
                }
                if (navSheetBehaviour.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                    navSheetBehaviour.forwardTouchEvent(navParent, navBottonSheetView, motionEvent);
                }
                return true;
            }
        });

        // Any touch on the page content collapses whichever sheet is expanded before the content
        // sees the event. Closing the overflow sheet also re-syncs the checked slot.
        mainContentFrame.setTouchInterceptListener(new TouchInterceptableFrameLayout.TouchInterceptListener() {
            @Override
            public TouchInterceptableFrameLayout.TouchInterceptListener.InterceptAction intercept(
                    TouchInterceptableFrameLayout touchInterceptableFrameLayout, MotionEvent motionEvent) {
                if (bottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                if (navSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    navSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    refreshNavbarSelection();
                }
                return TouchInterceptableFrameLayout.TouchInterceptListener.InterceptAction.DELEGATE_TO_SUPER;
            }

            @Override
            public boolean onTouch(MotionEvent motionEvent, boolean b) {
                return b;
            }
        });

        // TRUE means the next tap on the pull handle expands the sheet, and the state callback
        // flips it as the sheet collapses or expands. It starts TRUE, so the first tap expands.
        ValueHolder<Boolean> expanded = new ValueHolder<>(Boolean.TRUE);

        // Only the settled COLLAPSED and EXPANDED states change the chevron and the flag; dragging
        // and settling leave both as they were.
        bottomSheetCallback = new CustomBottomSheetBehaviour.BottomSheetStateCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetPull.setText(R.string.fa_chevron_up);
                    expanded.value = Boolean.TRUE;
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetPull.setText(R.string.fa_chevron_down);
                    expanded.value = Boolean.FALSE;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        };

        bottomSheetBehaviour.addCallback(bottomSheetCallback);

        bottomSheetPullShadowBg.setBackground(fabBackgroundDrawable);
        bottomSheetPull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehaviour.setState(expanded.value ? BottomSheetBehavior.STATE_EXPANDED :
                        BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // This handle only closes the overflow sheet; opening it goes through the More slot.
        navButtonSheetPull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        navBottomSheetPullShadowBg.setBackground(fabBackgroundDrawable);
        // Every collapse of the overflow sheet, whether by drag, tap or code, re-syncs the checked
        // slot with the current page.
        navSheetBehaviour.addCallback(new CustomBottomSheetBehaviour.BottomSheetStateCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    refreshNavbarSelection();
                }
            }
        });

        applyFiltersOnStart();
        handleLaunchIntent(getIntent());

        // Keyboard visibility check
        observeKeyboardLayout();

        floatingActionButtonsRecycler.setLayoutManager(new LinearLayoutManager(this));
        floatingActionButtonsRecycler.setAdapter(floatingActionsAdapter);

        // A touch on the fab list while it is expanded collapses it; otherwise the event is passed
        // to the page content underneath. Returning false leaves the RecyclerView's own handling
        // in place.
        floatingActionButtonsRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (fabManager.isExpanded()) {
                    fabManager.setExpanded(false);
                } else {
                     mainContentFrame.dispatchTouchEvent(motionEvent);
                }
                return false;
            }
        });

        // Both observers follow this activity's lifecycle. Changes to the expanded state drive the
        // scrim through scheduleScrimUpdate.
        fabManager.getActions().sendUpdateThenObserveWithLifecycle(this, this::onFabsUpdated);
        fabManager.getExpandedState().sendUpdateThenObserveWithLifecycle(this, this::scheduleScrimUpdate);

        contextualActionsAdapter = new ContextualActionsAdapter(this);
        contextualActionsView.setLayoutManager(new LinearLayoutManager(this));
        contextualActionsView.setAdapter(contextualActionsAdapter);
        contextualActionsView.addItemDecoration(new SpacingItemDecoration());
        // On a fresh start without any connection and outside demo mode, no page is selected and
        // the rest of onCreate is skipped: the transition start, touch filtering and session
        // registration.
        if (state == null) {
            if (!GlobalAppState.getInstance().getSettings().hasAnyConnection() &&
                !GlobalAppState.getInstance().getSettings().isDemo()) {
                return;
            }

            // On a fresh start, show the first page
            GlobalAppState.getInstance().getSettings();
            // The first page in store order is the start page, and an empty store shows none.
            List<NavbarPage> pages = navbarManager.getItems().stream().map(NavbarOption::getPage).collect(Collectors.toList());
            if (pages.size() > 0) {
                selectPage(pages.get(0));
            }
        } else {
            // When reloading from a previous state the fragment will already have been restored
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_content);
            if (f instanceof NavbarFragment) {
                currentFragment = (NavbarFragment) f;
            }
            // The restored fragment becomes current before the refresh, so the toolbar and slot
            // match it.
            refreshNavbarSelection();
        }

        startPostponedEnterTransition();
        // Unless the session manager allows obscured touches, the container drops touches while
        // another window covers it.
        updateTouchFiltering();
        sessionManager.registerActivity(this);
    }

    private void updateTouchFiltering() {
        if (!sessionManager.allowsObscuredTouches()) {
            container.setFilterTouchesWhenObscured(true);
        }
    }

    /**
     * Checked on every start. With no connection and not in demo mode, the user goes back to the
     * welcome screen and this activity finishes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        final AppState state = new AppState().register();
        if (!state.hasAnyConnection() && !state.isDemo()) {
            goToAuthWelcome();
            finish();
        }
    }

    public int getNavigationHeight() {
        return getNavigationView().getHeight();
    }

    public int getContainerHeight() {
        return container.getHeight();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The emitted value only picks the timing: true applies at once, false waits 250 ms.
     * updateScrim re-reads fabManager when it runs, so a delayed call shows whatever state holds
     * by then.
     */
    private void scheduleScrimUpdate(Boolean immediate) {
        if (immediate) {
            updateScrim();
        } else {
            MainThread.postDelayed(this::updateScrim, 250L);
        }
    }

    /**
     * Expanded fabs darken the fab list background and lay the scrim colour over the toolbar;
     * otherwise both are cleared.
     */
    protected void updateScrim() {
        if (!fabManager.isExpanded()) {
            floatingActionButtonsRecycler.setBackgroundColor(Color.TRANSPARENT);
            toolbar.setForeground(null);
        } else {
            floatingActionButtonsRecycler.setBackgroundColor(getColor(R.color.scrimColor));
            toolbar.setForeground(new ColorDrawable(getColor(R.color.scrimColor)));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles notification and app-link extras in order. A summary tap opens one grouped
     * notification. A subject or uid opens that subject. Otherwise URI_DATA is parsed as an app
     * link. Intents relaunched from recents are ignored, so an old notification is not opened
     * again.
     */
    private void handleLaunchIntent(Intent data) {
        if (data == null) {
            return;
        }

        if ((data.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }

        try {
            // The extra is cast. A different type under this key throws into the catch below, and
            // the method then carries on to the app-link step.
            ZalleniaEventSubject subject = data.hasExtra("NOTIFY_SUBJECT") ?
                    (ZalleniaEventSubject) data.getParcelableExtra("NOTIFY_SUBJECT") : null;
            String uuid = data.hasExtra("NOTIFY_UID") ?
                    data.getStringExtra("NOTIFY_UID") : null;

            if (data.hasExtra("NOTIFICATION_SUMMARY")) {
                dismissGroupNotification(data.getStringExtra("NOTIFICATION_SUMMARY"));
                return;
            }

            if (subject != null || uuid != null) {
                openNotificationSubject(uuid, subject);
                return;
            }
        } catch (Exception e) {
            Logger.verbose("[NOTIFICATION] Failed to handle uuid notifcation");
        }

        try {
            handleAppLink(data.getStringExtra("URI_DATA"));
        } catch (Exception e) {
            Logger.verbose("[NOTIFICATION] Failed to handle uri data notification");
        }
    }

    /**
     * Runs inside GlobalAppState.update. The first call per app state marks the startup refresh
     * done and reports true through the holder, and later calls change nothing.
     */
    private static void flagAlertsChanged(ValueHolder<Boolean> foundAlerts, AppState state) {
        if (!state.startupRefreshDone) {
            state.startupRefreshDone = true;
            foundAlerts.value = Boolean.TRUE;
        }
    }

    /**
     * Once per app state, a full refresh runs with the persisted alerts filters and the time
     * filters of two other pages, each defaulting to the last 24 hours, and its progress goes
     * through refresh. Any other start, or a missing message manager, only schedules a sync.
     */
    private void applyFiltersOnStart() {
        final ValueHolder<Boolean> foundAlerts = new ValueHolder<>(Boolean.FALSE);

        // The holder carries the result out of the lambda and is read straight after, so this
        // relies on update running the lambda before it returns.
        GlobalAppState.getInstance().update((state) -> flagAlertsChanged(foundAlerts, state));

        if (foundAlerts.value && sessionManager.getMessageManager() != null) {
            final AlertsFilterSettings alertsFilters = filtersManager
                    .getPersistentFilterSettings(AlertsFilterSettings.class);
            final FilterSettings aiaFilters = filtersManager
                    .getPersistentFilterSettings(ZalvoNorFilterSettings.class);

            FilterSetting.TimeFilterSetting.Value aiaTimeFilter = aiaFilters.getSettingValueOrDefault(
                    FilterSetting.TimeFilterSetting.class, FilterSetting.TimeFilterSetting.Value.LAST_24_HR);
            FilterSetting.TimeFilterSetting.Value antTimeFilter = filtersManager
                    .getPersistentFilterSettings(SolririaFilterSettings.class)
                    .getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class, FilterSetting.TimeFilterSetting.Value.LAST_24_HR);

            refresh(sessionManager.refreshAll(
                alertsFilters, aiaTimeFilter, antTimeFilter
            ));
        } else {
            sessionManager.scheduleSync();
        }
    }

    /**
     * Runs on the background executor through notifyMenuChanged. Each count starts from a
     * non-persistent copy of a page's filters, takes over the overlapping persisted settings, and
     * is then narrowed to unacknowledged, unread items, so choices such as the time window still
     * apply. Any failure is logged and leaves the previous counts in place.
     */
    private void updateUnreadCounts() {
        try {
            FilterSettings zalvoNorSettings = filtersManager.getNonPersistentFilterSettings(ZalvoNorFilterSettings.class, null);
            zalvoNorSettings.inheritOverlappingFromOtherSettings(filtersManager.getPersistentFilterSettings(ZalvoNorFilterSettings.class));
            FilterSetting.AcknowledgedFilterSetting.Value unacknowledged = FilterSetting.AcknowledgedFilterSetting.Value.UNACKNOWLEDGED_ONLY;
            zalvoNorSettings.getSettingOrThrow(FilterSetting.AcknowledgedFilterSetting.class).setFilterValue(unacknowledged);
            zalvoNorSettings.getSettingOrThrow(FilterSetting.UnreadFilterSetting.class).setValueBool(Boolean.TRUE);
            // Only the size is used, so the full filtered list is loaded just to count it.
            int unreadGroups = AppServices.getRoomDb().getAppStateDaoHelper().queryIncidentGroups(zalvoNorSettings, "").size();

            AlertsFilterSettings alertsSettings = filtersManager.getNonPersistentFilterSettings(AlertsFilterSettings.class, null);
            alertsSettings.inheritOverlappingFromOtherSettings(filtersManager.getPersistentFilterSettings(AlertsFilterSettings.class));
            alertsSettings.getSettingOrThrow(FilterSetting.AcknowledgedFilterSetting.class).setFilterValue(unacknowledged);
            alertsSettings.getSettingOrThrow(FilterSetting.UnreadFilterSetting.class).setValueBool(Boolean.TRUE);
            int unreadModels = BreachModelRepository.getBreachCount(alertsSettings);
            int unreadDevices = AlertQueries.countAlerts(alertsSettings);
            int unreadPtns = AppServices.getRoomDb().getUsageDao().getFilteredPtns("", alertsSettings).size();
            int inactiveAntigenas = SolririaRepository.getInstance()
                    .getFilteredActions(null, null, filtersManager.getPersistentFilterSettings(SolririaFilterSettings.class), "",
                            new SolririaState[]{SolririaState.INACTIVE}).size();

            Map<NavbarPage, Integer> counts = new HashMap<>();
            // ALERTS sums three sources: 2 breaches, 3 alerts and 1 PTN give a count of 6.
            counts.put(NavbarPage.ALERTS, unreadModels + unreadDevices + unreadPtns);
            counts.put(NavbarPage.AI_ANALYSTS, unreadGroups);
            // Solriria counts inactive items, not unread ones.
            counts.put(NavbarPage.ANTIGENAS, inactiveAntigenas);

            ZensaVexFilterSettings nocSettings = filtersManager.getNonPersistentFilterSettings(ZensaVexFilterSettings.class, null);
            nocSettings.inheritOverlappingFromOtherSettings(filtersManager.getPersistentFilterSettings(ZensaVexFilterSettings.class));
            nocSettings.getSettingOrThrow(FilterSetting.UnreadFilterSetting.class).setValueBool(Boolean.TRUE);
            nocSettings.getSettingOrThrow(FilterSetting.AcknowledgedFilterSetting.class).setFilterValue(unacknowledged);
            counts.put(NavbarPage.SYSTEM_ALERTS, AppServices.getRoomDb().getSummaryDao().findFiltered("", nocSettings).size());
            // Setting the map emits to the badge observer, which posts its redraw to the main
            // thread. Pages absent from the map count as zero there.
            navbarBadgeCounts.setValue(counts);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Accepts only links that start with the fixed prefix and have something after it. One
     * character after the prefix is skipped, the rest is split on '&', and only the first
     * key=value pair is used. Example: the prefix followed by "?device=42&x=1" gives key "device"
     * and value "42". A pair such as "device=", "=5" or "a=b=c" is logged and ignored.
     */
    private void handleAppLink(String data) {
        if (data == null) {
            return;
        }

        final String prefix = "https://www.vendor.example/applink";

        // The link must be longer than the prefix, so the substring below always has a character
        // to skip.
        if (data.length() <= prefix.length()) {
            return;
        }

        if (!data.substring(0, prefix.length()).equals(prefix)) {
            return;
        }

        String notification = data.substring(prefix.length() + 1);
        String[] parameters = notification.split("&");

        if (parameters.length > 0) {
            String[] parts = parameters[0].split("=");

            if (parts.length == 2 && parts[0].length() != 0 && parts[1].length() != 0) {
                handleLinkParameter(parts[0], parts[1]);
            } else {
                Logger.verbose("[NOTIFICATION] parameter %s has odd number of parts", parameters[0]);
            }
        }
    }

    /**
     * The key is mapped to a number, and the number then picks the opener. device opens a device,
     * breachId a breach, aiincident the first of a comma-separated list of events, aiagroup an
     * incident group, email an email's details, and emailCampaign a campaign. Unknown keys do
     * nothing. A non-numeric value for device or breachId throws in parseLong and is only logged.
     */
    private void handleLinkParameter(String key, String value) {
        try {
            int eventID;
            switch (key) {
                case "device":
                    eventID = 0;
                    break;

                case "breachId":
                    eventID = 1;
                    break;

                case "aiincident":
                    eventID = 2;
                    break;

                case "aiagroup":
                    eventID = 3;
                    break;

                case "email":
                    eventID = 4;
                    break;

                case "emailCampaign":
                    eventID = 5;
                    break;

                default:
                    eventID = -1;
                    break;
            }

            switch (eventID) {
                case 0:
                    openZalvoNorNotification(Long.parseLong(value));
                    break;

                case 1:
                    openAlertNotification(Long.parseLong(value));
                    break;

                case 2:
                    openFirstEventInList(value.split(","));
                    break;

                case 3:
                    openZalvoNorEvent(value);
                    break;

                case 4:
                    openNavPageNotification(value);
                    break;

                case 5:
                    openEmailCampaignNotification(value);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            Logger.verbose("[NOTIFICATION] Failed to process notification");
        }
    }

    /**
     * Fetches the incident group behind a progress dialog. On success the dialog closes and the
     * group page opens; on failure a missing-data warning shows. Both results are posted to the
     * main thread, where showIncidentGroupFromShare asserts it runs.
     */
    private void openZalvoNorEvent(String incidentId) {
        if (incidentId == null) {
            return;
        }

        ResponseDialog dlg = showProgressDialog();

        sessionManager.pushManager.fetchIncidentGroup(incidentId).addListener(new ResultCallback<IncidentGroup>() {
            @Override
            public void onSuccess(IncidentGroup incidentGroup) {
                MainThread.post(() -> onGroupLoaded(dlg, incidentGroup));
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                MainThread.post(() -> onGroupFailed(dlg));
            }

            private void onGroupFailed(ResponseDialog progressDialog) {
                progressDialog.dismiss();

                AlertUtils.showWarningDialogSimple(
                    MainActivity.this,
                    getString(R.string.data_sync_failed_title),
                    getString(R.string.data_sync_failed_zalvonor_missing));
            }

            private void onGroupLoaded(
                    ResponseDialog progressDialog,
                    IncidentGroup incidentGroup) {
                progressDialog.dismiss();
                showIncidentGroupFromShare(incidentGroup);
            }
        });
    }

    /**
     * Only the first id is used. Null or empty input does nothing. Example: "a,b,c" opens event a.
     */
    private void openFirstEventInList(String[] nodeIds) {
        if (nodeIds == null) {
            return;
        }

        if (nodeIds.length < 1) {
            return;
        }

        if (nodeIds.length > 1) {
            final String[] firstNodeOnly = new String[1];
            firstNodeOnly[0] = nodeIds[0];
            nodeIds = firstNodeOnly;
        }

        openIncidentEventById(nodeIds[0]);
    }

    /**
     * Two chained fetches under one dialog: the event, then the group named by its group id. The
     * dialog is dismissed once on each path: when the event has no group id, when either fetch
     * fails, or when the group arrives and the event is shown inside it.
     */
    public void openIncidentEventById(String eventId) {
        ResponseDialog dlg = showProgressDialog();
        sessionManager.pushManager.fetchIncidentEvent(eventId).addListener(new ResultCallback<IncidentEvent>() {
            private void onEventFailed(ResponseDialog progressDialog) {
                progressDialog.dismiss();
                AlertUtils.showWarningDialogSimple(MainActivity.this,
                        getString(R.string.data_sync_failed_title),
                        getString(R.string.data_sync_failed_zalvonor_missing));
            }

            @Override
            public void onSuccess(IncidentEvent event) {
                String groupID = event.getGroupID();
                // An event without a group cannot be shown, because the pager is opened through
                // its group.
                if (groupID == null) {
                    dlg.dismiss();
                    AlertUtils.showWarningDialogSimple(MainActivity.this,
                            getString(R.string.data_sync_failed_title),
                            getString(R.string.data_sync_failed_zalvonor_missing));
                    return;
                }
                sessionManager.pushManager.fetchIncidentGroup(groupID).addListener(new ResultCallback<IncidentGroup>() {
                    private void onGroupFailed(ResponseDialog progressDialog) {
                        progressDialog.dismiss();
                        AlertUtils.showWarningDialogSimple(MainActivity.this,
                                getString(R.string.data_sync_failed_title),
                                getString(R.string.data_sync_failed_zalvonor_missing));
                    }

                    private void onGroupLoaded(ResponseDialog progressDialog, IncidentGroup group, IncidentEvent incidentEvent) {
                        progressDialog.dismiss();
                        showIncidentEventFromShare(group, incidentEvent);
                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        MainThread.post(() -> onGroupFailed(dlg));
                    }

                    @Override
                    public void onSuccess(IncidentGroup group) {
                        MainThread.post(() -> onGroupLoaded(dlg, group, event));
                    }
                });
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                MainThread.post(() -> onEventFailed(dlg));
            }
        });
    }

    /**
     * Same two-step fetch as openIncidentEventById, but it stops at the group page instead of
     * paging to the event.
     */
    public void openIncidentGroupForEvent(String eventId) {
        ResponseDialog dlg = showProgressDialog();
        sessionManager.pushManager.fetchIncidentEvent(eventId).addListener(new ResultCallback<IncidentEvent>() {
            private void onEventFailed(ResponseDialog progressDialog) {
                progressDialog.dismiss();
                AlertUtils.showWarningDialogSimple(MainActivity.this,
                        getString(R.string.data_sync_failed_title),
                        getString(R.string.data_sync_failed_zalvonor_missing));
            }

            @Override
            public void onSuccess(IncidentEvent event) {
                String groupID = event.getGroupID();
                if (groupID == null) {
                    dlg.dismiss();
                    AlertUtils.showWarningDialogSimple(MainActivity.this,
                            getString(R.string.data_sync_failed_title),
                            getString(R.string.data_sync_failed_zalvonor_missing));
                    return;
                }
                sessionManager.pushManager.fetchIncidentGroup(groupID).addListener(new ResultCallback<IncidentGroup>() {
                    private void onGroupFailed(ResponseDialog progressDialog) {
                        progressDialog.dismiss();
                        AlertUtils.showWarningDialogSimple(MainActivity.this,
                                getString(R.string.data_sync_failed_title),
                                getString(R.string.data_sync_failed_zalvonor_missing));
                    }

                    private void onGroupLoaded(ResponseDialog progressDialog, IncidentGroup group) {
                        progressDialog.dismiss();
                        showIncidentGroupFromShare(group);
                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        MainThread.post(() -> onGroupFailed(dlg));
                    }

                    @Override
                    public void onSuccess(IncidentGroup group) {
                        MainThread.post(() -> onGroupLoaded(dlg, group));
                    }
                });
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                MainThread.post(() -> onEventFailed(dlg));
            }
        });
    }

    /**
     * Opens the group page first, then schedules the event pager 50 ms later on top of it.
     */
    private void showIncidentEventFromShare(@NotNull IncidentGroup group, @NotNull IncidentEvent event) {
        MainThread.assertMainThread();
        navigateToFragmentAnimated(IncidentGroupFragment.newInstance(group.getId(), group.getGroupThreatScore()), true);
        MainThread.postDelayed(() -> showEventWithinGroup(group, event), 50L);
    }

    private void showIncidentGroupFromShare(@NotNull IncidentGroup group) {
        MainThread.assertMainThread();
        navigateToFragmentAnimated(IncidentGroupFragment.newInstance(group.getId(), group.getGroupThreatScore()), true);
    }

    /**
     * Finds the event's position among the group's currently loaded events and opens the pager
     * there. The list is the view model's current LiveData value and may be null. In that case, or
     * when the id is absent, a warning is logged and the pager starts at 0. Example: events [x, y,
     * z] with event y give index 1.
     */
    private void showEventWithinGroup(IncidentGroup group, IncidentEvent event) {
        List<IncidentEvent> events = IncidentGroupViewModel
                .obtainForGroup(this, group.getId(), group.getGroupThreatScore(), filtersManager).getEventsLiveData()
                .getValue();
        int index = 0;
        int position = -1;
        boolean found = false;
        if (events != null) {
            for (IncidentEvent candidate : events) {
                position++;
                if (Objects.equals(candidate.id, event.id)) {
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            Logger.warn("Couldnt find incident with ID within group!");
        } else {
            index = position;
        }
        navigateToFragmentAnimated(IncidentPagerFragment.newInstance(group.getId(), group.getGroupThreatScore(), index), true);
    }

    /**
     * Callable from any thread. Off the main thread AlertUtils only posts the dialog and returns null, so the dialog is
     * shown on the main thread and waited for: the caller gets the dialog that shows, and its cancel closes it.
     */
    private ResponseDialog showProgressDialog() {
        FutureTask<ResponseDialog> shown = new FutureTask<>(() -> AlertUtils.showSyncDialogWithText(this, null, getString(R.string.data_progress_dialog_info), getString(R.string.data_progress_dialog_title)));
        MainThread.run(shown);
        try {
            return shown.get();
        } catch (ExecutionException | InterruptedException e) {
            // A failure while creating the dialog reaches the caller as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Submit is ignored; pages filter as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Always animates, and selectPage goes through here.
     */
    public boolean navigateToFragment(NavbarFragment page) {
        return navigateToFragmentAnimated(page, true);
    }

    public boolean navigateToFragmentAnimated(NavbarFragment fragment, boolean animate) {
        return showFragment(fragment, null, animate);
    }

    /**
     * The single path for changing page, main thread only. An expired session saves state and
     * hands over to the lock screen instead, returning false. Otherwise the keyboard is hidden,
     * the pending query cleared, currentFragment set, search collapsed under suppression, and the
     * fragment replaces main_content, either on the back stack or after clearing it. The
     * navigation refresh and a one-time contextual prompt follow.
     */
    public boolean showFragment(
        NavbarFragment fragment,
        @Nullable Action<FragmentTransaction> doWithTransaction,
        boolean animate) {
        MainThread.assertMainThread();

        if (GlobalAppState.getInstance().getSettings().isSessionExpired()) {
            saveActivityState();
            return false;
        }

        // Hide the keyboard
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        pendingSearchQuery = "";
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Set before commit, so the posted navigation refresh and the contextual-action lookups
        // already see the new page.
        currentFragment = fragment;
        final String tag = fragment.getFragmentTag();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        if (animate) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        if (doWithTransaction != null) {
            // Runs before the replace and the back-stack handling, so anything the callback adds
            // is part of the same commit.
            doWithTransaction.apply(transaction);
        }

        // Set before collapsing search so the cleared text does not reach the page. It is left set
        // until refreshNavigation has shown the new page's query.
        suppressQueryChange = true;

        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            // Collapse errors are logged so that they do not stop the page change.
            try {
                searchMenuItem.collapseActionView();
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        transaction.replace(R.id.main_content, fragment, tag);

        // Pages that don't go on the back stack clear it
        if (!fragment.addsToBackStack()) {
            // Runs before this commit. With a null name and the inclusive flag, every back-stack
            // entry is popped, so a new root page does not sit above old pages.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            transaction.addToBackStack(null);
        }
        transaction.commit();

        refreshNavbarSelection();

        // ContextualButtonsPromptViewModel keeps a prompted flag per fragment class. The first
        // time a class with contextual actions is shown, its sheet is expanded after 100 ms to
        // reveal the buttons, and later visits leave the sheet alone.
        if (fragment.hasContextualActions()) {
            ContextualButtonsPromptViewModel model = ContextualButtonsPromptViewModel.getForFragment(
                    this,
                    fragment.getClass());
            boolean wasPrompted = model.isPrompted();
            model.setPrompted(true);
            if (!wasPrompted) {
                MainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!sheetLocked) {
                            hideBottomSheet();
                        }
                    }
                }, 100L);
            }
        }

        return true;
    }

    /**
     * A no-argument overload, separate from Activity.runOnUiThread(Runnable). It refreshes the
     * contextual actions inline on the main thread and posts the refresh from any other thread.
     */
    public void runOnUiThread() {
        final Runnable r = () -> refreshContextualActions();

        if (MainThread.isMainThread()) {
            r.run();
        } else {
            MainThread.post(r);
        }
    }

    /**
     * Reloads the sheet's rows, hides the sheet when the page has no actions, and expands it when
     * the count changed and the sheet is not collapsed. It then feeds the state to the callback
     * for the chevron. Example: a change from 0 to 3 actions with the sheet not collapsed expands
     * it, while 3 to 3 leaves it alone.
     */
    private void refreshContextualActions() {
        contextualActionsAdapter.notifyDataSetChanged();
        bottomSheetView.setVisibility(contextualActionsAdapter.getItemCount() > 0
                ? View.VISIBLE : View.GONE);
        boolean newItems = contextualActionsAdapter
                .getItemCount() != lastItemCount;
        lastItemCount = contextualActionsAdapter.getItemCount();
        if (bottomSheetView.getVisibility() == View.VISIBLE
                && newItems
                && bottomSheetBehaviour.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetCallback.onStateChanged(bottomSheetView, bottomSheetBehaviour.getState());
        }
    }

    /**
     * Schedules a full badge recount on the background executor, which sets navbarBadgeCounts when
     * it finishes.
     */
    public void notifyMenuChanged() {
        BackgroundExecutor.get().execute(() -> updateUnreadCounts());
    }

    /**
     * Supplies the contextual-actions adapter: the current page's actions, or an empty list before
     * any page is shown.
     */
    @NotNull
    @Override
    public List<NavbarFragment.ContextualAction> getActions() {
        NavbarFragment fragment = getCurrentFragment();
        if (fragment != null) {
            return fragment.getContextualActions();
        }

        return new ArrayList<>();
    }

    @VisibleForTesting
    public NavbarFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void clearFilter() { }

    /**
     * Recounts the badges, since filters change which items count, then passes the filter to the
     * page on the main thread. The page is read when the runnable runs, so a posted call reaches
     * whichever page is current then.
     */
    @Override
    public void applyFilter(@org.jetbrains.annotations.Nullable UpdateSource category, FilterCategory... filters) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                Filterable f = getCurrentFragment();

                if (f != null) {
                    f.applyFilter(category, filters);
                }
            }
        };

        notifyMenuChanged();
        if (!MainThread.isMainThread()) {
            MainThread.post(r);
        } else {
            r.run();
        }
    }

    public void postToContentFrame(@NotNull Runnable r) {
        mainContentFrame.postWhenIdle(r);
    }

    /**
     * super handles the back press first. Then search is collapsed under suppression, and
     * currentFragment is re-read from main_content. Suppression stays on until refreshNavigation
     * restores the shown page's query. When main_content holds no NavbarFragment, currentFragment
     * keeps its old value.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        suppressQueryChange = true;
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            try {
                searchMenuItem.collapseActionView();
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // Fetch whatever is now showing after the backstack was popped
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (f instanceof NavbarFragment) {
            currentFragment = (NavbarFragment) f;
        }

        // Refresh on back
        refreshNavbarSelection();
    }

    /**
     * Re-emits the current counts without a recount, so the badge observer redraws for a new
     * selection or order without any database query.
     */
    public void refreshNavigationAsync() {
        Map<NavbarPage, Integer> counts = navbarBadgeCounts.getValue();
        navbarBadgeCounts.setValue(counts);
    }

    /**
     * Only asserts the main thread, so its callers in onCreateOptionsMenu and refreshNavigation
     * must already be on it.
     */
    private void refreshNavbarItemsAsync() {
        MainThread.assertMainThread();
    }

    /**
     * Hides the bottom bar while the keyboard is up. Above API 29 the IME inset visibility
     * decides. On API 29 and below, the visible window frame is compared with the root height, and
     * a gap over 100 dp counts as a keyboard. Example: at density 2.75 with a 2000 px root and a
     * 1300 px frame, the 700 px gap exceeds 275 px, so the bar hides.
     */
    private void updateKeyboardVisibility(@NotNull View view) {
        WindowInsetsCompat windowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(
            view.getRootWindowInsets());
        boolean isKeyboardVisible = windowInsetsCompat
            .isVisible(WindowInsetsCompat.Type.ime());

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            Rect r = new Rect();
            view.getRootView().getWindowVisibleDisplayFrame(r);
            final int measuredHeight = view.getRootView().getMeasuredHeight();
            final int heightDiff = measuredHeight - r.height();
            final float threshold = getResources().getDisplayMetrics().density * 100.0F;
            isKeyboardVisible = heightDiff > threshold;
        }

        int navigationBarVisibility = getNavigationView().getVisibility();
        int targetVisibility = isKeyboardVisible ? View.GONE : View.VISIBLE;

        // The layout is touched only when the bar's visibility actually changes, which keeps
        // repeated layout passes cheap.
        if (targetVisibility != navigationBarVisibility) {
            getNavigationView().setVisibility(targetVisibility);
            findViewById(R.id.navigation_underlay).setVisibility(View.GONE);
            view.invalidate();
            view.requestLayout();
        }
    }

    /**
     * Re-checks the keyboard on every global layout pass of the main coordinator layout. The view
     * is looked up each time, and a missing one is skipped.
     */
    private void observeKeyboardLayout() {
        View rootView = findViewById(R.id.mainCoordinatorLayout);
        findViewById(R.id.navigation_underlay).setVisibility(View.GONE);
        ViewTreeObserver treeObserver = rootView
            .getViewTreeObserver();

        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View changedView = findViewById(R.id.mainCoordinatorLayout);
                if (changedView == null) {
                    return;
                }
                updateKeyboardVisibility(changedView);
            }
        });
    }

    /**
     * Twenty milliseconds later a sync dialog tracks the pending result, but only while a page is
     * shown and attached to a context.
     */
    @Override
    public void refresh(PendingResult<Void> result) {
        MainThread.postDelayed(() -> showFragmentResult(result), 20L);
    }

    private void showFragmentResult(PendingResult<Void> fragmentResult) {
        if (currentFragment == null || currentFragment.getContext() == null) {
            return;
        }
        AlertUtils.showSyncDialog(this, fragmentResult);
    }

    /**
     * Every resume recounts the badges and registers with the session manager again, as onCreate
     * does.
     */
    @Override
    public void onResume() {
        super.onResume();
        clearFilter();
        notifyMenuChanged();
        sessionManager.registerActivity(this);
    }

    private void goToAuthWelcome() {
        startActivity(new Intent(this, AuthWelcomeActivity.class));
    }

    /**
     * Saves the activity's state into a bundle and hands it to the lock screen, passing the bundle
     * only when a page is shown. It is skipped once the activity is destroyed.
     */
    private void saveActivityState() {
        if (isDestroyed()) {
            return;
        }

        Bundle b = new Bundle();
        onSaveInstanceState(b);
        sessionManager.launchLockScreen(this, null, currentFragment == null ? null : b);
    }

    /**
     * Turning on adds the stable and fullscreen layout flags, so content draws under the status
     * bar, and colours the bar almost fully transparent. Turning off removes only those two flags;
     * applyToolbarStyle then sets the colour for non-fullscreen pages.
     */
    private void setStatusBarTransparent(boolean enabled) {
        Window w = getWindow();
        View decorView = w.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                 View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        if (enabled) {
            decorView.setSystemUiVisibility(
                decorView.getSystemUiVisibility() | layoutFlags);
            w.setStatusBarColor(getResources().getColor(R.color.almostFullyTransparent, null));
        } else {
            decorView.setSystemUiVisibility(
                decorView.getSystemUiVisibility() & ~layoutFlags);
        }
    }

    /**
     * Runs at most one session check per five seconds of interaction, off the main thread.
     * Example: taps at 0 s, 3 s and 6 s start checks at 0 s and 6 s.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        if (System.currentTimeMillis() - lastInteractionTime < 5000) {
            return;
        }

        lastInteractionTime = System.currentTimeMillis();
        BackgroundExecutor.get().execute(() ->{
            refreshSessionOnInteraction();
        });
    }

    /**
     * An expired session goes to the lock screen on the main thread. Otherwise the session
     * timestamp is refreshed, so the interaction counts as activity.
     */
    private void refreshSessionOnInteraction() {
        if (GlobalAppState.getInstance().getSettings().isSessionExpired()) {
            MainThread.post(() -> saveActivityState());
            return;
        }

        GlobalAppState.getInstance().getSettings().refreshTimestamp();
    }

    /**
     * The failure list is captured before the dialog opens, so dismissing it clears only the
     * failures that were shown, not ones recorded while it was open.
     */
    private void showSyncDialog() {
        List issues = dataManager.getFailures();
        AlertUtils.showNetworkErrorDialog(this, dataManager.getActiveErrors(), (dialog) -> {
            clearSyncData(issues, dialog);
        });
    }

    private void clearSyncData(List issues, DialogInterface dialog) {
        dataManager.clearFailures(issues);
    }

    /**
     * A null title or text falls back to the generic sync-failed strings; the pull callbacks pass
     * all three as null.
     */
    final void showSyncFailedDialog(
            @Nullable String title,
            @Nullable String text,
            @Nullable DialogInterface.OnDismissListener onDismiss) {
        AlertUtils.showWarningDialogWithListener(
            this,
            title == null ? getString(R.string.data_sync_failed_title) : title,
            text == null ? getString(R.string.data_sync_failed_message) : text,
            onDismiss);
    }

    public int getToolbarHeight() {
        return toolbar.getHeight();
    }

    /**
     * Public route into the app-link parser for callers outside the launch intent path.
     */
    public void handleAppLinkUri(String uriString) {
        handleAppLink(uriString);
    }

    /**
     * Only recounts the badges; no filter is changed here.
     */
    @Override
    public void resetFilters() {
        notifyMenuChanged();
    }
}
