/*
 * Shows incidents in a list inside a pull-to-refresh layout, with a loading view shown while data
 * is pending. onCreateView resets the adapter, binds views, calls AppComponent inject, picks a
 * setup from the runtime class of the incident API, and loads incidents if the live API has
 * nothing shown yet. Loaded lists go from IncidentRepository into incidentsCallback, then through
 * renderIncidents into the adapter. Pin and acknowledge actions from rows go to the API and, on
 * success, reload through onDataChanged. Tapping a row stores the whole list in eventBus and opens
 * IncidentPagerActivity at that row's index.
 */
package com.zallenia.zallenia.main.zalvonor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppComponent;
import com.zallenia.zallenia.base.VersionUtils;
import com.zallenia.zallenia.main.BaseFragment;
import com.zallenia.zallenia.main.zalvonor.views.IncidentSelectListener;
import com.zallenia.zallenia.main.zalvonor.views.LoadingIncidentView;
import com.zallenia.zallenia.main.incidentpager.IncidentPagerActivity;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.incident.Incident;
import com.zallenia.zallenia.models.json.incident.IncidentList;
import com.zallenia.zallenia.ui.DataType;
import com.zallenia.zallenia.ui.views.BaseRecyclerView;

import uiutils.TipsDialog;

import repository.IncidentRepository;

import java.util.Arrays;
import java.util.List;

import eventbus.ModelStore;

import actions.ItemActions;

import requests.IncidentRequest;

import errors.ApiError;

import datastore.DataStore;

import offline.OfflineIncidentApi;

import cache.CachedIncidentApi;

import api.Callback;
import api.LiveIncidentApi;

import logging.Logger;

import threading.Threads;

public class ZalvoNorListFragment extends BaseFragment {
    /**
     * Not assigned anywhere in this class. initByMode, loadIfEmpty, showLoading and both row
     * actions read it, so it has to be set before onCreateView reaches initByMode.
     */
    DataStore dataManager;
    /**
     * openIncident checks this for null and logs instead of navigating.
     */
    ModelStore eventBus;
    /**
     * Passed unchanged to IncidentRepository.loadIncidents on every load.
     */
    IncidentRequest incidentRequest;
    /**
     * Bound in onCreateView and cleared in onDestroyView, so hideLoading and showLoading
     * null-check loadingView.
     */
    @BindView(R.id.swiperefresh) SwipeRefreshLayout swipe;
    @BindView(R.id.incidents_list) BaseRecyclerView list;
    @BindView(R.id.incident_loading) LoadingIncidentView loadingView;
    private Unbinder unbinder;
    private LinearLayoutManager layoutManager;

    /**
     * Guards the write of incidents in renderIncidents.
     */
    private final Object lock = new Object();
    /**
     * Holds the last non-empty list handed to the adapter; null until the first render.
     */
    private IncidentList incidents = null;

    @NonNull
    private final IncidentSelectListener incidentSelectListener = this::openIncident;

