/*
 * Shows the stored devices in a swipe-to-refresh list, read from an SQLCipher table through a
 * cursor built from a score threshold, a sort order and optional search text. onCreateView binds
 * the views, opens the database, builds the cursor and adapter in setupList and asks the presenter
 * to fetch data. After that, onEvent is the single path that re-runs the query: it runs on start,
 * on each search change and when the details screen returns. The field cursor always holds the
 * query the adapter shows, and is swapped or closed as queries are replaced.
 */
package com.zallenia.zallenia.main.devices;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppComponent;
import com.zallenia.zallenia.devices.DeviceDetailsActivity;
import com.zallenia.zallenia.main.BaseFragment;
import com.zallenia.zallenia.ui.DataType;

import tips.TipsDialog;

import navigation.NavUtils;
import navigation.OnDeviceClickListener;

import time.TimeUtils;

import listeners.ItemClickListener;

import logging.Logger;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import settings.AppState;
import settings.DeviceFilter;

import storage.DatabaseHelper;
import data.DataStore;

public class DevicesListFragment extends BaseFragment {

    @BindView(R.id.devices_activity_list)
    ListView list;

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipe;

    @BindView(R.id.filter_container)
    LinearLayout container;

    @BindView(R.id.filter_order)
    TextView filterOrder;
    @BindView(R.id.filter_time)
    TextView filterTime;
    @BindView(R.id.filter_threshold)
    TextView filterThreashold;

    /**
     * Created in setupList. While it is null, onEvent does nothing, so events that arrive before
     * the view exists are ignored.
     */
    BreachAdapter adapter;

    /**
     * Nothing in this class assigns this field or presenter, so both must be set before
     * onCreateView runs.
     */
    DatabaseHelper databaseHelper;

    private SQLiteDatabase database;

    DataStore presenter;
    /**
     * The cursor the adapter currently shows. It is closed on rebuild, on swap and in onDestroy.
     */
    private Cursor cursor;
    // the query to filter with
    private String filterQuery = null;

    /**
     * Called from onResume, so it runs every time the fragment comes back to the front.
     */
    public void showTips() {
        TipsDialog.show(getView(), "device_list_tips", R.drawable.device_list_tips_alt, false);
    }

    private DeviceFilter filter = null;

    /**
     * Stop refreshing animation on swipe refresh view
     */
    private void stopRefreshing() {
        if (swipe != null) {
            swipe.setRefreshing(false);
        }
    }

    /**
     * Refresh the devices tab - for swipe
     */
    private void refreshDevices() {
        // Stops the spinner after a fixed 500 ms, whether or not the refresh has finished by then.
        presenter.refresh(false, true, false);
        // add a delayed action to stop the refresh animation
        list.postDelayed(() -> stopRefreshing(), 500);
    }

    private void onFilterClick(View v) {
        if (getNavigator() != null) {
            getNavigator().showFilters();
        }
    }


    /**
     * Uses the same transition name on the icon as the scene animation, so the icon can animate
     * into the details screen. Request code 0 is what makes onActivityResult re-query the list
     * when details closes.
     */
    private void openDeviceDetails(Cursor data, View view, int position) {
        TextView icon = view.findViewById(R.id.primary_icon);
        if (icon != null) {
            icon.setTransitionName("icon_transition");
        }
        Intent intent = new Intent(getAppContext(), DeviceDetailsActivity.class);

        long did = data.getLong(data.getColumnIndexOrThrow("did"));
        intent.putExtra("did", did);

        try {
            // Rows without a primary_icon view start the activity with an empty Bundle, so no
            // shared-element animation runs.
            Bundle bundle = icon != null ?
                    ActivityOptions.makeSceneTransitionAnimation(getActivity(), icon, "icon_transition").toBundle() : new Bundle();
            startActivityForResult(intent, 0, bundle);
        } catch (ActivityNotFoundException e) {
            Logger.log("Device onItemClick %s", e.getLocalizedMessage());
        }
    }

