/*
 * Shows the events of one incident group as swipeable pages, with one child fragment per event.
 * onCreate injects dependencies, reads the group id, threat and start index from the arguments,
 * then obtains and refreshes the group's view model. onCreateView builds the pager adapter,
 * restores any saved adapter state into it and subscribes it to the view model's event list. Page
 * selection updates incidentIndex and makes the host refresh its menu and navbar. Toolbar colour,
 * icon, contextual actions and filter updates are all taken from whichever child page is current.
 */
package com.zallenia.zallenia.main.incidentpager;

import ui.UpdateSource;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import app.zalvonor.IncidentGroupViewModel;
import app.databinding.PagerFragmentBinding;
import app.logging.Logger;
import threading.MainThread;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.utilities.TipsManager;
import com.zallenia.zallenia.utilities.oberservableData.ObservableDataObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ui.FilterCategory;

import org.jetbrains.annotations.NotNull;

public class IncidentPagerFragment extends NavbarFragment {
    private ViewPager pager;
    /**
     * Package-visible so the injector can set it; onCreate runs injection before handing it to the
     * view model.
     */
    FiltersManager filtersManager;
    private PagerFragmentBinding binding;

    /**
     * Adapter state read back from a saved bundle; null on a first launch, and only used when
     * setupPager builds the adapter.
     */
    @Nullable
    private Parcelable pagerState;
    /**
     * Page to show: starts from the INCIDENT_INDEX argument, is replaced by a saved value when one
     * exists, and then follows the user's page selection.
     */
    private int incidentIndex = 0;
    /**
     * Null until onCreateView runs setupPager, which is why the delegating methods check it before
     * use.
     */
    private IncidentPagerAdapter adapter;
    private IncidentGroupViewModel incidentManager;

    public IncidentPagerFragment() {
    }

    /**
     * Needs pager, binding, incidentManager and any restored pagerState already set, as onCreate
     * and onCreateView arrange before calling it.
     */
    private void setupPager() {
        {
            final int size = incidentManager.getEvents().size();
            String.valueOf(size);
            adapter = new IncidentPagerAdapter(getChildFragmentManager());
            // Restoring before any events arrive gives the adapter the saved id lists, so getCount
            // matches the old page count and the saved child fragment state can be reapplied.
            if (pagerState != null) {
                adapter.restoreState(pagerState, null);
            }
        }
        // Tied to the view lifecycle, so updates stop when the view is destroyed even though the
        // fragment object lives on.
        incidentManager.getEventsLiveData().addObserverWithLifecycle(getViewLifecycleOwner(), new ObservableDataObserver<List<IncidentEvent>>() {
            @Override
            public void onChanged(List<IncidentEvent> t) {
                if (isActive()) {
                    // An empty pager can't hold the saved index, so the jump to incidentIndex
                    // happens only when the adapter had no pages before this update; later updates
                    // keep the user's page. For example, saved index 3 with the list going from 0
                    // to 5 events moves the pager to page 3.
                    final boolean wasEmpty = adapter.getCount() == 0;
                    adapter.setEvents(t);
                    if (wasEmpty) {
                        pager.setCurrentItem(incidentIndex);
                    }
                }
            }
        });
        // A group that is already loaded fills the adapter now instead of waiting for the next
        // change notification.
        if (incidentManager.getGroupValue() != null) {
            adapter.setEvents(incidentManager.getEvents());
        }
        // Keeps two pages on each side alive, so swiping to a neighbour doesn't rebuild its
        // fragment.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        pager.setCurrentItem(incidentIndex);
        binding.floatingTabIndicatorContainer.getRoot();
        binding.floatingTabIndicatorContainer.pagerIndicator.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // The new page changes which child supplies actions, colour and icon, so the host
                // is notified and the options menu rebuilt.
                incidentIndex = position;
                notifyMainActivity();
                requireActivity().invalidateOptionsMenu();

                final FragmentActivity fragmentActivity = requireActivity();
                if (fragmentActivity instanceof MainActivity) {
                    final MainActivity mainActivity = (MainActivity) fragmentActivity;
                    mainActivity.refreshNavbarSelection();
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
        // Creates or fetches the current page's fragment now so the host refresh below has a child
        // to read from; with no pages getItem would index past the empty id lists.
        if (adapter.getCount() > 0) {
            adapter.instantiateItem(pager, incidentIndex);
        }
        // Same host refresh as onPageSelected, done once for the initial page.
        notifyMainActivity();
        requireActivity().invalidateOptionsMenu();
        final FragmentActivity fragmentActivity = requireActivity();
        if (fragmentActivity instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) fragmentActivity;
            mainActivity.refreshNavbarSelection();
        }
    }