    /**
     * Both actions follow the same order: show the loader, call the API, then on success hide the
     * loader, refresh, update the repository and reload. On failure they hide the loader and show
     * a dialog. Loaders and the refresher are null-checked because ItemActions may not supply
     * them.
     */
    @NonNull
    private final IncidentActionListener actionListener = new IncidentActionListener() {
        @Override
        public void acknowledge(boolean acknowledged, @NonNull String[] ids, ItemActions actions) {
            if (VersionUtils.isLoggable(8)) {
                Arrays.toString(ids);
            }

            if (actions.getAcknowledgeLoader() != null) {
                actions.getAcknowledgeLoader().show();
            }

            dataManager.getIncidentApi().acknowledgeIncidents(acknowledged, ids, new Callback<BaseSuccess>() {
                @Override
                public void onSuccess(BaseSuccess baseSuccess) {
                    if (actions.getAcknowledgeLoader() != null) {
                        actions.getAcknowledgeLoader().hide();
                    }
                    if (actions.getRefresher() != null) {
                        actions.getRefresher().refresh();
                    }
                    // Null for the pinned argument, so only the acknowledged state is applied.
                    // reloadIncidents runs on completion and leads to loadIncidents through
                    // onDataChanged.
                    IncidentRepository.applyIncidentAction(ids, acknowledged, null, this::reloadIncidents);

                }

                @Override
                public void onError(@NonNull ApiError error) {
                    Logger.error("Failed to pin incidents");
                    if (actions.getAcknowledgeLoader() != null) {
                        actions.getAcknowledgeLoader().hide();
                    }

                    TipsDialog.showDialog(getActivity(), "Failed to acknowledge Incident", "Please check connectivity");
                }

                private void reloadIncidents() {
                    onDataChanged(DataType.INCIDENTS);
                }
            });

        }

        @Override
        public void pin(boolean pinned, @NonNull String[] ids, ItemActions actions) {
            if (VersionUtils.isLoggable(8)) {
                Arrays.toString(ids);
            }

            if (actions.getPinLoader() != null) {
                actions.getPinLoader().show();
            }

            dataManager.getIncidentApi().pinIncidents(pinned, ids, new Callback<BaseSuccess>() {
                @Override
                public void onSuccess(BaseSuccess baseSuccess) {
                    if (actions.getPinLoader() != null) {
                        actions.getPinLoader().hide();
                    }
                    if (actions.getRefresher() != null) {
                        actions.getRefresher().refresh();
                    }
                    // Null for the acknowledged argument, so only the pinned state is applied
                    // before the same reload.
                    IncidentRepository.applyIncidentAction(ids, null, pinned, this::reloadIncidents);
                }

                @Override
                public void onError(@NonNull ApiError error) {
                    Logger.error("Failed to pin incidents");
                    if (actions.getPinLoader() != null) {
                        actions.getPinLoader().hide();
                    }

                    TipsDialog.showDialog(getActivity(), "Failed to pin Incident", "Please check connectivity");
                }

                private void reloadIncidents() {
                    onDataChanged(DataType.INCIDENTS);
                }
            });

        }
    };

    /**
     * Declared after incidentSelectListener and actionListener because instance field initializers
     * run top to bottom and a forward reference by simple name would not compile. Being a field,
     * the adapter outlives each view and is attached again in initList.
     */
    @NonNull
    private final IncidentsAdapter adapter = new IncidentsAdapter(incidentSelectListener, actionListener, this::onIncidentsRefreshed);
    @NonNull
    private final Callback<IncidentList> incidentsCallback = new Callback<IncidentList>() {
        @Override
        public void onSuccess(IncidentList incidents) {
            if (incidents == null) {
                return;
            }

            if (incidents.incidents.size() > 0) {
                renderIncidents(incidents);
            } else {
                Logger.warn("Found no incident data for rendering");
                Threads.post(this::finishLoading);
            }
        }

        @Override
        public void onError(@NonNull ApiError error) {
            Logger.error("Failed to render incidents");
            error.toString();
            adapter.showError();
        }

        private void finishLoading() {
            showLoading(false);
        }
    };
    @NonNull
    private final Callback<BaseSuccess> generateCallback = new Callback<BaseSuccess>() {
        @Override
        public void onSuccess(BaseSuccess baseSuccess) {

        }

        @Override
        public void onError(@NonNull ApiError error) {
            TipsDialog.showDialog(getActivity(), "Error", "Failed to generate incidents. Please check connectivity");
            error.toString();
            adapter.showError();
        }
    };

    /**
     * The pager receives only the index through the Intent. The list itself travels through
     * eventBus, so setIncidents must run before startActivity.
     */
    private void openIncident(@NonNull List<com.zallenia.zallenia.models.json.incident.Incident> incidents, int index) {
        if (eventBus == null) {
            Logger.error("eventBus null in incidentsListener");
            return;
        }

        String.valueOf(incidents.size());
        String.valueOf(index);
        eventBus.setIncidents(new com.zallenia.zallenia.models.json.incident.IncidentList(incidents));

        Intent intent = new Intent(getContext(), IncidentPagerActivity.class);
        intent.putExtra(IncidentPagerActivity.INDEX_EXTRA_KEY, index);
        startActivity(intent);

    }

    /**
     * Adapter refresh hook: an empty adapter shows the loading view, a non-empty one hides it.
     */
    private void onIncidentsRefreshed(boolean empty) {
        if (empty) {
            showLoading(false);
        } else {
            hideLoading();
        }
    }

    private void onRenderDone() {
        hideLoading();
    }

    private void stopRefreshing() {
        swipe.setRefreshing(false);
    }