    public static DevicesListFragment newInstance() {
        DevicesListFragment fragment = new DevicesListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Closes any earlier cursor before querying again, so a rebuild does not leave the previous
     * result open.
     */
    private void setupList() {
        if (cursor != null) {
            cursor.close();
        }
        cursor = queryDevices(filter);
        cursor.getCount();
        // Two click paths are set up. A device click inside a row opens a device intent built from
        // the app's base URL and the id. A tap on the whole row opens DeviceDetailsActivity.
        adapter = new BreachAdapter(getContext(), cursor, true, 0L, true, new OnDeviceClickListener() {
            @Override
            public void onDeviceClick(long id) {
                NavUtils.launch(getAppContext(), NavUtils.getDeviceIntent(AppState.getInstance().getBaseUrl(), id));
            }
        });
        adapter.setClickListener(new ItemClickListener(getActivity(), list) {
            @Override
            public void onItemClick(Cursor data, View view, int position) {
                openDeviceDetails(data, view, position);
            }
        });
        list.setAdapter(adapter);
        // Blocks focus in child views so that the row itself keeps the click and the single-choice
        // state.
        list.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        list.setClickable(true);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Setup refresh listener which triggers new data loading
        swipe.setOnRefreshListener(this::refreshDevices);
        container.setOnClickListener(this::onFilterClick);
    }

    /**
     * Returns null when there is no database or no filter. Every row must have a score at or above
     * the threshold.
     */
    Cursor queryDevices(DeviceFilter filter) {
        if (database == null) {
            return null;
        }

        if (filter == null) {
            return null;
        }

        String query = "select _id,did,label,hostname,ip_address,mac_address,type_name,credentials,score,timestamp,read,acknowledged,uid,deviceType,badgeCount from devicesList" +
                " where score >= ?";
        String[] args;

        // A null or empty search string means no text match, so only the threshold argument is
        // bound.
        if (filterQuery == null || filterQuery.length() <= 0) {
            args = new String[1];
            args[0] = String.valueOf(filter.getScoreThreshold());

        } else {
            // The same text is matched against five device columns and against the names of tags
            // linked to the device through device_tags.
            query += " and (label LIKE ? or hostname LIKE ? or ip_address LIKE ? or mac_address LIKE ? or credentials LIKE ? or did in (select did from device_tags join (select tag_id as tid, name from tags where name like ?) on device_tags.tag_id == tid))";
            args = new String[7];
            // score
            args[0] = String.valueOf(filter.getScoreThreshold());
            // Wraps the text for LIKE. For example, "cam" becomes "%cam%" and matches any value
            // containing "cam". All six placeholders get this value, and args[0] keeps the
            // threshold, such as "50".
            String arg = String.format("%%%s%%", filterQuery);
            args[1] = arg;
            args[2] = arg;
            args[3] = arg;
            args[4] = arg;
            args[5] = arg;
            args[6] = arg;
        }

        query += " order by ";

        // read to the bottom
        if (filter.readFirst == 1) {
            query += "read asc, ";
        }

        // Order 0 sorts by highest score and then newest. Order 1 sorts by newest and then score.
        // Order 2 sorts by highest badgeCount and then newest.
        switch (filter.sortOrder) {
            case 0:
                query += "score desc, timestamp desc";
                break;
            case 1:
                query += "timestamp desc, score desc";
                break;
            case 2:
                query += " badgeCount desc, timestamp desc";
                break;
        }
        return database.rawQuery(query, args);
    }

    /**
     * Stores the text before re-querying, because queryDevices reads filterQuery.
     */
    @Override
    public void onQueryTextChange(String newFilter) {
        this.filterQuery = newFilter;
        onEvent(DataType.DEVICES);
    }


    @Override
    public void onEvent(DataType... type) {
        if (DataType.contains(DataType.DEVICES, type)) {
            if (adapter == null) {
                return;
            }
            if (filter == null) {
                filter = new DeviceFilter();
            }
            // Resets the filter and refreshes the filter labels before the query runs, so the
            // cursor follows the values just set.
            filter.reset();
            updateFilters(filter, container, filterOrder, filterTime, filterThreashold, false);

            cursor = queryDevices(filter);

            // Closes the cursor that swapCursor returns. The field now holds the new query result.
            adapter.swapCursor(cursor).close();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        filter.reset();
        if (requestCode == 0) {
            onEvent(DataType.DEVICES);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view work, ahead of onCreateView's use of databaseHelper
        // and presenter.
        AppComponent.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_devices, parent, false);
        // Binding has to come before setupList, which uses list, swipe and container.
        ButterKnife.bind(this, v);
        filter = new DeviceFilter().reset();
        database = databaseHelper.getDatabase();
        setupList();
        // Asks for a forced fetch as soon as the list exists. Results show once onEvent
        // re-queries.
        refreshAll();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        if (database != null) {
            database = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        // Drops references so the destroyed fragment no longer holds the database, the adapter or
        // the presenter.
        presenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refresh tab and devices tab - force fetch
     */
    @Override
    public void refreshAll() {
        long tm = TimeUtils.now();
        // Passes the current time and a force flag of true to fetch.
        presenter.fetch(2, tm, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives each resume a fresh, reset filter. The query uses it the next time onEvent runs.
        filter = new DeviceFilter().reset();
        showTips();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-queries every time the fragment becomes visible, so changes made while it was stopped
        // appear.
        onEvent(DataType.DEVICES);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
