/*
 * Shows one device's incident groups and breaches in a single scrolling list and keeps that list
 * in step with the filter settings and the search text. On the main thread, filter changes,
 * search-driven filter calls and network fetch completions call reloadBreachesAsync. That hands
 * work to a background thread. There, incident groups come from the push manager and breaches from
 * an SQL query built by queryBreaches over the local breach and model tables. The combined item
 * list goes to the adapter, and two read/acknowledge flags are posted back to the main thread for
 * the parent fragment. The view models are created in onCreate and must exist before onCreateView
 * runs, and the saved scroll state in listState is reapplied after each load.
 */
package app.devices;

import ui.UpdateSource;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.demo.DemoApiService;
import app.demo.DemoError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.breach.BreachListHost;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.filtering.AlertsFilterSettingsRequeryViewModel;
import com.zallenia.zallenia.filtering.BreachesWithinDeviceFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FilterSettingsViewModel;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import app.solriria.BreachManager;

import app.ui.fragments.TitledPage;
import app.ui.fragments.SwipeRefreshViewModel;

import app.zalvonor.IncidentGroupItem;
import app.zalvonor.IncidentActionHandler;

import app.incident.ui.IncidentSwipeModel;

import loading.IncidentsLoader;

import app.databinding.ViewModelIncidentSwipeBinding;
import app.databinding.FooterItemBinding;
import app.databinding.ModelListCellSwipeBinding;
import app.databinding.BreachListBinding;

import app.logging.Logger;

import app.ui.binding.BreachAlertCellBinder;
import app.ui.binding.BreachCellBinder;

import app.suggest.ViewProvider;
import app.suggest.DiffCallbacks;

import ui.SearchableFilters;
import ui.FilterCategory;
import ui.SpacingItemDecoration;
import ui.BoolChangeListener;

import util.ArrayUtils;

import executors.BackgroundExecutor;

import threading.MainThread;

import callbacks.ResultCallback;
import callbacks.CompletionCallback;

import errors.ApiError;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the search, scrollable-view and titled-page hooks that a hosting screen uses to drive
 * this list.
 */
public class DeviceBreachesFragment extends Fragment implements SearchableFilters, ViewProvider, TitledPage {
	@Inject
	FiltersManager filtersManager;
	@Inject
	BreachManager repository;
	/**
	 * Inflated in onCreateView; holds the swipe-refresh layout and the alertsList RecyclerView.
	 */
	private BreachListBinding binding;

	private FilterSettingsViewModel filterViewModel;
	private SwipeRefreshViewModel loadingViewModel;
	private AlertsFilterSettingsRequeryViewModel requeryViewModel;
	private MultiTypeAdapter<Object> adapter;
	/**
	 * Replaced as a whole by the background loader under this fragment's monitor;
	 * breachListCallbacks hands out copies taken under the same monitor.
	 */
	private List<Breach> breaches = new ArrayList<>();
	/**
	 * Stays null until the first background load assigns it.
	 */
	private List<IncidentGroupItem> incidents = null;
	/**
	 * Read from the "did" argument, or -1 when the argument is absent.
	 */
	private long deviceId;

	/**
	 * Volatile because onQueryTextChange writes it on the main thread while background loads read
	 * it; the empty string adds no name condition to the query.
	 */
	private volatile String query = "";
	private Unbinder unbinder;
	private IncidentsLoader incidentsLoader;

	private final String listStateKey = "LIST_STATE";
	/**
	 * Last saved LayoutManager scroll state; package-visible so StartTransitionRunnable can clear
	 * it once the list has been filled.
	 */
	Parcelable listState = null;
	/**
	 * Serializes notifyReadState runs with each other.
	 */
	private final Object lock = new Object();

	/**
	 * When nested in DeviceDetailsFragment the parent refreshes the whole screen; otherwise this
	 * fragment fetches its own data.
	 */
	private void refreshBreaches() {
		if (getParentFragment() instanceof DeviceDetailsFragment) {
			((DeviceDetailsFragment) getParentFragment()).onRefresh();
		} else {
			fetchDeviceData();
		}
	}