    /**
     * Stops the swipe spinner at once, clears the adapter and shows the loading view in offline
     * mode while dataManager generates incidents. Success does nothing here. On failure it posts a
     * handler that switches the loading view to non-offline, shows a dialog and falls back to
     * loadIncidents.
     */
    private void refreshIncidents() {
        swipe.setRefreshing(false);
        adapter.clear();
        showLoading(true);
        dataManager.generateIncidents(new Callback<BaseSuccess>() {
            @Override
            public void onSuccess(BaseSuccess baseSuccess) {

            }

            @Override
            public void onError(@NonNull ApiError error) {
                Threads.post(this::onRefreshFailed);
            }

            private void onRefreshFailed() {
                showLoading(false);
                TipsDialog.showDialog(getActivity(), "Failed to get new incidents", "Please check network connectivity");
                loadIncidents();
            }
        });
    }

    /**
     * Only for the live API and only when the adapter has no items, so an adapter that still holds
     * rows is not reloaded.
     */
    private void loadIfEmpty() {
        if (dataManager.getIncidentApi() instanceof LiveIncidentApi
                && !adapter.hasItems()) {
            showLoading(false);
            loadIncidents();
        }
    }

    private void loadIncidents() {
        IncidentRepository.loadIncidents(incidentRequest, incidentsCallback);
    }

    /**
     * The list is stored under lock, logged item by item when level 2 is loggable, and given to
     * the adapter with the current context. onRenderDone, which hides the loading view, is posted
     * via Threads.post before render is called.
     */
    private void renderIncidents(IncidentList incidents) {
        synchronized (lock) {
            this.incidents = incidents;
        }

        if (VersionUtils.isLoggable(2)) {
            for (Incident incident : incidents.incidents) {
                incident.toString();
            }
        }

        if (this.incidents == null) {
            Logger.error("no incidents to render");
            return;
        }

        Threads.post(this::onRenderDone);

        adapter.render(getContext(), this.incidents);
    }

    /**
     * Cached mode: the list never gets the layout manager or adapter, and a swipe only stops the
     * spinner.
     */
    private void initSwipeRefresh() {
        showLoading(false);
        swipe.setOnRefreshListener(this::stopRefreshing);
    }

    /**
     * Live and offline modes: the loading view depends on whether the adapter already has items,
     * and a swipe runs refreshIncidents.
     */
    private void initList() {
        if (!adapter.hasItems()) {
            showLoading(false);
        } else {
            hideLoading();
        }
        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        swipe.setOnRefreshListener(this::refreshIncidents);
    }

    /**
     * Chosen by the runtime class of the API. An API of none of the three classes leaves the list
     * unattached and the swipe without a listener.
     */
    private void initByMode() {
        if (dataManager.getIncidentApi() instanceof LiveIncidentApi) {
            initList();
        } else if (dataManager.getIncidentApi() instanceof CachedIncidentApi) {
            initSwipeRefresh();
        } else if (dataManager.getIncidentApi() instanceof OfflineIncidentApi) {
            initList();
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void resetAdapter() {
        adapter.reset();
    }

    /**
     * The offline flag goes straight to the view. Only refreshIncidents passes true; every other
     * caller passes false.
     */
    public void showLoading(boolean offline) {

        if (loadingView != null) {
            loadingView.setDataManager(dataManager);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setOffline(offline);
        }
    }

    /**
     * Arguments are set to an empty Bundle, so getArguments() is non-null for instances made here.
     */
    public static ZalvoNorListFragment newInstance() {
        ZalvoNorListFragment f = new ZalvoNorListFragment();
        f.setArguments(new Bundle());

        return f;
    }

    @Override
    public void onQueryTextChange(String newText) {
        // noop
    }

    @Override
    public void onSearchClosed() {
        // noop
    }

    /**
     * Reloads only when INCIDENTS is among the changes. Both row actions reach this after a
     * successful API call.
     */
    @Override
    public void onDataChanged(DataType... changes) {
        if (DataType.contains(DataType.INCIDENTS, changes)) {
            loadIncidents();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        // Reset before binding, so a new view starts from a reset adapter rather than rows left
        // from the previous one.
        resetAdapter();

        View v = inflater.inflate(R.layout.fragment_incidents, container, false);

        unbinder = ButterKnife.bind(this, v);

        // Must come before initByMode and loadIfEmpty, which read dataManager.
        AppComponent.get().inject(this);
        initByMode();
        loadIfEmpty();

        return v;
    }

    @Override
    public void onDestroyView() {
        // unbinder is nulled after unbind because a second unbind on the same binding throws
        // IllegalStateException.
        resetAdapter();
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
