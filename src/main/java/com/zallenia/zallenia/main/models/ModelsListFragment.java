/*
 * Lists models that have breaches matching the saved filter, one row per model. Each row carries
 * the model's highest score, latest time, lowest read and acknowledged flags, and a count of
 * distinct pbid values. onCreateView binds the views, takes the database, loads the filter and
 * builds the adapter and list helper around the cursor from queryModels. onStart and search-text
 * changes go through refresh, which reloads the filter, updates the filter bar and swaps in a new
 * cursor. Tapping a row opens ModelDetailsActivity for that model's uuid with a shared icon
 * transition, and swiping asks dataStore to sync.
 */
package com.zallenia.zallenia.main.models;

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
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppComponent;
import com.zallenia.zallenia.main.BaseFragment;
import com.zallenia.zallenia.ui.DataType;

import e0.TipsDialog;

import f.DatabaseHelper;
import f.DateUtils;
import f.TimeUtils;

import java.util.Date;

import javax.inject.Inject;

import l4.Logger;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import o.DataStore;

import u.DeviceFilter;

/**
 * Fragment displaying brief historical summaries of recent model breaches.
 */
public class ModelsListFragment extends BaseFragment {
    @Inject
    DatabaseHelper dbHelper;

    @Inject
    DataStore dataStore;

    private ModelsAdapter adapter;
    private SQLiteDatabase db;
    private Cursor cursor;
    /**
     * Stays null until onCreateView loads it; queryModels returns null while it is null.
     */
    private DeviceFilter filter = null;
    /**
     * Text from the search box, matched as a substring of the model name; null or empty means no
     * name filter.
     */
    private String searchQuery = null;
    /**
     * Kept from ButterKnife.bind and released in onDestroyView, which nulls every bound view
     * field.
     */
    private Unbinder unbinder;
    private CursorListHelper listHelper;

    @BindView(R.id.models_activity_list) ListView modelActivityView;
    @BindView(R.id.swiperefresh) SwipeRefreshLayout swipe;
    @BindView(R.id.filter_container) LinearLayout container;
    @BindView(R.id.filter_order) TextView filterOrder;
    @BindView(R.id.filter_time) TextView filterTime;
    @BindView(R.id.filter_threshold) TextView filterThreashold;

    /**
     * This runs 500 ms after a swipe, possibly after onDestroyView has nulled swipe, hence the
     * null check.
     */
    private void clearRefreshing() {
        if (swipe != null) {
            swipe.setRefreshing(false);
        }
    }

    /**
     * The spinner is stopped on a fixed 500 ms delay, not on any signal from sync.
     */
    private void refreshData() {
        dataStore.sync(false, true, false);
        modelActivityView.postDelayed(this::clearRefreshing, 500);
    }

    /**
     * Opens the filter menu on the hosting main activity, if there is one.
     */
    private void openFilters(View source) {
        if (getMainActivity() != null) {
            getMainActivity().showFilterMenu();
        }
    }