	/**
	 * Runs on the main thread after a load. It reapplies the saved scroll position after the
	 * adapter's contents were replaced, then passes both flags to a parent that is a
	 * BoolChangeListener, in the order hideAcknowledged, showUnread.
	 */
	private void notifyReadState(boolean hideAcknowledged, boolean showUnread) {
		synchronized (lock) {
			if (listState != null && binding.alertsList.getLayoutManager() != null) {
				binding.alertsList.getLayoutManager().onRestoreInstanceState(listState);
			}
			Fragment parentFragment = getParentFragment();
			if (parentFragment instanceof BoolChangeListener) {
				((BoolChangeListener) parentFragment).onChanged(hideAcknowledged, showUnread);
			}
		}
	}

	/**
	 * Runs on a background thread; context and activity are captured on the main thread by
	 * reloadBreachesAsync and passed in. Any exception is logged and the load is dropped, which
	 * leaves the previous list showing.
	 */
	private void loadBreachesInBackground(Context context, Activity activity) {
		try {
			incidents = repository.pushManager.getIncidentGroupViews(deviceId, filterViewModel.getFilterSettings(), query, context);
			String incidentsFound = incidents.size() + " incidents found for device!";
			// The acknowledged filter is applied here, so the rows match what the current filter
			// settings would show.
			Cursor cursor = queryBreachCursor(deviceId, filterViewModel.getFilterSettings(), false);
			try {
				ArrayList<Breach> newBreaches = new ArrayList<>();
				while (cursor.moveToNext()) {
					Breach breach = new Breach(cursor);
					// Rows that fail isValid are skipped and never shown.
					if (!breach.isValid()) {
						Logger.verbose("Failed to bind breach " + breach.breachId + " from cursor!");
						continue;
					}
					// On the device's page a row names its model, not the device
					breach.title = breach.name;
					newBreaches.add(breach);
				}
				// Published under the fragment's monitor, the same monitor that getBreaches in
				// breachListCallbacks uses.
				synchronized (this) {
					breaches = newBreaches;
				}
				// Rewinds the cursor so the same rows are scanned again for the flags below; this
				// pass reads raw columns and so also counts rows that were skipped as invalid.
				cursor.moveToPosition(-1);
				String breachesFound = newBreaches.size() + " breaches for device to show";
				// Incident models come first, then breaches, then one footer; for example, 2
				// incidents and 3 breaches give 6 items with the footer at index 5.
				List<Object> items = new ArrayList<Object>();
				List<IncidentSwipeModel> models = incidents.stream().map(i -> new IncidentSwipeModel(activity, activityProvider::viewIncidents, activityProvider, i)).collect(Collectors.toList());
				items.addAll(models);
				items.addAll(newBreaches);
				items.add(new ListFooter());
				// The runnable given with the items clears listState and starts the parent's
				// postponed enter transition when it runs.
				adapter.setItems(items, new StartTransitionRunnable(this));
				List<Long> pbids = new ArrayList<>();
				// Both flags start true and can only turn false, so with no rows and no incidents
				// both stay true. hideAcknowledged survives only if every row has acknowledged >=
				// 1, and showUnread only if every row has read >= 1.
				boolean hideAcknowledged = true;
				boolean showUnread = true;
				while (cursor.moveToNext()) {
					pbids.add(cursor.getLong(cursor.getColumnIndexOrThrow("pbid")));
					if (cursor.getInt(cursor.getColumnIndexOrThrow("acknowledged")) < 1) {
						hideAcknowledged = false;
					}
					if (cursor.getInt(cursor.getColumnIndexOrThrow("read")) < 1) {
						showUnread = false;
					}
					// Once both flags are false no later row can change them, so the scan stops
					// early.
					if (!showUnread && !hideAcknowledged) {
						break;
					}
				}
				// Incident groups lower the same flags: an unread group clears showUnread and an
				// unacknowledged group clears hideAcknowledged.
				for (IncidentGroupItem item : incidents) {
					if (!item.getMetadata().isRead()) {
						showUnread = false;
					}
					if (!item.getIncidentGroup().isAcknowledged()) {
						hideAcknowledged = false;
					}
				}
				// Copied into effectively final locals so the lambda can capture them.
				boolean finalShowUnread = showUnread;
				boolean finalHideAcknowledged = hideAcknowledged;
				Runnable post = () -> notifyReadState(finalHideAcknowledged, finalShowUnread);
				FragmentActivity hostActivity = getActivity();
				// Posted through MainActivity's content frame when hosted there, otherwise onto
				// the main thread.
				if (hostActivity instanceof MainActivity) {
					((MainActivity)hostActivity).postToContentFrame(post);
				} else {
					MainThread.post(post);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			Logger.verbose("Failed to find breaches");
			return;
		}
	}

	/**
	 * Every footer compares equal to every other footer in both checks, so the diff treats it as
	 * the same unchanged row across reloads.
	 */
	public static class ListFooter implements DiffCallbacks<ListFooter> {

		@Override
		public boolean areItemsTheSame(@NonNull ListFooter oldItem, @NonNull ListFooter newItem) {
			return true;
		}

		@Override
		public boolean areContentsTheSame(@NonNull ListFooter oldItem, @NonNull ListFooter newItem) {
			return true;
		}
	}

	/**
	 * Leaves listState unchanged when the bundle is null or lacks the key, so a value kept by
	 * onDestroyView survives.
	 */
	private void restoreListState(@Nullable Bundle bundle) {
		if (bundle != null && bundle.containsKey(listStateKey)) {
			listState = bundle.getParcelable(listStateKey);
		}
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them; the
	 * device id travels in the arguments instead.
	 */
	public DeviceBreachesFragment() {

	}

	/**
	 * Stores the id under "did", the key initDeviceId reads back.
	 */
	public static DeviceBreachesFragment newInstance(long deviceId) {
		DeviceBreachesFragment fragment = new DeviceBreachesFragment();
		Bundle args = new Bundle();
		args.putLong("did", deviceId);
		fragment.setArguments(args);
		return fragment;
	}

	/*normal methods ----------------------------------------------------------------------------*/
	public FilterSettingsViewModel getFilterViewModel() {
		return filterViewModel;
	}

	/**
	 * Valid only after onCreate has created the loading view model.
	 */
	public boolean isLoading() {
		return loadingViewModel.isRefreshing();
	}

	/**
	 * Uses the live filter settings and search text; passing true drops the acknowledged
	 * condition.
	 */
	public List<Long> getBreachIds(boolean ignoreAcknowledgeFilter) {
		return queryBreachIds(deviceId, filterViewModel.getFilterSettings(), query, ignoreAcknowledgeFilter);
	}

	/**
	 * Returns pbid values in the query's sort order; the cursor is closed after the loop.
	 */
	public static List<Long> queryBreachIds(long deviceId, FilterSettings filters, String query, boolean ignoreAcknowledgeFilter) {
		List<Long> breachIds = new ArrayList<>();
		Cursor cursor = queryBreaches(deviceId, filters, query, ignoreAcknowledgeFilter);
		while (cursor.moveToNext()) {
			breachIds.add(cursor.getLong(cursor.getColumnIndexOrThrow("pbid")));
		}
		cursor.close();
		return breachIds;
	}

	/**
	 * Reads the session's cached incident groups only; no network request is made.
	 */
	public static List<String> queryIncidentIds(long deviceId, FilterSettings filters, String query, boolean ignoreAcknowledgeFilter) {
		return AppServices.getUserSession().pushManager.getCachedIncidentGroups(deviceId, filters, query, ignoreAcknowledgeFilter).stream().map(i -> i.getId()).collect(Collectors.toList());
	}

	/**
	 * Instance shortcut that binds this fragment's search text; the caller must close the returned
	 * cursor.
	 */
	Cursor queryBreachCursor(long deviceId, FilterSettings filters, boolean ignoreAcknowledgeFilter) {
		return queryBreaches(deviceId, filters, query, ignoreAcknowledgeFilter);
	}

	/**
	 * Builds the SQL text and its bound values side by side. Three fixed parameters come first,
	 * and each optional clause appends its placeholders and values in the same order, so the two
	 * must stay aligned when clauses are reordered or added.
	 */
	public static Cursor queryBreaches(long deviceId, FilterSettings filters, String query, boolean ignoreAcknowledgeFilter) {
		final SQLiteDatabase database = AppServices.getUserSession().getDataStore().getReadableDatabase();
		// Joins each breach to its model row; categoryLabel reports any model with compliance > 0
		// under the COMPLIANCE internal string instead of its own category.
		String selectStatement = "select _id,uuid,name,description,top_directory,categoryLabel," +
				"breaches.pinned as pinned,pbid,device,model,score,timestamp,acknowledged,uid,read from breaches join " +
				"(select uuid,name,top_directory,description, IIF(compliance>0, '" + BreachModel.ModelCategory.COMPLIANCE.getInternalString() + "', category) as categoryLabel from models) on uuid == model where device == ? and timestamp >= ? and score >= ?";

		// Counts the fixed placeholders for device, time and score.
		int valuesLength = 3;
		// ignoreAcknowledgeFilter forces hideAcknowledged off regardless of the stored setting.
		boolean hideAcknowledged = ignoreAcknowledgeFilter ? false : filters.getSettingValueOrDefault(FilterSetting.AcknowledgedFilterSetting.class, FilterSetting.AcknowledgedFilterSetting.Value.ALL).hideAcknowledged();
		boolean unreadOnly = filters.getSettingValueOrDefault(FilterSetting.UnreadFilterSetting.class, FilterSetting.UnreadFilterSetting.Value.ALL).isUnreadOnly();

		// A null or empty query adds no condition; otherwise the name match is a substring match,
		// so "dns" binds "%dns%".
		if (query != null && query.length() > 0) {
			selectStatement += " and name LIKE ?";
			valuesLength++;
		}
		// Without a time setting the lower bound is the epoch, so time excludes no rows.
		Date after;
		if (!filters.hasSetting(FilterSetting.TimeFilterSetting.class)) {
			after = new Date(0);
		} else {
			after = filters
				.getSettingOrThrow(FilterSetting.TimeFilterSetting.class)
				.notBeforeFilterTime();
		}
		// Defaults to 0, so score excludes no non-negative rows.
		float minScore = filters.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0f);
		String[] values = null;
		// The fourth value exists only when the LIKE placeholder was added above.
		if (valuesLength == 4) {
			values = new String[]{String.valueOf(deviceId), String.valueOf(after.getTime()), String.valueOf(minScore), "%" + query + "%"};
		} else {
			values = new String[]{String.valueOf(deviceId), String.valueOf(after.getTime()), String.valueOf(minScore)};
		}
		// A literal condition with no placeholder, so values needs no change.
		if (hideAcknowledged) {
			selectStatement += " and acknowledged == 0";
		}
		if (unreadOnly) {
			selectStatement = selectStatement + " and read == 0";
		}
		// Model categories
		List<BreachModel.ModelCategory> modelCategories = filters.getSettingValueOrDefault(FilterSetting.ModelCategoryFilterSetting.class, null);
		// A null setting means no category filter. The empty string is added so rows with an empty
		// label stay, and the "is null" branch keeps rows with no label.
		if (modelCategories != null) {
			selectStatement += " and (categoryLabel in ";
			List<String> rawValues = new ArrayList<>();

			for (BreachModel.ModelCategory val : modelCategories) {
				rawValues.add(val.getInternalString());
			}
			// Include empty categories too
			rawValues.add("");
			// buildInClause returns the parenthesized placeholder text in first and the values to
			// bind in second.
			Pair<String, String[]> clause = AlertUtils.buildInClause(rawValues);
			values = ArrayUtils.concat(values, clause.second);
			selectStatement = selectStatement + clause.first + " or categoryLabel is null)";
		}
		// Removes models whose top directory is listed; an empty list adds nothing.
		List<String> modelDirectories = filters.getSettingValueOrDefault(FilterSetting.ModelDirectoryBlacklistFilter.class, new ArrayList<>());
		if (!modelDirectories.isEmpty()) {
			selectStatement += " and top_directory not in ";
			Pair<String, String[]> clause = AlertUtils.buildInClause(modelDirectories);
			values = ArrayUtils.concat(values, clause.second);
			selectStatement = selectStatement + clause.first;
		}

		//WHITELIST FILTERS
		FilterSetting.ModelTagsWhitelistFilter.TagsWhitelistValue tagWhitelist = filters.getSettingValueOrDefault(FilterSetting.ModelTagsWhitelistFilter.class, new FilterSetting.ModelTagsWhitelistFilter.TagsWhitelistValue(false, new ArrayList<>()));
		// A model passes if it carries one of the listed tags or, when untagged models are
		// allowed, if it has no tag rows at all.
		if (tagWhitelist.getWhitelistedTags().size() > 0 || tagWhitelist.isUntaggedWhitelisted()) {
			StringBuilder tagFilterClause = new StringBuilder();
			tagFilterClause.append(" and ");
			tagFilterClause.append("(");
			tagFilterClause.append("uuid");
			tagFilterClause.append(" in (select modelID FROM modelTags WHERE tagName in ");
			Pair<String, String[]> inClause = AlertUtils.buildInClause(tagWhitelist.getWhitelistedTags());
			values = ArrayUtils.concat(values, inClause.second);
			tagFilterClause.append(inClause.first);
			tagFilterClause.append(")");
			if (tagWhitelist.isUntaggedWhitelisted()) {
				tagFilterClause.append(" or ");
				tagFilterClause.append("uuid");
				tagFilterClause.append(" not in (select modelID FROM modelTags)");
			}
			tagFilterClause.append(")");
			selectStatement += tagFilterClause.toString();
		}

		FilterSetting.MitreTacticsWhitelistFilter.TacticsWhitelistValue mtw = filters.getSettingValueOrDefault(FilterSetting.MitreTacticsWhitelistFilter.class, new FilterSetting.MitreTacticsWhitelistFilter.TacticsWhitelistValue(new ArrayList<>()));
		// Keeps only models linked to at least one listed tactic.
		if (mtw.getWhitelistedTacticIDs().size() > 0) {
			Pair<String, String[]> clause = AlertUtils.buildInClause(mtw.getWhitelistedTacticIDs());
			values = ArrayUtils.concat(values, clause.second);
			String whitelistClause = clause.first;
			String mitreTacticFilterClause = " and (uuid in (select modelUUID FROM modelMitreTactics WHERE mitreTactic in " + whitelistClause + "))";
			selectStatement = selectStatement.concat(mitreTacticFilterClause);

		}

		selectStatement = selectStatement + " order by ";

		FilterSetting.UnreadSortSetting.Value uv = filters.getSettingValueOrDefault(FilterSetting.UnreadSortSetting.class, FilterSetting.UnreadSortSetting.Value.IGNORE);
		FilterSetting.BreachSortSetting.Value sortBy = filters.getSettingValueOrDefault(FilterSetting.BreachSortSetting.class, FilterSetting.BreachSortSetting.Value.HIGHEST_THREAT);
		// Pinned rows always sort first, ahead of every other ordering.
		selectStatement = selectStatement + "pinned desc, ";
		// With UNREAD_FIRST, read == 0 rows sort before read rows within each pinned group.
		if (uv.equals(FilterSetting.UnreadSortSetting.Value.UNREAD_FIRST)) {
			selectStatement = selectStatement + "read asc, ";
		}

		// HIGHEST_THREAT orders by score and then newest first; LATEST orders by newest and then
		// score.
		switch (sortBy) {
			case HIGHEST_THREAT:
				selectStatement = selectStatement + "score desc, ";
				selectStatement = selectStatement + "timestamp desc";
				break;
			case LATEST:
				selectStatement = selectStatement + "timestamp desc, ";
				selectStatement = selectStatement + "score desc";
				break;
		}
		// The caller owns the returned cursor and must close it.
		return database.rawQuery(selectStatement, values);
	}

	/**
	 * Starts a background reload; an IllegalArgumentException thrown while scheduling it is caught
	 * and dropped.
	 */
	private void populateBreachList() {
		try {
			reloadBreachesAsync();
		} catch (IllegalArgumentException e) {
			String temp = "Device populateBreachList" + e.getLocalizedMessage();
		}
	}

	/**
	 * Registers one binder per row type (breach, footer and incident model) and shows the
	 * no_breaches header text when there is nothing to list. Item animation is turned off for the
	 * list.
	 */
	private void setupRecyclerView() {
		this.adapter = new MultiTypeAdapter.Builder<>()
			.setAnimateChanges(true)
			.setHeaderText(Stringifiable.fromResource(R.string.no_breaches))
			.registerBinding(Breach.class, ModelListCellSwipeBinding.class, new BreachCellBinder(this.breachListCallbacks, new BreachAlertCellBinder(false)))
			.registerBinding(ListFooter.class, FooterItemBinding.class, (b, m) -> bindFooterHolder(b, m))
			.registerBinding(IncidentSwipeModel.class, ViewModelIncidentSwipeBinding.class, (b, m) -> bindIncidentHolder(b, m))
			.build();
		this.binding.alertsList.setLayoutManager(new LinearLayoutManager(requireContext()));
		this.binding.alertsList.setItemAnimator(null);
		this.binding.alertsList.setAdapter(this.adapter);
		if (this.binding.alertsList.getLayoutManager() != null) {
			// The layout manager was set just above, so the spacing decoration is added here.
			this.binding.alertsList.addItemDecoration(new SpacingItemDecoration());
		}
		ThemeColorUtils.setRecyclerViewTouchSlop(this.binding.alertsList, 2f);
	}

	/**
	 * Runs from onCreate; the loader is created once per instance, but register is called on every
	 * call.
	 */
	private void initDeviceId() {
		deviceId = getArguments().getLong("did", -1L);
		String deviceId = String.valueOf(this.deviceId);
		if (incidentsLoader == null){
			incidentsLoader = new IncidentsLoader();
		}
		incidentsLoader.register();
	}

	/**
	 * Cells get a copy taken under the fragment's monitor, so a list swap by the background loader
	 * cannot change what they hold.
	 */
	private BreachCellBinder.BreachCellActions breachListCallbacks = new BreachListHost() {
		@Override
		public List<Breach> getBreaches() {
			synchronized (DeviceBreachesFragment.this) {
				return new ArrayList<>(breaches);
			}
		}

		@Override
		public Activity getActivity() {
			return DeviceBreachesFragment.this.getActivity();
		}

		@Override
		public FragmentManager getFragmentManager() {
			return DeviceBreachesFragment.this.getFragmentManager();
		}
	};

	/**
	 * IncidentSwipeModel uses this for its view-incidents action and as its handler, resolving the
	 * activity when needed.
	 */
	private IncidentActionHandler activityProvider = new IncidentActionHandler() {
		@Override
		public Activity getHostActivity() {
			return DeviceBreachesFragment.this.getActivity();
		}
	};

	/**
	 * Skips the load when the fragment is detached and context or activity is null.
	 */
	private void reloadBreachesAsync() {
		Context context = getContext();
		Activity activity = getActivity();
		if (context != null && activity != null) {
			BackgroundExecutor.get().execute(() -> loadBreachesInBackground(context, activity));
		}
	}


	/**
	 * Requests incidents and breaches for the device from the network, with a default time frame
	 * of LAST_24_HR. Each success triggers its own local reload, so one fetch can reload the list
	 * twice. The refresh indicator is switched on here and off by the listener on the combined
	 * result.
	 */
	public void fetchDeviceData() {
		if (getView() == null) {
			// don't perform queries while the view isn't there
			return;
		}

		// With the demo service nothing is fetched and the refresh indicator is left as it was.
		if (AppServices.getUserSession().getMessageManager() instanceof DemoApiService) {
			return;
		}

		this.loadingViewModel.setRefreshing(true);
		FilterSetting.TimeFilterSetting.Value timeFrame = this.filterViewModel.getFilterSettings().getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class, FilterSetting.TimeFilterSetting.Value.LAST_24_HR);

		CombinedResult<List<Void>> combinedResult = new CombinedResult<List<Void>>();
		ImmediateResult<List<Void>> incidentsResult = new ImmediateResult<List<Void>>();
		ImmediateResult<List<Void>> breachesResult = new ImmediateResult<List<Void>>();
		combinedResult.addValueSource(incidentsResult);
		combinedResult.addValueSource(breachesResult);

		this.repository.pushManager.fetchIncidentGroups(deviceId, timeFrame).addListener(new ResultCallback<List<IncidentGroup>>() {
			@Override
			public void onError(@NotNull final ApiError error) {
				// The error is recorded even for a DemoError; that case only skips the dialog.
				incidentsResult.setError(error);
				if(error instanceof DemoError) {
					return;
				}
				MainThread.post(() -> showFetchError(error));
			}

			// Falls back to the session's current activity when this fragment is detached, and
			// shows nothing if that activity is gone or destroyed.
			private void showFetchError(ApiError error) {
				Activity activity = getActivity();
				if (activity == null) {
					activity = AppServices.getUserSession().getCurrentActivity();
				}
				if (activity == null || activity.isDestroyed()) {
					return;
				}
				Logger.verbose("Error fetching incidents for device: " + error + ", " + error.getDisplayMessage(activity));
				AlertUtils.showErrorDialogSimple(activity,
					activity.getString(R.string.error_fetch_device_incidents_title),
					activity.getString(R.string.error_fetch_device_incidents_description));
			}

			@Override
			public void onSuccess(List<IncidentGroup> result) {
				incidentsResult.setResult(null);
				reloadBreachesAsync();
			}
		});
		// Records the settings of this fetch for the requery view model, which onCreateView and
		// the filter observer consult through requiresNetworkRefetch.
		this.requeryViewModel.markFetchingWithSettings(this.filterViewModel.getFilterSettings());
		float minThreatScore = this.filterViewModel.getFilterSettings().getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0f);
		this.repository.fetchBreachesForDevice(timeFrame, minThreatScore, this.deviceId, null).addListener(new ResultCallback<List<Void>>() {
			@Override
			public void onError(@NotNull final ApiError error) {
				breachesResult.setError(error);
				if(error instanceof DemoError) {
					return;
				}
				MainThread.post(() -> showBreachesError());
			}

			// Unlike the incidents error, there is no fallback activity here, so a detached
			// fragment shows no dialog.
			private void showBreachesError() {
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				AlertUtils.showErrorDialogSimple(activity,
					activity.getString(R.string.error_fetch_device_breaches_title),
					activity.getString(R.string.error_fetch_device_breaches_description));
			}

			@Override
			public void onSuccess(List<Void> result) {
				breachesResult.setResult(null);
				reloadBreachesAsync();
			}
		});
		combinedResult.addListener(CompletionCallback.wrap(new CompletionCallback<List<List<Void>>>() {
			@Override
			public void onComplete(List<List<Void>> empty) {
				loadingViewModel.setRefreshing(false);
			}
		}));
	}

