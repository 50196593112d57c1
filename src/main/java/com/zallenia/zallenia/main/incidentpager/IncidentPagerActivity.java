/*
 * Shows a cached list of incidents as swipeable pages and keeps a timeline strip, the action-bar
 * menu and the server in step with them. loadIncidents reads the IncidentList from the injected
 * ModelStore, and IncidentPagerAdapter turns it into IncidentFragment pages: with more than one
 * incident, page 0 is an overview of the whole list and page k shows incident k-1; with one
 * incident there is a single full page. Page changes move the timeline selection and timeline taps
 * move the pager, and each direction converts between the two index schemes by one. Pin and
 * acknowledge requests go through incidentListener to the incident API. On success the local
 * Incident objects, the fragments and the menu icons are updated, and any attempted change
 * triggers a full data refresh when the activity stops.
 */
package com.zallenia.zallenia.main.incidentpager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.FontUtils;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppComponent;
import com.zallenia.zallenia.base.BaseActivity;
import com.zallenia.zallenia.comments.IncidentCommentsActivity;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.incident.Incident;
import com.zallenia.zallenia.models.json.incident.IncidentList;
import com.zallenia.zallenia.ui.ZalleniaProgressBar;
import com.zallenia.zallenia.ui.DataType;

import util.MenuUtils;
import util.TipsDialog;