    public static ModelsListFragment newInstance() {
        ModelsListFragment fragment = new ModelsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives the row's icon the same transition name that ModelDetailsActivity gives its tvIcon, so
     * the two are paired in the scene animation. A back-stack entry under this fragment's tag is
     * committed before the activity starts with request code 0. Without an icon, a plain Bundle is
     * used.
     */
    private void openModelDetails(Cursor itemCursor, View v, int position) {
        TextView tvIcon = v.findViewById(R.id.primary_icon);

        if (tvIcon != null) {
            tvIcon.setTransitionName("icon_transition");
        }
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.addToBackStack(getTag());
        transaction.commit();

        Intent intent = new Intent(getFragmentContext(), ModelDetailsActivity.class);
        intent.putExtra("uuid",
                itemCursor.getString(itemCursor.getColumnIndexOrThrow("uuid")));
        try {
            Bundle activityOptions = tvIcon != null ? ActivityOptions
                    .makeSceneTransitionAnimation(getActivity(), tvIcon,
                            "icon_transition").toBundle() : new Bundle();

            startActivityForResult(intent, 0, activityOptions);
        } catch (ActivityNotFoundException ex) {
            Logger.log("Model onItemClick %s", ex.getLocalizedMessage());
        }
    }

    /**
     * Returns null when db or filter is unset. The inner query groups filtered breaches by model,
     * so min(read) is 0 if any counted breach is unread. For example, read flags 1, 0, 1 give read
     * 0, and badgeCount counts distinct pbid values.
     */
    @Nullable
    private Cursor queryModels(DeviceFilter filter) {
        if (db == null) {
            return null;
        }
        if (filter == null) {
            return null;
        }
        String columnId = "models._id";
        String columnName = "name";
        String columnUuid = "uuid";
        String columnScore = "score";
        String columnTime = "timestamp";
        String columnRead = "read";
        String columnAcknowledged = "acknowledged";
        String colmnBadgeCount = "badgeCount";

        StringBuilder query = new StringBuilder();
        query.append("select ").append(columnId);
        query.append(",").append(columnName);
        query.append(",").append(columnUuid);
        query.append(",").append(columnScore);
        query.append(",").append(columnTime);
        query.append(",").append(columnRead);
        query.append(",").append(columnAcknowledged);
        query.append(", ").append(colmnBadgeCount);
        query.append(" from ").append("models");
        query.append(" join (select count( distinct pbid) as ").append(colmnBadgeCount)
                .append(", ").append("model");
        query.append(", min(").append(columnRead).append(") as ").append(columnRead);
        query.append(", min(").append(columnAcknowledged).append(") as ").append(columnAcknowledged);
        query.append(", max(").append(columnScore).append(") as ").append(columnScore);
        query.append(", max(").append(columnTime).append(") as ").append(columnTime);
        query.append(" from breaches");
        query.append(" where ").append("timestamp >= ?");
        query.append(" and score >= ?");

        final Date filterDate = filter.getStartDate();
        final int ack = filter.includeAcknowledged;

        // These conditions sit inside the subquery, so they limit which breaches are counted. A
        // model with none left drops out through the inner join.
        if (ack == 0 || filter.unreadOnly == 1) {
            if (ack == 0) {
                query.append(" and ").append("acknowledged == 0");
            }
            if (filter.unreadOnly == 1) {
                query.append(" and ").append("read == 0");
            }
        }
        query.append(" group by ").append("model").append(") on ")
                .append("uuid").append(" == ").append("model");

        // Keyword joining the next condition to the query
        String conjunction = " where ";
        // The argument order must follow the placeholders in the SQL: the two subquery values
        // (start time in milliseconds, minimum score) first, then the name pattern. For example, a
        // search for "cam" adds "%cam%".
        String[] args;
        if (searchQuery != null && searchQuery.length() > 0) {
            query.append(" where ").append("name").append(" LIKE ?");
            args = new String[]{
                    String.valueOf(filterDate.getTime()),
                    String.valueOf(filter.getMinScore()),
                    "%" + searchQuery + "%"
            };
            conjunction = " and ";
        } else {
            args = new String[]{
                    String.valueOf(filterDate.getTime()),
                    String.valueOf(filter.getMinScore())
            };
        }

        // Restricts top_directory only when the selection does not hold every directory.
        // conjunction makes this " where " or " and ", depending on whether the name condition
        // came first.
        if (filter.topDirectories.size() != DateUtils.getTopDirectoryCount()) {
            query.append(conjunction).append("top_directory")
                    .append(" in ").append(filter.getTopDirectoriesSql());
        }

        query.append(" order by ");

        // With unreadFirst set, models with read 0 sort ahead of the chosen order.
        if (filter.unreadFirst == 1) {
            query.append("read").append(" asc, ");
        }
        // 0 sorts by score then time, 1 by time then score, and 2 by badgeCount ascending then
        // time.
        switch (filter.modelSortOrder) {
            case 0:
                query.append("score desc, ").append(columnTime).append(" desc");
                break;
            case 1:
                query.append(columnTime).append(" desc, ").append(columnScore).append(" desc");
                break;
            case 2:
                query.append(colmnBadgeCount).append(" asc, ").append(columnTime).append(" desc");
                break;
        }

        return db.rawQuery(query.toString(), args);
    }

    /**
     * Builds the adapter and list helper on the same cursor. A tap opens the details, and a long
     * press is consumed with no action. It also wires swipe-to-sync and the filter bar tap.
     */
    private void setupList() {
        cursor = queryModels(filter);

        adapter = new ModelsAdapter(getContext(), cursor, true, null);
        listHelper = new CursorListHelper(getActivity(), cursor, modelActivityView) {
            @Override
            public void onItemClick(Cursor clickedItemCursor, View v, int position) {
                openModelDetails(clickedItemCursor, v, position);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return true;
            }
        };
        adapter.setListHelper(listHelper);
        modelActivityView.setAdapter(adapter);
        modelActivityView.setClickable(true);
        swipe.setOnRefreshListener(this::refreshData);
        container.setOnClickListener(this::openFilters);
    }

    public void showTips() {
        TipsDialog.show(getView(), "model_list_tips", R.drawable.model_list_tips_alt, false);
    }

    /**
     * Reacts only to MODELS, and does nothing before setupList has created the adapter. The filter
     * is reloaded on every call, so saved changes apply, and the filter bar is redrawn. The cursor
     * the adapter held before the swap is closed.
     */
    @Override public void refresh(DataType... props) {
        if (DataType.contains(DataType.MODELS, props)) {
            if (adapter == null) {
                return;
            }
            if (filter == null) {
                filter = new DeviceFilter();
            }
            filter.load();

            updateFilterBar(filter, container, filterOrder, filterTime, filterThreashold, true);
            try {
                cursor = queryModels(filter);
            } catch (Exception e) {
                Logger.log("Failed to find models");
            }
            Cursor oldCursor = adapter.swapCursor(cursor);
            if (oldCursor != null) {
                oldCursor.close();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Results with request code 0, from ModelDetailsActivity, are ignored here; other codes go to
     * the superclass.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Injection happens here so dbHelper and dataStore are set before onCreateView uses them.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent.get().inject(this);
    }

    /**
     * db and filter are set before setupList because queryModels returns null without them.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_models, container, false);
        unbinder = ButterKnife.bind(this, view);

        db = dbHelper.getDatabase();
        filter = new DeviceFilter().load();

        setupList();
        applyTimeFilter();

        return view;
    }

    /**
     * Closes the list cursor and drops the references to the database, adapter and data store.
     */
    @Override public void onDestroy() {
        super.onDestroy();

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (db != null) {
            db = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        dataStore = null;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Stores the text and rebuilds the query so the name filter applies at once.
     */
    @Override public void onQueryTextChange(String searchText) {
        searchQuery = searchText;
        refresh(DataType.MODELS);
    }

    /**
     * Skipped when no view exists; otherwise it reloads the filter and shows the list tips.
     */
    @Override public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        filter = new DeviceFilter().load();
        showTips();
    }

    /**
     * Each start re-runs the model query with the freshly loaded filter.
     */
    @Override public void onStart() {
        super.onStart();
        refresh(DataType.MODELS);
    }

    /**
     * Passes 1, the current time and true to dataStore.fetchSince.
     */
    @Override public void applyTimeFilter() {
        long since = TimeUtils.now();
        dataStore.fetchSince(1, since, true);
    }
}