	@Override
	public void clearFilter() {
	}

	/**
	 * Reloads from the local data only, and only when the changed tabs overlap models, devices or
	 * incidents.
	 */
	@Override
	public void applyFilter(@org.jetbrains.annotations.Nullable UpdateSource category, FilterCategory... tabs) {
		if (FilterCategory.overlaps(new FilterCategory[]{FilterCategory.MODELS, FilterCategory.DEVICES, FilterCategory.INCIDENTS}, tabs)) {
			reloadBreachesAsync();
		}
	}

	/*lifecycle callbacks-----------------------------------------------------------------------*/
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Injection runs first so filtersManager is set before createFilterViewModel uses it;
		// deviceId must be read before the view models, which are keyed by it.
		super.onCreate(savedInstanceState);
		InjectorHolder.getInjector().inject(this);

		initDeviceId();

		this.filterViewModel = createFilterViewModel(this.filtersManager, requireActivity(), this.deviceId);
		this.loadingViewModel = createLoadingViewModel(requireActivity(), deviceId);
		// All three view models are scoped to the host activity and keyed by device id.
		this.requeryViewModel = AlertsFilterSettingsRequeryViewModel.getInstanceForDeviceBreaches(requireActivity(), this.deviceId);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Needs the view models from onCreate, because the refresh observer is attached right
		// away.
		this.binding = BreachListBinding.inflate(inflater, container, false);