    /**
     * Reads the saved instance state, not the fragment arguments; each key replaces the current
     * value only if present, so a missing INCIDENT_INDEX keeps the argument's value.
     */
    private void restoreArguments(@Nullable final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("INCIDENT_INDEX")) {
                incidentIndex = savedInstanceState.getInt("INCIDENT_INDEX");
            }
            if (savedInstanceState.containsKey("PAGER_STATE")) {
                pagerState = savedInstanceState.getParcelable("PAGER_STATE");
            }
        }
    }

    /**
     * Puts the group id, threat and start index under the keys onCreate reads back, since
     * arguments survive fragment recreation.
     */
    public static IncidentPagerFragment newInstance(final String groupId, final float threat, final int index) {
        final Bundle args = new Bundle();
        args.putString("GROUP_ID", groupId);
        args.putInt("INCIDENT_INDEX", index);
        args.putFloat("GROUP_THREAT", threat);
        final IncidentPagerFragment fragment = new IncidentPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void clearFilter() {
    }

    /**
     * Forwards the update to the current child as applyFilter; does nothing before the adapter
     * exists or when the child isn't a NavbarFragment.
     */
    @Override
    public void applyUpdate(final UpdateSource filterCategory, final FilterCategory... targetCategory) {
        if (adapter == null) {
            return;
        }
        final Fragment currentFragment = adapter.getCurrentFragment();
        if (currentFragment instanceof NavbarFragment) {
            ((NavbarFragment) currentFragment).applyFilter(filterCategory, targetCategory);
        }
    }

    @Override
    @NotNull
    public List<ContextualAction> getContextualActions() {
        // A fresh list each call, empty before the view is built or when the current child isn't a
        // NavbarFragment.
        final List<ContextualAction> actions = new ArrayList<>();
        if (adapter == null) {
            return actions;
        }
        final Fragment currentFragment = adapter.getCurrentFragment();
        if (currentFragment instanceof NavbarFragment) {
            actions.addAll(((NavbarFragment) currentFragment).getContextualActions());
        }
        return actions;
    }

    @Override
    public int getColor2() {
        // Takes the current child's colour when there is one, otherwise the base class value.
        final Fragment currentFragment = (adapter == null) ? null : adapter.getCurrentFragment();
        if (currentFragment instanceof NavbarFragment) {
            return ((NavbarFragment) currentFragment).getColor2();
        }
        return super.getColor2();
    }

    @Nullable
    @Override
    public Drawable getToolbarIcon(final Toolbar tp) {
        // Same delegation as getColor2, applied to the toolbar icon.
        final Fragment currentFragment = (adapter == null) ? null : adapter.getCurrentFragment();
        if (currentFragment instanceof NavbarFragment) {
            return ((NavbarFragment) currentFragment).getToolbarIcon(tp);
        }
        return super.getToolbarIcon(tp);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because filtersManager is passed to the view model below.
        InjectorHolder.getInjector().injectIncidentPagerFragment(this);
        // requireArguments throws when the fragment was created without arguments; the
        // restoreArguments call after it lets a saved index win over this one.
        incidentIndex = requireArguments().getInt("INCIDENT_INDEX");
        setHasOptionsMenu(true);
        restoreArguments(savedInstanceState);
        this.incidentManager = IncidentGroupViewModel.obtainForGroup(requireActivity(), requireArguments().getString("GROUP_ID"), requireArguments().getFloat("GROUP_THREAT"), filtersManager);
        this.incidentManager.refreshAll(requireContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = PagerFragmentBinding.inflate(inflater, container, false);
        final ConstraintLayout root = binding.getRoot();
        pager = binding.pager;
        // The returned Unbinder goes into the inherited unbinder field.
        unbinder = ButterKnife.bind(this, root);
        // Read again so pagerState is set before setupPager builds the adapter.
        restoreArguments(savedInstanceState);
        setupPager();
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("INCIDENT_INDEX", incidentIndex);
        // The adapter exists only after onCreateView, so a fragment saved earlier stores no
        // PAGER_STATE and its pager starts fresh on return.
        if (adapter != null) {
            outState.putParcelable("PAGER_STATE", adapter.saveState());
        }
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public String getName() {
        return "INCIDENT_PAGER";
    }

    @Override
    @NotNull
    public NavbarPage getPage() {
        return NavbarPage.AI_ANALYSTS;
    }

    @Override
    public int getTitleResId() {
        return R.string.incident_events;
    }

    @Override
    public boolean hasSubNavigation() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public boolean isTopLevelPage() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onQueryTextChange(final String query) {
    }

    public void showTips() {
        TipsManager.showTips(getView(), TipsManager.Tip.INCIDENT_EVENT_TIPS);
    }

    /**
     * Pages are defined by two parallel id lists, which are saved and restored; the event objects
     * are held only in memory.
     */
    private class IncidentPagerAdapter extends FragmentStatePagerAdapter {
        List<String> groupIds;
        List<String> eventIds;
        private final String superStateKey;
        private final String groupIdsKey;
        private final String eventIdsKey;
        /**
         * Left out of saveState, so after a restore it stays empty until setEvents runs.
         */
        transient List<IncidentEvent> events;

        public IncidentPagerAdapter(final FragmentManager manager) {
            super(manager);
            groupIds = new ArrayList<>();
            eventIds = new ArrayList<>();
            events = new ArrayList<>();
            superStateKey = "superState";
            groupIdsKey = "groupIDs";
            eventIdsKey = "eventIDs";
        }

        /**
         * Null with no pages; otherwise instantiateItem returns the fragment already held for the
         * current position or builds one through getItem.
         */
        public Fragment getCurrentFragment() {
            if (getCount() < 1) {
                return null;
            }
            return getFragmentAt(pager.getCurrentItem());
        }

        public void setEvents(final List<IncidentEvent> events) {
            MainThread.assertMainThread();
            this.events = events;
            // Built in the same order, so index i in groupIds, eventIds and events all refer to
            // the same event.
            this.groupIds = events.stream().map(IncidentEvent::getGroupID).collect(Collectors.toList());
            this.eventIds = events.stream().map((IncidentEvent ev) -> ev.id).collect(Collectors.toList());
            // The indicator appears only with two or more pages; a single event hides it.
            binding.floatingTabIndicatorContainer.pagerIndicator.setVisibility((events.size() > 1) ? View.VISIBLE : View.GONE);
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public Fragment getItem(final int position) {
            // Positions past the in-memory events get a null event, as after a restore: 4 saved
            // ids with an empty events list give page 2 its ids and a null event.
            final IncidentEvent event = (position >= events.size()) ? null : events.get(position);
            return IncidentFragment.newInstance(requireActivity(), groupIds.get(position), eventIds.get(position), event);
        }

        public Fragment getFragmentAt(final int position) {
            return (Fragment) instantiateItem(pager, position);
        }

        @Override
        public int getCount() {
            return eventIds.size();
        }

        @Override
        public void restoreState(@Nullable final Parcelable state, @Nullable final ClassLoader loader) {
            if (state == null) {
                super.restoreState(state, loader);
                return;
            }
            // State is expected to be the Bundle written by saveState; the id arrays are wrapped
            // in new ArrayLists so they can be replaced later.
            final Bundle bundle = (Bundle) state;
            this.groupIds = new ArrayList<>(Arrays.asList(bundle.getStringArray("groupIDs")));
            this.eventIds = new ArrayList<>(Arrays.asList(bundle.getStringArray("eventIDs")));
            final Parcelable superState = bundle.getParcelable("superState");
            // A failure restoring the base adapter's fragment state is logged, and the restored id
            // lists stay in place.
            try {
                super.restoreState(superState, loader);
            }
            catch (Exception e) {
                Logger.wtf(e);
            }
            notifyDataSetChanged();
        }

        @Override
        @Nullable
        public Parcelable saveState() {
            // Nests the base state beside both id lists under the keys restoreState reads; events
            // are not included.
            final Bundle bundle = new Bundle();
            bundle.putParcelable("superState", super.saveState());
            bundle.putStringArray("groupIDs", groupIds.toArray(new String[0]));
            bundle.putStringArray("eventIDs", eventIds.toArray(new String[0]));
            return bundle;
        }
    }
}