import arrays.ArrayUtils;
import state.IncidentStateStore;
import cache.ModelStore;
import logging.Logger;
import errors.ApiError;
import data.DataStore;
import callbacks.ApiCallback;
import filters.DeviceFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class IncidentPagerActivity extends BaseActivity {
    /**
     * Intent extra read as a pager page index, not an incident index; it defaults to 0 and goes
     * unchanged to setCurrentItem and, shifted down by one, to the timeline.
     */
    public static String INDEX_EXTRA_KEY = "INCIDENT_INDEX";

    @BindView(R.id.incident_pager)         ViewPager pager;
    @BindView(R.id.timeline)               IncidentTimeLineView timelineView;

    /**
     * Source of the IncidentList at start-up, and where the same list is stored again before the
     * comments screen opens.
     */
    @Inject ModelStore incidentCache;
    @Inject DataStore incidentService;

    private IncidentList incidentList;
    private int selectedIndex = 0;
    /**
     * Last menu passed to onCreateOptionsMenu; it is cleared on every invalidateOptionsMenu so
     * that a menu about to be replaced is not touched.
     */
    private Menu menu;

    private IncidentPagerAdapter pagerAdapter;
    private IncidentTimelineHelper timelineHelper;
    private String[] incidentIds;
    /**
     * Pinned state of the current page's fragment, copied by updatePinState; it chooses the solid
     * or regular pin icon when the menu is rebuilt.
     */
    private boolean pinned = false;
    private boolean hasComments = false;
    /**
     * Set as soon as a pin or acknowledge request is sent, whether or not it succeeds; onStop then
     * asks the data store for a full refresh.
     */
    private boolean changed = false;

    /**
     * Builds the id array from the loaded incidents on first use and keeps it afterwards; it
     * returns null while the list or its incidents are missing.
     */
    public String[] getIncidentIds() {
        if (incidentIds == null) {
            if (incidentList == null)
                return null;

            List<Incident> incidentList = this.incidentList.incidents;
            if (incidentList == null)
                return null;

            incidentIds = TipsDialog.getIds(incidentList);
        }
        return incidentIds;
    }

    // With several incidents the first page is the overview, so later pages are shifted by one
    public int toPagerPosition(int i) {
        // For example, with 3 incidents pager page 2 maps to incident 1, while with one incident
        // page 0 maps to incident 0.
        return incidentList != null && incidentList.incidents != null
                && incidentList.incidents.size() > 1 ? i - 1 : i;
    }

    /**
     * Runs after the API accepts an acknowledge change: it marks matching incidents, refreshes
     * every IncidentFragment the adapter has recorded, then rebuilds the timeline so it shows the
     * new states and reselects the current page's incident.
     */
    public void onAcknowledged(boolean state, String[] ids) {
        if (incidentList == null || incidentList.incidents == null) {
            Logger.error("no incidents");
        } else {
            for (Incident i : incidentList.incidents) {
                if (TipsDialog.contains(ids, i.id))
                    i.acknowledged = state;
            }

            HashMap<Integer, Fragment> fragments = pagerAdapter.getFragments();
            // The map is null after onDestroy has cleared it, so a late callback stops here once
            // the model is updated.
            if (fragments == null)
                return;

            for (Map.Entry<Integer, Fragment> entry : fragments.entrySet()) {
                Fragment fragment = entry.getValue();
                if (!(fragment instanceof IncidentFragment))
                    continue;
                ((IncidentFragment) fragment).refresh(DataType.ALL);
            }

            updateTimeline();
            updateTimelineSelection(toPagerPosition(pager.getCurrentItem()));
        }
    }

    /**
     * hasComments chooses the filled or empty comment icon; invalidating the menu makes
     * onCreateOptionsMenu apply it.
     */
    public void updateCommentsState() {
        hasComments = ArrayUtils.hasComments(getIncidentIds());
        invalidateOptionsMenu();
    }

    /**
     * A null ids array skips the model update but still re-reads the pin state from the current
     * fragment, which rebuilds the menu and so replaces the progress bar shown by onPinChanged.
     */
    public void onPinned(boolean state, String[] ids) {
        if (ids != null) {
            if (incidentList == null || incidentList.incidents == null) {
                Logger.error("no incidents");
                return;
            } else {
                for (Incident i : incidentList.incidents) {
                    if (TipsDialog.contains(ids, i.id))
                        i.pinned = state;
                }
            }
        }

        updatePinState();
    }

    /**
     * Converts an incident index to a page by adding one when an overview page exists; the loop
     * does not stop at a match, so with duplicate ids the last one wins.
     */
    public void selectIncident(String incidentId) {
        for (int i = 0; i < incidentList.incidents.size(); i++) {
            if (incidentList.incidents.get(i).id.equals(incidentId)) {
                int pos = incidentList.incidents.size() > 1 ? (i + 1) : i;
                pager.setCurrentItem(pos);
            }
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
        // Dropping the reference keeps onPinChanged from attaching a progress bar to a menu that
        // is about to be recreated.
        menu = null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incident_pager);
        ButterKnife.bind(this);

        AppComponent.get().inject(this);

        // Order matters: the list must be loaded before initTitle derives comment state from its
        // ids, and the extra must be read before updateTimeline uses it for the initial selection;
        // the pager is built last.
        loadIncidents();
        initTitle();
        readIndexExtra();

        updateTimeline();

        initPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.incident_menu, menu);

        // The solid glyph marks a pinned incident and the regular glyph an unpinned one.
        MenuUtils.setIcon(menu, R.id.action_pin,
            FontUtils.getIcon(this,
                pinned ? "fonts/fontawesome_solid.otf" : "fonts/fontawesome_regular.otf",
                28.0F,
                R.string.fa_pin, android.R.color.white));

        MenuItem commentsItem = menu.findItem(R.id.action_comment);
        if (commentsItem == null) {
            Logger.error("Menu item is null for incident comments");
        } else {
            int resId = hasComments ? R.drawable.ic_comment : R.drawable.ic_comment_empty;
            MenuUtils.setTintedIcon(IncidentPagerActivity.this, commentsItem, resId, R.color.white);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            Logger.error("Action bar is null");
        } else {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Kept so that onPinChanged can swap the pin item for a progress bar.
        this.menu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timelineHelper.release();
        // Nulling the fragment map lets getCurrentFragment and onAcknowledged return early if an
        // API callback arrives after destruction.
        pagerAdapter.clearFragments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_comment:
                openComments();
                return true;
            case R.id.action_pin:
                togglePin();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (changed)
            incidentService.refresh(DataType.ALL);
    }

    private void initPager() {
        if (incidentList != null && incidentList.incidents != null)
            String.valueOf(incidentList.incidents.size());
        pagerAdapter = new IncidentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Initial selection is delayed so that the pager can first instantiate its fragments; if
        // the current fragment is not yet in the adapter's map, updatePinState finds nothing to
        // read.
        pager.postDelayed(() ->
                selectInitialPage(), 200L);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // no-op
            }

            @Override
            public void onPageSelected(int i) {
                // The page is converted to an incident index for the timeline, then the pin state
                // is re-read, since each page has its own fragment.
                updateTimelineSelection(toPagerPosition(i));
                updatePinState();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // no-op
            }
        });
    }

    private void updateTimeline() {
        if (incidentList == null)
            return;

        // A new helper is built on each call, and its selection callback drives the pager through
        // onTimelineSelected.
        timelineHelper = new IncidentTimelineHelper(incidentList.incidents,
            (pos, incidentId) -> onTimelineSelected(pos, incidentId));
        timelineHelper.attach(timelineView, toPagerPosition(selectedIndex));
    }

    private void readIndexExtra() {
        selectedIndex = getIntent().getIntExtra(INDEX_EXTRA_KEY, 0);
    }

    private void openComments() {
        // The comments screen receives the whole list through the shared cache, not through the
        // intent.
        incidentCache.store(incidentList);
        startActivity(new Intent(this, IncidentCommentsActivity.class));
    }

    /**
     * Only logs: a mismatch between the timeline's id and the incident at that index is reported,
     * but the pager still moves.
     */
    private void checkIncidentId(int pos, String id) {
        if (id == null)
            Logger.warn("Received null id from incident");
        else  if (pos >= incidentList.incidents.size())
            Logger.warn("Index out of bounds");
        else {
            String posId = incidentList.incidents.get(pos).id;
            if (!posId.equals(id)) {
                Logger.warn("Incident ids do not match. Found %s, looking for %s", posId, id);
            }
        }
    }

    private void selectInitialPage() {
        String.valueOf(selectedIndex);
        // selectedIndex is a page index, so the timeline gets it shifted down by one while the
        // pager takes it as is.
        updateTimelineSelection(toPagerPosition(selectedIndex));
        pager.setCurrentItem(selectedIndex);
        updatePinState();
    }

    private void onTimelineSelected(int pos, String id) {
        String.valueOf(pos);
        checkIncidentId(pos, id);
        // With three incidents, timeline position 2 becomes page 3, past the overview page; with
        // one incident, position 0 stays page 0.
        int page = incidentList.incidents.size() > 1 ? pos + 1 : pos;
        // Skipped when the pager is already on that page, so a selection that came from the pager
        // itself does not set it again.
        if (pager.getCurrentItem() != page) {
            pager.setCurrentItem(page);
        }
    }

    /**
     * Requests the opposite of the current page's pinned state for every id its fragment covers;
     * it does nothing while the current fragment is not yet recorded.
     */
    private void togglePin() {
        Fragment fragment = pagerAdapter.getCurrentFragment();
        if (!(fragment instanceof IncidentFragment))
            return;

        IncidentFragment incidentFragment = (IncidentFragment) fragment;
        String[] ids = incidentFragment.getIncidentIds();
        if (ids == null) {
            Logger.error("Failed to apply pinning : failed to get ids from incident fragment");
            return;
        }

        boolean state = incidentFragment.isPinned();
        incidentListener.onPinChanged(ids, !state);
    }

    private void loadIncidents() {
        // If the cache holds no list, the field stays null, which leaves the pager with zero pages
        // and the timeline unbuilt.
        IncidentList list = TipsDialog.readModel(incidentCache, IncidentList.class);
        if (list != null)
            this.incidentList = list;
    }

    private void updateTimelineSelection(int pos) {
        // The helper is null when no list was loaded.
        if (timelineHelper != null)
            timelineHelper.select(pos);
    }

    private void initTitle() {
        DeviceFilter filter = new DeviceFilter().init();
        String projectName = filter.resources.getString(R.string.incidents);
        setTitle(projectName);

        updateCommentsState();
    }

    /**
     * Copies the current fragment's pinned flag and rebuilds the menu; it returns early when no
     * IncidentFragment is recorded for the current page.
     */
    private void updatePinState() {
        Fragment fragment = pagerAdapter.getCurrentFragment();
        if (!(fragment instanceof IncidentFragment))
            return;

        IncidentFragment incidentFragment = (IncidentFragment) fragment;
        pinned = incidentFragment.isPinned();
        invalidateOptionsMenu();
    }

    IncidentActionListener incidentListener = new IncidentActionListener() {
        @Override
        public void onAcknowledgeChanged(String[] ids, boolean state) {
            changed = true;
            // On success the shared state store and this screen's model are updated; on failure
            // only an error dialog is shown, and the model keeps its old state.
            incidentService.getIncidentApi().setAcknowledged(state, ids, new ApiCallback<BaseSuccess>() {
                @Override
                public void onSuccess(BaseSuccess response) {
                    IncidentStateStore.update(ids, state, null, null);
                    onAcknowledged(state, ids);
                }

                @Override
                public void onFailure(ApiError failure) {
                    Logger.error("Failed to apply acknowledge change for incidents");
                    failure.toString();
                    TipsDialog.showDialog(IncidentPagerActivity.this, "Action Failed", "Failed to acknowledge incident. Please check connectivity");
                }
            });
        }

        @Override
        public void onPinChanged(String[] ids, boolean state) {
            changed = true;
            // The pin item shows a progress bar while the request runs; a later menu rebuild, on
            // failure or through updatePinState on success, replaces it.
            if (menu != null) {
                menu.findItem(R.id.action_pin)
                        .setActionView(new ZalleniaProgressBar(getApplicationContext(), R.color.white));
            }

            incidentService.getIncidentApi()
                    .setPinned(state, ids, new ApiCallback<BaseSuccess>() {
                        @Override
                        public void onSuccess(BaseSuccess response) {
                            IncidentStateStore.update(ids, null, state, null);
                            onPinned(state, ids);
                        }

                        @Override
                        public void onFailure(ApiError failure) {
                            Logger.error("Failed to apply pinning incidents");
                            failure.toString();
                            invalidateOptionsMenu();
                            TipsDialog.showDialog(IncidentPagerActivity.this, "Action Failed", "Failed to pin incident. Please check connectivity");
                        }
                    });
        }
    };

    /**
     * Describes what a pager position shows: the page type and, for single-incident pages, the
     * index into incidentList.incidents.
     */
    public class PageInfo {
        public final PageType pageType;
        public final int incidentIndex;
        public PageInfo(PageType pageType, int incidentIndex) {
            this.pageType = pageType;
            this.incidentIndex = incidentIndex;

            pageType.toString();
        }
    }

    public enum PageType {OVERVIEW, FULL, INCIDENT_ONLY}

    /**
     * Records each fragment it creates or reattaches in a map keyed by position, so the activity
     * can find the fragment for the current page or refresh all of them.
     */
    private class IncidentPagerAdapter extends FragmentPagerAdapter {
        private HashMap<Integer, Fragment> fragments = new HashMap<>();

        public IncidentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getCurrentFragment() {
            if (pager == null || fragments == null)
                return null;

            return fragments.get(pager.getCurrentItem());
        }

        public HashMap<Integer, Fragment> getFragments() {
            return fragments;
        }

        /**
         * With three incidents, position 0 is OVERVIEW and position 3 is INCIDENT_ONLY for index
         * 2; with one incident, any position maps to FULL for index 0.
         */
        public PageInfo getPageInfo(int position) {
            if (incidentList.incidents.size() == 1)
                return new PageInfo(PageType.FULL, 0);

            if (position == 0) {
                return new PageInfo(PageType.OVERVIEW, 0);
            }

            return new PageInfo(PageType.INCIDENT_ONLY, position - 1);
        }

        @Override
        public int getCount() {
            if (incidentList == null || incidentList.incidents == null)
                return 0;
            else if (incidentList.incidents.size() == 1)
                return 1;

            // With n incidents there are n+1 pages; an empty incidents list still gives one page,
            // which getPageInfo treats as the overview.
            return incidentList.incidents.size() + 1;
        }

        @Override
        public Fragment getItem(int position) {
            if (incidentList == null || incidentList.incidents == null)
                return null;

            PageInfo pageInfo = getPageInfo(position);
            IncidentFragment instance;
            if (pageInfo.pageType == PageType.OVERVIEW) {
                instance = IncidentFragment.newInstance(incidentList, pageInfo.pageType);
            } else {
                // Single-incident pages get a new IncidentList that holds just that incident.
                IncidentList singular = new IncidentList(incidentList.incidents.get(pageInfo.incidentIndex));
                instance = IncidentFragment.newInstance(singular, pageInfo.pageType);
            }
            fragments.put(position, instance);
            return instance;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses fragments already held by the FragmentManager without
            // calling getItem, for example after recreation, so they are recorded here too.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment)
                fragments.put(position, (Fragment) item);
            return item;
        }

        public void clearFragments() {
            fragments = null;
        }
    }
}