		FrameLayout rootView = this.binding.getRoot();
		this.unbinder = ButterKnife.bind(this, rootView);
		this.loadingViewModel.observeRefresh(getViewLifecycleOwner(), this.binding.swipeRefresh);
		setupRecyclerView();
		// The scroll state is applied before the list is filled; notifyReadState applies it again
		// after the background load.
		restoreListState(savedInstanceState);
		if (listState != null && binding.alertsList.getLayoutManager() != null) {
			binding.alertsList.getLayoutManager().onRestoreInstanceState(listState);
		}
		populateBreachList();

		// Every settings change reloads locally; a network refetch is posted only when the requery
		// model reports the new settings need one.
		this.filterViewModel.getFilterSettings().addObserverWithLifecycle(getViewLifecycleOwner(), new Observer<FilterSettings>() {

			@Override
			public void onChanged(FilterSettings nV) {
				populateBreachList();
				if (requeryViewModel.requiresNetworkRefetch(nV)) {
					MainThread.post(this::refreshDevice);
				}
			}

			private void refreshDevice() {
				if (getParentFragment() instanceof DeviceDetailsFragment) {
					((DeviceDetailsFragment) getParentFragment()).onRefresh();
				} else {
					fetchDeviceData();
				}
			}
		});

		//set new filter params if it's necessary
		if (this.requeryViewModel.requiresNetworkRefetch(this.filterViewModel.getFilterSettings())) {
			MainThread.post(this::refreshBreaches);
		}

		return rootView;
	}

	/**
	 * Keeps the scroll state in the field so a view re-created without a bundle can reuse it.
	 */
	@Override
	public void onDestroyView() {
		// Save scroll position
		this.listState = binding.alertsList.getLayoutManager().onSaveInstanceState();
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// When there is no view nothing is written, so restoreListState later finds no key.
		if (binding != null && binding.alertsList.getLayoutManager() != null) {
			bundle.putParcelable(listStateKey, binding.alertsList.getLayoutManager().onSaveInstanceState());
		}
	}

	/**
	 * Static so other code can get the same keyed filter view model from the same inputs.
	 */
	public static FilterSettingsViewModel createFilterViewModel(@NotNull FiltersManager filtersManager, @NotNull ViewModelStoreOwner owner, long deviceId) {
		return BreachesWithinDeviceFilterSettings.fetchFilterViewModel(filtersManager, owner, deviceId);
	}

	public static SwipeRefreshViewModel createLoadingViewModel(ViewModelStoreOwner owner, @NotNull Long deviceId) {
		return SwipeRefreshViewModel.getForFragmentKeyed(owner, DeviceBreachesFragment.class, deviceId);
	}

	/**
	 * The footer row binds nothing.
	 */
	private static void bindFooterHolder(FooterItemBinding binding, ListFooter model) {

	}

	/**
	 * A null model leaves the row unbound.
	 */
	private static void bindIncidentHolder(ViewModelIncidentSwipeBinding binding, IncidentSwipeModel model) {
		if (model != null) {
			model.bind(binding.getRoot());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*view-----*/
	@Override
	@org.jetbrains.annotations.Nullable
	public View getScrollableView() {
		return this.binding.alertsList;
	}

	@Override
	public String getSearchQuery() {
		return query;
	}

	@Override
	public int getSearchHintResId() {
		return R.string.search_hint_breaches_incidents;
	}

	/**
	 * Only stores the text; the next reload, from a filter change or a fetch, picks it up.
	 */
	@Override
	public void onQueryTextChange(String query) {
		this.query = query;
	}

}
