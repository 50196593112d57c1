/*
 * Shows one breach by id: a header, an info page, an event list page and a lazily added actions
 * page, switched by three tabs. loadData reads the breach row on a background thread and posts
 * bindBreachViews to the main thread, which fills the views, closes the cursor and notifies the
 * parent fragment. Network refreshes go through the repository according to its connector type and
 * end by reloading the epoxy event list. The navbar actions from buildActions read shared flags
 * that clicks and callbacks change before they call refreshParentActions.
 */
package com.zallenia.zallenia.breach;

import ui.FilterCategory;
import app.cyrolia.ConnectorType;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ixnolin.NetworkInhibitorForm;
import app.ixnolin.SaasInhibitorAction;

import errors.ApiError;

import butterknife.BindView;
import butterknife.ButterKnife;

import callbacks.SuccessCallback;
import callbacks.CompletionCallback;
import callbacks.ResultCallback;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarFragment.BaseContextualAction;
import com.zallenia.zallenia.main.NavbarFragment.ContextualAction;
import com.zallenia.zallenia.main.NavbarFragment.ContextualAction.ButtonStyle;
import com.zallenia.zallenia.main.solriria.SolririaListFragment;
import com.zallenia.zallenia.main.models.ModelDetailsFragment;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.solriria.NetworkInhibitor;
import com.zallenia.zallenia.models.json.solriria.SaasInhibitor;
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.ValueHolder;
import com.google.android.material.color.MaterialColors;

import app.icons.IconDrawables;
import app.icons.LocationDetailsDialog;

import app.solriria.BreachManager;

import app.databinding.FragmentBreachDetailsBinding;

import app.devices.DeviceSummary;

import executors.BackgroundExecutor;

import data.fetch.DataSource;
import data.fetch.FetchStrategy;

import app.ui.fragments.BaseUpdatableFragment;
import app.ui.fragments.ThemedGradientFragment;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.applink.AppLinkTarget;

import app.logging.Logger;

import net.sqlcipher.Cursor;

import network.api.ApiClient;

import org.jetbrains.annotations.NotNull;

import scores.DeviceScores;

import app.suggest.ViewProvider;


import app.state.GlobalAppState;

import solriria.DeviceStore;
import solriria.BreachModelRepository;

import threading.MainThread;

import com.zallenia.zallenia.ui.DataType;
import ui.SpacingItemDecoration;
import ui.UpdateSource;

import util.ArrayUtils;

public class BreachDetailsFragment extends BaseUpdatableFragment {
	/**
	 * Picks whether the header title shows the device name or the model name. MODEL_NAME also
	 * shows the model's parent directory, and it decides which go-to button stays visible when not
	 * all buttons are requested.
	 */
	public enum TitleDisplayType {
		DEVICE_NAME,
		MODEL_NAME;
	}

	/**
	 * Each tab maps to one page view in getPageView and one button in getTabButton; selectTab
	 * shows the chosen tab's page and hides the other two.
	 */
	private enum BreachTab {
		INFO, DETAILS, ACTIONS;
	}

	/**
	 * Its exact height follows the top layout's height on each layout change, starting at 400
	 * before the first layout.
	 */
	@BindView(R.id.breach_details_container)
	FixedMaxHeightExpandingLinearLayout breachDetailsContainer;

	@BindView(R.id.breach_event_list)
	RecyclerView breachEventList;
	/**
	 * Created in onCreate with onEventClicked as the row handler and kept across view re-creation.
	 * Its adapter is attached to breachEventList on the first refreshEventList.
	 */
	private BreachDetailsEpoxyController epoxyController;

	@BindView(R.id.info_device_name)
	TextView infoDeviceNameView;
	@BindView(R.id.info_device_type)
	TextView infoDeviceTypeView;
	@BindView(R.id.info_device_ipaddress)
	TextView infoDeviceIpAddressView;
	@BindView(R.id.macAddressGroup)
	View infoMacAddressGroup;
	@BindView(R.id.info_device_macaddress)
	TextView infoDeviceMacAddressView;
	@BindView(R.id.breach_id_view)
	TextView breachIdView;
	@BindView(R.id.device_tags)
	TextView deviceTagsView;

	@BindView(R.id.info_model_category)
	TextView modelCategoryView;

	@BindView(R.id.swipe)
	SwipeRefreshLayout swipe;

	@BindView(R.id.threat_indicator)
	CircularThreatIndicator threatIndicator;
	@BindView(R.id.breach_details_parent_scrollview)
	TouchInterceptableNestedScrollView parentScrollView;

	@BindView(R.id.btn_tab_info)
	TabItemView infoTabButton;
	@BindView(R.id.btn_tab_details)
	TabItemView detailsTabButton;
	@BindView(R.id.btn_tab_actions)
	TabItemView actionsTabButton;

	@BindView(R.id.breach_details_info_page)
	TouchInterceptableNestedScrollView infoPageScrollView;
	@BindView(R.id.action_details_info_page)
	View actionsPageView;

	/**
	 * Created only the first time the ACTIONS tab is selected and kept afterwards. Refreshes and
	 * updates reach it only once it exists.
	 */
	private SolririaListFragment actionsFragment;

	@BindView(R.id.top_container)
	LinearLayout topContainer;
	@BindView(R.id.top_layout)
	View topLayout;

	private FragmentBreachDetailsBinding binding;

	/**
	 * The listeners set in onCreateView do nothing. bindBreachViews replaces them with navigation
	 * handlers once the breach row has bound.
	 */
	@BindView(R.id.go_to_model_btn)
	View goToModelBtn;
	@BindView(R.id.go_to_device_btn)
	View goToDeviceBtn;

	/**
	 * Injected by the constructor and used to compute the device score when opening device
	 * details.
	 */
	FiltersManager filtersManager;

	/**
	 * Injected as well. It supplies the breach cursor, the connector type, the network pulls and
	 * the acknowledgement writes.
	 */
	BreachManager repository;

	/**
	 * Row wrapper built in loadBreachCursor and handed to the inhibitor dialogs.
	 */
	@Nullable
	private Breach breachCursorData;

	private long breachId;
	private float threatScore;
	private TitleDisplayType titleDisplayType;
	private boolean showAllGotoButtons = false;
	/**
	 * DETAILS until a saved tab is restored; onViewStateRestored applies the tab through
	 * selectTab.
	 */
	private BreachTab currentTab = BreachTab.DETAILS;

	/**
	 * State of the actions child fragment, captured by saveActionsState and given to a newly
	 * created actions fragment before it is added.
	 */
	@Nullable
	private Fragment.SavedState actionsSavedState = null;

	/**
	 * Summary of the breached device, set only when the row is found. No inhibitor trigger action
	 * is built while it is null.
	 */
	@Nullable
	private DeviceSummary breachDetails;
	/**
	 * Filled for SaaS devices by onInhibitorsLoaded; the SaaS trigger action appears only when it
	 * holds at least one entry.
	 */
	@Nullable
	private SaasInhibitor[] inhibitors;

	/**
	 * -1 means no scroll offset is pending. restoreState and onDestroyView store an offset, and
	 * the restore callback resets it to -1 after applying it.
	 */
	private int parentScrollY = -1;
	private int infoScrollY = -1;
	/**
	 * Saved layout state of the event list. It is restored after the epoxy data loads and then
	 * cleared, so it applies once.
	 */
	@Nullable
	private Parcelable detailsListState = null;

	/**
	 * Set by AcknowledgeAction before a request and cleared by its callback. It is volatile so
	 * that writes from callbacks on other threads are seen here.
	 */
	volatile boolean acknowledging = false;
	/**
	 * Current acknowledgement state; buildActions offers the opposite operation, so true yields an
	 * unacknowledge button.
	 */
	private volatile boolean acknowledged = false;
	/**
	 * Becomes true only when bindBreachViews has filled all data with a context present. Until
	 * then the acknowledge button is disabled and its clicks are ignored.
	 */
	volatile boolean ready = false;

	/**
	 * Time in milliseconds of the last share; the share button stays disabled for 3000 ms after
	 * it.
	 */
	private volatile long lastShareTime = 0L;
	/**
	 * True while an inhibitor dialog or lookup is in progress. It disables the trigger button and
	 * stops the SaaS click from opening a second dialog.
	 */
	private boolean triggeringSolriria = false;

	/**
	 * Injection happens here, so every instance has filtersManager and repository before onCreate,
	 * including one re-created by the system.
	 */
	public BreachDetailsFragment() {
		InjectorHolder.getInjector().injectBreachDetailsFragment(this);
	}

	/**
	 * The bundle keys must match the ones onCreate reads back.
	 */
	public static BreachDetailsFragment newInstance(long breachId, float threatScore, TitleDisplayType titleDisplayType, boolean showAllGotoButtons) {
		String.valueOf(breachId);
		BreachDetailsFragment fragment = new BreachDetailsFragment();
		Bundle args = new Bundle();
		args.putLong("pbid", breachId);
		args.putFloat("THREAT_SCORE", threatScore);
		args.putSerializable("TITLE_DISPLAY_TYPE", titleDisplayType);
		args.putBoolean("SHOW_ALL_GOTO_BUTTONS", showAllGotoButtons);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Runs on the background executor, called from loadData. It queries the single breach row,
	 * gathers tags, model and device summary, and starts a cache-first inhibitor fetch for SaaS
	 * devices. It then posts the binding to the main thread with the cursor still open, and
	 * bindBreachViews closes the cursor.
	 */
	private void loadBreachCursor(View view, Context context) {
		Cursor cursor = repository.getDataStore().queryBreachDetails(Collections.singletonList(breachId));
		boolean found = cursor.moveToFirst();
		long deviceId;
		ArrayList<Pair<String, Long>> tags;
		String modelId;
		BreachModel model;
		DeviceSummary deviceSummary;
		if (found) {
			deviceId = cursor.getLong(cursor.getColumnIndexOrThrow("did"));
			tags = DeviceStore.getDeviceTags(view.getContext(), deviceId);
			modelId = cursor.getString(cursor.getColumnIndexOrThrow("model"));
			model = BreachModelRepository.getModel(modelId);
			deviceSummary = DeviceStore.getDeviceInfo(context, deviceId);
			Breach breach = new Breach(cursor);

			this.breachDetails = deviceSummary;
			this.breachCursorData = breach;

			if (deviceSummary.isSaas()) {
				repository
						.commentManager
						.createInhibitorCache()
						.fetch(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK, deviceSummary.getSaasType())
						.addListener(SuccessCallback.wrap(this::onInhibitorsLoaded));
			}
		} else {
			// A missing row gives empty tags, no model and device id -1, so the bind step skips
			// every data-dependent view.
			tags = new ArrayList<>();
			model = null;
			deviceId = -1L;
			modelId = "";
			deviceSummary = null;
		}

		// Needs both the row and a model known to BreachModelRepository; a row whose model id
		// isn't found counts as incomplete.
		boolean hasAllData = found && model != null;

		new StringBuilder().append("Breach has all data: ").append(hasAllData);

		MainThread.post(
				() ->
						bindBreachViews(deviceSummary, view, hasAllData, deviceId, cursor, modelId, model, tags)
		);
	}

	/**
	 * Main-thread half of loading. It clears the three detail rows, then, when all data is
	 * present, fills the header, info page and detail rows from the cursor and marks the fragment
	 * ready. Exceptions during the fill are logged, so a missing column leaves ready false and the
	 * acknowledge button disabled.
	 */
	private void bindBreachViews(@Nullable DeviceSummary deviceSummary, View view, boolean hasAllData, long deviceId, Cursor cursor, String modelId, BreachModel model, ArrayList<Pair<String, Long>> tags) {
		// The cursor is released and the parent notified however binding ends
		try {
			// Even when the fragment is no longer active, the finally block still closes the
			// cursor and notifies the parent.
			if (!isActive()) {
				return;
			}
			if (deviceSummary != null) {
				refreshParentActions();
			}
			LinearLayout deviceStack = view.findViewById(R.id.device_stack);

			TextView detailsTitle = view.findViewById(R.id.breach_details_title);
			TextView modelDirectory = view.findViewById(R.id.model_directory);
			TextView deviceNameLabel = view.findViewById(R.id.device_name);
			TextView deviceIconView = view.findViewById(R.id.device_icon);
			TextView deviceDetailsView = view.findViewById(R.id.device_details);
			TextView subnetIconView = view.findViewById(R.id.subnet_icon);
			TextView subnetDetailsView = view.findViewById(R.id.subnet_details);
			TextView credentialIconView = view.findViewById(R.id.credentials_icon);
			TextView credentialDetailsView = view.findViewById(R.id.credentials_details);
			TextView timestamp = view.findViewById(R.id.timestamp);

			TextView[] subViews = {
					deviceDetailsView,
					subnetDetailsView,
					credentialDetailsView
			};

			TextView[] iconViews = {
					deviceIconView,
					subnetIconView,
					credentialIconView
			};

			// Reset before filling, so a rebind after a refresh doesn't keep text from the
			// previous row; the bind helpers hide rows that have no data.
			for (TextView subView : subViews) {
				subView.setText("");
			}

			for (TextView iconView : iconViews) {
				iconView.setText("");
				iconView.setTypeface(IconDrawables.getTypeface(getContext(), "fonts/fontawesome_5_pro_solid.otf"));
			}

			// Without complete data only the cleared rows remain; ready stays false and no
			// long-click or navigation listeners are set.
			if (hasAllData) {
				try {
					deviceStack.setOnLongClickListener(new BreachDetailsFragment$DeviceLongClickListener(this, deviceId));

					String deviceName = DeviceStore.getDeviceName(cursor);
					String deviceType = cursor.getString(cursor.getColumnIndexOrThrow("type_name"));
					if (deviceType == null) {
						deviceType = "";
					}

					infoDeviceNameView.setText(deviceName);
					infoDeviceTypeView.setText(AlertUtils.capitalize(deviceType));
					breachIdView.setText(String.valueOf(breachId));

					long targetUid = cursor.getLong(cursor.getColumnIndexOrThrow("did"));
					goToDeviceBtn.setOnClickListener(v -> onGoToDeviceBtn(targetUid, v));
					goToModelBtn.setOnClickListener(v -> onGoToModelBtn(modelId, v));

					String modelName = model.modelName;
					modelCategoryView.setText(model.getCategoryLabel(getContext()));

					deviceNameLabel.setText(deviceName);
					// With MODEL_NAME the title shows the model name and the directory line is
					// visible; otherwise the title shows the device name and the directory is
					// hidden.
					detailsTitle.setText(titleDisplayType.equals(TitleDisplayType.MODEL_NAME) ? modelName : deviceName);
					modelDirectory.setText(BreachModelRepository.getParentName(cursor));
					modelDirectory.setVisibility(titleDisplayType.equals(TitleDisplayType.MODEL_NAME) ? View.VISIBLE : View.GONE);

					Date breachDate = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
					timestamp.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(breachDate));

					// The row's score replaces the argument value, and notifyParentLoaded in the
					// finally block then colours the gradient with it.
					threatScore = cursor.getFloat(cursor.getColumnIndexOrThrow("score"));
					threatIndicator.setThreatScore(threatScore);
					threatIndicator.setIconText(AlertUtils.getIconForDeviceType(getContext(), deviceType));
					bindDeviceInfo(cursor, deviceIconView, deviceDetailsView, tags, deviceName);
					bindCredentials(cursor, credentialIconView, credentialDetailsView);
					bindSubnet(cursor, subnetIconView, subnetDetailsView);
					// Any non-zero value in the column counts as acknowledged; acknowledged
					// breaches get the quaternary title colour and the indicator's acknowledged
					// style.
					boolean acknowledged = cursor.getLong(cursor.getColumnIndexOrThrow("acknowledged")) != 0L;
					int color = MaterialColors.getColor(requireContext(), R.attr.textColorQuaternary, -1);
					float[] hsv = new float[3];
					Color.colorToHSV(color, hsv);

					new StringBuilder().append("Acknowledge color: ").append(color).append(", HSV: ")
							.append(Arrays.toString(hsv)).append(", alpha: ").append(Color.alpha(color));

					detailsTitle.setTextColor(acknowledged ? MaterialColors.getColor(requireContext(), R.attr.textColorQuaternary, -1) : MaterialColors.getColor(detailsTitle, android.R.attr.textColorPrimary, -1));
					threatIndicator.setAcknowledgedStyle(acknowledged);
					// With a context, this marks the fragment ready and ends the header and info
					// loading states. It also rebuilds the navbar actions with the loaded
					// acknowledgement state and lets the parent run the enter transition postponed
					// in onCreateView.
					if (this.getContext() != null) {
						this.acknowledged = acknowledged;
						ready = true;
						binding.headerLoadableView.setLoading(false);
						binding.infoPageLoadingView.setLoading(false);
						refreshParentActions();
						Fragment parent = this.getParentFragment();
						if (parent != null) {
							parent.startPostponedEnterTransition();
						}
					}
				} catch (Exception e) {
					Logger.error(e, e.getLocalizedMessage());
				}
			}
		} finally {
			// Closing is queued on the background executor instead of running on the main thread.
			BackgroundExecutor.get().execute(cursor::close);
			notifyParentLoaded();
		}
	}

	/**
	 * Called when the inhibitor fetch completes. Refreshing the parent actions lets buildActions
	 * add the SaaS trigger now that inhibitors are known.
	 */
	private void onInhibitorsLoaded(DataSource.DataResult result) {
		inhibitors = (SaasInhibitor[]) result.getValue();
		refreshParentActions();
	}

	/**
	 * Runs on the background executor; the score is computed there and navigation is posted to the
	 * main thread.
	 */
	private void openDeviceDetails(long deviceId) {
		float deviceScore = DeviceScores.getDeviceScore(filtersManager, deviceId);
		MainThread.post(() -> openDeviceFromId(deviceId, deviceScore));
	}

	private void openDeviceFromId(long deviceId, float deviceScore) {
		FragmentActivity activity = getActivity();
		// Navigation happens only when the host is a MainActivity; any other host ignores the
		// request.
		if (activity instanceof MainActivity) {
			((MainActivity) activity).navigateToFragment(DeviceDetailsFragment.newInstance(deviceId, deviceScore));
		}
	}

	/**
	 * Same pattern as openDeviceDetails: the model's maximum score is read off the main thread,
	 * then navigation is posted.
	 */
	private void openModelFromName(String modelName) {
		float score = BreachModelRepository.getMaxScore(modelName);
		MainThread.post(() -> openModelDetails(modelName, score));
	}

	private void openModelDetails(String modelName, float score) {
		FragmentActivity activity = getActivity();
		if (activity instanceof MainActivity) {
			((MainActivity) activity).navigateToFragment(ModelDetailsFragment.newInstance(modelName, score));
		}
	}

	private void showEventDetails(BreachDetails details) {
		LocationDetailsDialog.newInstance(details.rows, details.label, details.latitude, details.longitude, R.string.dialog_title_breach_event_details)
				.show(getFragmentManager(), "breach_event_details");
	}

	/**
	 * Runs on the background executor. A null result from the formatter shows nothing.
	 */
	private void loadEventDetails(long eventId) {
		BreachDetails details = BreachDetailsFormatter.getEventDetails(getContext(), eventId);
		if (details == null) {
			return;
		}
		MainThread.post(() -> showEventDetails(details));
	}

	/**
	 * Row click handler given to the epoxy controller; the details load off the main thread and
	 * the dialog is shown on it.
	 */
	private void onEventClicked(long eventId) {
		try {
			BackgroundExecutor.get().execute(() -> loadEventDetails(eventId));
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
	}

	/**
	 * Used by the DEMO branch of fetchBreachData to stop the spinner and reload the list on the
	 * main thread.
	 */
	private void onFetchComplete(Void v) {
		MainThread.post(this::refreshFromSwipe);
	}

	private static void onGoToModelClicked(View view) {

	}

	private static void onGoToDeviceClicked(View view) {

	}

	/**
	 * Both go-to handlers start on the background executor, because the score lookups run there
	 * before navigation is posted back.
	 */
	private void onGoToDeviceBtn(long targetUid, View view) {
		BackgroundExecutor.get().execute(() -> openDeviceDetails(targetUid));
	}

	private void onGoToModelBtn(String model, View view) {
		BackgroundExecutor.get().execute(() -> openModelFromName(model));
	}

	private void onSwipeRefresh() {
		refreshByDataSource();
	}

	/**
	 * Fills the tags, addresses and MAC on the info page, and the device detail row. An
	 * IllegalArgumentException from getColumnIndexOrThrow on a missing column is caught, which
	 * leaves the remaining views unbound.
	 */
	void bindDeviceInfo(Cursor cursor, TextView icon, TextView label, ArrayList<Pair<String, Long>> tags, String possibleName) {
		try {
			deviceTagsView.setText(tags.size() < 1 ? getString(R.string.device_no_tags) : AlertUtils.buildTagsDefault(getContext(), tags));
			String deviceLabel = cursor.getString(cursor.getColumnIndexOrThrow("label"));
			String hostname = cursor.getString(cursor.getColumnIndexOrThrow("hostname"));
			String ipAddr = cursor.getString(cursor.getColumnIndexOrThrow("ip_address"));
			// The summary separates addresses with ", ". Each separator gets a newline, so every
			// address sits on its own line; without a summary the raw ip column is shown.
			if (breachDetails != null) {
				String text = breachDetails.getAddressSummary();
				infoDeviceIpAddressView.setText(text
						.replaceAll(Pattern.quote(", "), ", \n"));
			} else {
				infoDeviceIpAddressView.setText(ipAddr);
			}


			String macAddr = "";
			// The MAC is read only when getColumnIndex reports a positive index; otherwise it
			// stays empty and its group is hidden.
			if (cursor.getColumnIndex("mac_address") > 0) {
				macAddr = cursor.getString(cursor.getColumnIndexOrThrow("mac_address"));
			}

			infoMacAddressGroup.setVisibility(
					macAddr == null || macAddr.isEmpty() ? View.GONE : View.VISIBLE);

			infoDeviceMacAddressView.setText(macAddr);

			// The hostname leads only when both a label and a hostname exist. For example, label
			// "L", hostname "h", ip "a" and three recent addresses give "h - a (+2)"; with an
			// empty label the same row gives "a (+2)".
			String identifierText = "";
			if (deviceLabel != null && hostname != null && !deviceLabel.isEmpty() && !hostname.isEmpty()) {
				identifierText = hostname;
			}
			if ((deviceLabel != null && !deviceLabel.isEmpty() || hostname != null && !hostname.isEmpty())
					&& ipAddr != null && !ipAddr.isEmpty()) {
				if (identifierText.length() > 0) {
					identifierText += " - ";
				}
				identifierText += ipAddr;

				if (breachDetails != null) {
					int count = breachDetails.getRecentAddresses().size();
					if (count > 1) {
						identifierText += " (+" + (count - 1) + ")";
					}
				}
			}

			// With no identifier, the model-titled layout falls back to the device name, since its
			// title shows the model rather than the device.
			if (identifierText.isEmpty() && titleDisplayType.equals(TitleDisplayType.MODEL_NAME)) {
				identifierText = possibleName;
			}

			if (identifierText.isEmpty()) {
				icon.setVisibility(View.GONE);
				label.setVisibility(View.GONE);
			} else {
				label.setText(identifierText);
				String iconType = cursor.getString(cursor.getColumnIndexOrThrow("type_name"));
				icon.setText(AlertUtils.getIconForDeviceType(getContext(), iconType));
			}
		} catch (IllegalArgumentException e) {
			e.getLocalizedMessage();
		}
	}

	/**
	 * Shows the credentials row with a user icon when the column exists and holds non-empty text;
	 * otherwise both views are hidden.
	 */
	void bindCredentials(Cursor cursor, TextView icon, TextView value) {
		try {
			int credentialsIndex = cursor.getColumnIndex("credentials");
			if (credentialsIndex >= 0) {
				String text = cursor.getString(credentialsIndex);
				if (text != null && !text.isEmpty()) {
					icon.setText(getString(R.string.fa_user_circle));
					value.setText(text);
					return;
				}
			}
			icon.setVisibility(View.GONE);
			value.setVisibility(View.GONE);

		} catch (IllegalArgumentException e) {
			e.getLocalizedMessage();
		}
	}

	/**
	 * Joins the subnet label and the subnet with " - ": label "Office" and subnet "s" give "Office
	 * - s". Either part alone is shown by itself, and when both are empty the row is hidden.
	 */
	void bindSubnet(Cursor cursor, TextView icon, TextView value) {
		if (!isActive()) {
			return;
		}
		try {
			int subnetIndex = cursor.getColumnIndex("subnet");
			int subnetNameIndex = cursor.getColumnIndex("subnet_label");
			String subnetText = "";

			if (subnetNameIndex >= 0) {
				String text = cursor.getString(subnetNameIndex);
				if (text != null && !text.isEmpty()) {
					subnetText += text;
				}
			}

			if (subnetIndex >= 0) {
				String text = cursor.getString(subnetIndex);
				if (text != null && !text.isEmpty()) {
					if (subnetText.length() > 0) {
						subnetText += " - ";
					}
					subnetText += text;
				}
			}

			if (subnetText.length() > 0) {
				icon.setText(getString(R.string.fa_link));
				value.setText(subnetText);
			} else {
				icon.setVisibility(View.GONE);
				value.setVisibility(View.GONE);
			}
		} catch (IllegalArgumentException e) {
			e.getLocalizedMessage();
		}
	}

	/**
	 * Passed to every epoxy load. On success, and only when a saved list state is pending, it
	 * schedules the list restore 10 ms later so the new rows are laid out. It applies pending
	 * parent and info offsets once, resetting each to -1. Errors are ignored.
	 */
	private ResultCallback<Void> createRestoreCallback() {
		return new ResultCallback<Void>() {
			@Override
			public void onSuccess(Void unused) {
				if (detailsListState != null && breachEventList != null) {
					breachEventList.postDelayed(this::restoreScroll, 10L);
					if (parentScrollY >= 0) {
						parentScrollView.scrollTo(0, parentScrollY);
						parentScrollY = -1;
					}
					if (infoScrollY >= 0) {
						infoPageScrollView.scrollTo(0, infoScrollY);
						infoScrollY = -1;
					}
				}
			}

			@Override
			public void onError(ApiError cause) {

			}

			private void restoreScroll() {
				RecyclerView.LayoutManager layout = breachEventList != null && breachEventList.getLayoutManager() != null ? breachEventList.getLayoutManager() : null;
				if (layout != null && detailsListState != null) {
					layout.onRestoreInstanceState(detailsListState);
					detailsListState = null;
				}
			}
		};
	}

	/**
	 * Reads only the keys that are present, so each field keeps its current value when its key is
	 * missing. Both onCreateView and onViewStateRestored call it.
	 */
	private void restoreState(@Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("CURRENT_TAB")) {
				currentTab = (BreachTab) savedInstanceState.getSerializable("CURRENT_TAB");
			}
			if (savedInstanceState.containsKey("PARENT_SCROLLER_Y")) {
				parentScrollY = savedInstanceState.getInt("PARENT_SCROLLER_Y");
			}
			if (savedInstanceState.containsKey("INFO_SCROLLER_Y")) {
				infoScrollY = savedInstanceState.getInt("INFO_SCROLLER_Y");
			}
			if (savedInstanceState.containsKey("DETAILS_LIST_STATE")) {
				detailsListState = savedInstanceState.getParcelable("DETAILS_LIST_STATE");
			}
			if (savedInstanceState.containsKey("ANTIGENAS_PAGE_STATE")) {
				actionsSavedState = savedInstanceState.getParcelable("ANTIGENAS_PAGE_STATE");
			}
		}
	}

	/**
	 * Stops the spinner and reloads the list only while the fragment is active and the swipe view
	 * exists.
	 */
	private void refreshFromSwipe() {
		if (!isActive()) {
			return;
		}
		if (swipe != null) {
			swipe.setRefreshing(false);
			refreshEventList(getView());
		}
	}

	/**
	 * Swipe handler: IRIS refetches from the network, DEMO reloads local data and stops the
	 * spinner at once, and any other connector disables swipe refresh.
	 */
	private void refreshByDataSource() {
		switch (repository.getConnectorType()) {
			case IRIS:
				fetchBreachData();
				break;
			case DEMO:
				epoxyController.loadBreachData(requireContext(), breachId, createRestoreCallback());
				swipe.setRefreshing(false);
				break;
			default:
				swipe.setEnabled(false);
				break;
		}
	}

	/**
	 * Called from onViewCreated and from IRIS swipes. For IRIS it refreshes the actions fragment
	 * and pulls the breach events; on success it reloads the header, pulls the details and stops
	 * the spinner after both. For DEMO only the details are pulled; other connectors fetch
	 * nothing.
	 */
	private void fetchBreachData() {
		if (repository.getConnectorType().equals(ConnectorType.IRIS)) {
			if (actionsFragment != null) {
				actionsFragment.refreshAntigenas();
			}
			repository.pullBreaches(breachId)
					.addListener(new ResultCallback<List<app.breach.BreachEventParser.BreachDetails>>() {
						@Override
						public void onError(@NotNull ApiError cause) {
							// On failure the spinner stops here, and the header reload and details
							// pull are skipped.
							MainThread.post(() -> showFetchError());
							swipe.setRefreshing(false);
						}

						@Override
						public void onSuccess(List<app.breach.BreachEventParser.BreachDetails> result) {
							if (repository == null) {
								return;
							}
							MainThread.post(() -> refreshContent());
							fetchBreachDetails(SuccessCallback.wrap(v -> onDetailsLoaded(v)));
						}

						private void showFetchError() {
							Activity activity = getActivity();
							if (activity != null && !activity.isDestroyed()) {
								AlertUtils.showErrorDialogSimple(activity,
										getString(R.string.error_fetch_breach_title),
										getString(R.string.error_fetch_breach_message, String.valueOf(breachId)));
							}
						}

						private void refreshContent() {
							if (!isActive()) {
								return;
							}
							loadData(getView());
						}

						private void onDetailsLoaded(Void v) {
							MainThread.post(() -> finishRefresh());
						}

						private void finishRefresh() {
							if (!isActive()) {
								return;
							}
							if (swipe != null) {
								swipe.setRefreshing(false);
								refreshEventList(getView());
							}
						}
					});
		} else if (repository.getConnectorType().equals(ConnectorType.DEMO)) {
			fetchBreachDetails(SuccessCallback.wrap(v -> onFetchComplete(v)));
		}
	}

	/**
	 * Pulls the breach details, reloads the event list from local data and forwards success to
	 * callback. Errors post a dialog and are forwarded. If the context is gone on success, nothing
	 * is reloaded and callback isn't called.
	 */
	private void fetchBreachDetails(@Nullable ResultCallback<Void> callback) {
		repository.pullBreachDetails(breachId).addListener(new ResultCallback<Void>() {
			private void showFetchError() {
				Activity activity = getActivity();
				if (activity != null && !activity.isDestroyed()) {
					AlertUtils.showErrorDialogSimple(activity,
							getString(R.string.error_fetch_breach_details_title),
							getString(R.string.error_fetch_breach_details_message, String.valueOf(breachId)));
				}
			}

			@Override
			public void onError(ApiError cause) {
				MainThread.post(() -> showFetchError());
				if (callback != null) {
					callback.onError(cause);
				}
			}

			@Override
			public void onSuccess(Void aNull) {
				Context context = getContext();
				if (context == null) {
					return;
				}
				epoxyController.loadBreachData(context, breachId, createRestoreCallback());
				if (callback != null) {
					callback.onSuccess(null);
				}
			}
		});
	}

	/**
	 * Entry point for AcknowledgeAction. With the IMAP connector an unacknowledge request is not
	 * sent at all. An IllegalArgumentException from the write path is logged at verbose level.
	 */
	final void acknowledgeBreach(boolean acknowledge, ResultCallback<Void> callback) {
		try {
			if (!acknowledge && repository.getConnectorType() == ConnectorType.IMAP) {
				return;
			}

			applyAcknowledgement(acknowledge, breachId, callback);
		} catch (IllegalArgumentException e) {
			Logger.verbose("acknowledge breach: " + e.getLocalizedMessage());
		}
	}

	/**
	 * The IMAP branch always writes true, because the caller has already filtered out
	 * unacknowledge requests there. When isIrisOrDemo holds, the requested value is written and a
	 * failure also shows a dialog; any other connector only logs. On success acknowledged is
	 * updated before callback runs.
	 */
	private void applyAcknowledgement(boolean acknowledge, long breachId, ResultCallback<Void> callback) {
		if (repository.getConnectorType() == ConnectorType.IMAP) {
			repository.setBreachesAcknowledged(true, new long[]{breachId}, new ResultCallback<Void>() {
				@Override
				public void onSuccess(Void unused) {
					acknowledged = acknowledge;
					new StringBuilder().append("Successfully applied acknowledgement ").append(acknowledge);
					AppServices.getUserSession().filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
					callback.onSuccess(null);
				}

				@Override
				public void onError(ApiError cause) {
					Logger.verbose("Failed to apply acknowledgment in IMAP");
					callback.onError(cause);
				}
			});
		} else if (repository.isIrisOrDemo()) {
			repository.setBreachesAcknowledged(acknowledge, new long[]{breachId}, new ResultCallback<Void>() {
				@Override
				public void onSuccess(Void unused) {
					acknowledged = acknowledge;
					new StringBuilder().append("Successfully applied acknowledgement ").append(acknowledge);
					AppServices.getUserSession().filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
					callback.onSuccess(null);
				}

				@Override
				public void onError(ApiError cause) {
					Logger.verbose("Failed to apply breach acknowledgement");
					FragmentActivity activity = getActivity();
					if (activity != null) {
						AlertUtils.showErrorDialogSimple(activity, null,
								activity.getString(R.string.breach_acknowledge_fail));
					}
					callback.onError(cause);
				}
			});
		} else {
			Logger.verbose("Failed to apply breach acknowledgement");
		}
	}

	/**
	 * A model or device update reloads the header and the event list. Every update is also
	 * forwarded to the actions fragment when it exists.
	 */
	@Override
	protected void applyUpdate(UpdateSource source, FilterCategory... types) {
		if (FilterCategory.matchesAny(FilterCategory.MODELS, types) || FilterCategory.matchesAny(FilterCategory.DEVICES, types)) {
			loadData(getView());
			refreshEventList(getView());
		}
		if (actionsFragment != null) {
			actionsFragment.applyUpdate(source, types);
		}
	}

	/**
	 * Tells a BreachHolder parent which breach is shown and its score, or asks a
	 * ThemedGradientFragment parent to refresh its colours. It then tints the top container's
	 * gradient by threatScore.
	 */
	protected void notifyParentLoaded() {
		Fragment parent = getParentFragment();
		if (parent instanceof BreachHolder) {
			((BreachHolder) parent).onBreachSelected(breachId, threatScore);
		} else if (parent instanceof ThemedGradientFragment) {
			((ThemedGradientFragment) parent).refreshColors();
		}

		ThemedGradientFragment.applyThemedGradient(topContainer, ThemeColorUtils.ThreatColorScheme.BREACHES, threatScore);
	}

	/**
	 * saveFragmentInstanceState needs the fragment to be present in this manager, hence the
	 * contains check.
	 */
	private void saveActionsState() {
		if (actionsFragment != null && getChildFragmentManager().getFragments().contains(actionsFragment)) {
			actionsSavedState = getChildFragmentManager().saveFragmentInstanceState(actionsFragment);
		}
	}

	/**
	 * Without arguments the breach id is -1, which makes onCreateView skip loading, and the title
	 * type is MODEL_NAME.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			breachId = getArguments().getLong("pbid");
			threatScore = getArguments().getFloat("THREAT_SCORE");
			titleDisplayType = (TitleDisplayType) getArguments().getSerializable("TITLE_DISPLAY_TYPE");
			showAllGotoButtons = getArguments().getBoolean("SHOW_ALL_GOTO_BUTTONS");
		} else {
			breachId = -1;
			threatScore = 0;
			titleDisplayType = TitleDisplayType.MODEL_NAME;
		}

		epoxyController = new BreachDetailsEpoxyController(this::onEventClicked);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		binding = FragmentBreachDetailsBinding.inflate(inflater, container, false);
		ConstraintLayout view = binding.getRoot();
		ButterKnife.bind(this, view);

		breachEventList.setItemAnimator(null);

		epoxyController.listenForUpdates(getViewLifecycleOwner());

		// Restores the tab, scroll offsets and child state before the listeners below read them.
		restoreState(savedInstanceState);

		// When all buttons are requested both are shown; otherwise only the button matching the
		// title type is visible.
		if (showAllGotoButtons) {
			goToModelBtn.setVisibility(View.VISIBLE);
			goToDeviceBtn.setVisibility(View.VISIBLE);
		} else if (titleDisplayType.equals(TitleDisplayType.MODEL_NAME)) {
			goToDeviceBtn.setVisibility(View.GONE);
			goToModelBtn.setVisibility(View.VISIBLE);
		} else {
			goToDeviceBtn.setVisibility(View.VISIBLE);
			goToModelBtn.setVisibility(View.GONE);
		}
		goToModelBtn.setOnClickListener(v -> onGoToModelClicked(v));
		goToDeviceBtn.setOnClickListener(v -> onGoToDeviceClicked(v));

		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		breachEventList.setLayoutManager(manager);
		DividerItemDecoration divider = new DividerItemDecoration(requireContext(), manager.getOrientation());
		breachEventList.addItemDecoration(new SpacingItemDecoration());

		// Mutable flag captured by the listener, so the saved scroll is attempted only after the
		// first layout.
		ValueHolder<Boolean> scrolledToLast = new ValueHolder<>(false);

		breachDetailsContainer.setExactSize(400);

		topLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// On every layout pass the container takes the top layout's current height.
				int height = Math.abs(bottom - top);

				breachDetailsContainer.setExactSize(height);

				if (!scrolledToLast.value) {
					scrolledToLast.value = true;
					topLayout.postDelayed(this::scrollToSavedPosition, 10L);
				}
			}

			private void scrollToSavedPosition() {
				if (parentScrollY >= 0 && parentScrollView != null) {
					parentScrollView.scrollTo(0, parentScrollY);
				}
			}
		});

		// Tells the parent scroll view which child currently scrolls. That is the visible page, or
		// for ACTIONS the actions fragment's scrollable view; the result is null when that
		// fragment is absent or isn't a ViewProvider.
		parentScrollView.setTouchInterceptListener(new TouchInterceptableNestedScrollView.ScrollInterceptHandler() {

			@Nullable
			@Override
			public View getTargetView() {
				if (currentTab.equals(BreachTab.ACTIONS)) {
					if (actionsFragment != null && actionsFragment instanceof ViewProvider) {
						return actionsFragment.getScrollableView();
					}
					return null;
				}
				return getPageView(currentTab);
			}
		});

		bindTabClicks();

		// A negative id means there is no breach, so nothing loads and swipe refresh stays
		// unbound. The parent's enter transition waits up to one second for bindBreachViews to
		// start it.
		if (breachId >= 0) {
			Fragment parent = this.getParentFragment();
			if (parent != null) {
				parent.postponeEnterTransition(1, TimeUnit.SECONDS);
			}
			loadData(view);
			refreshEventList(view);
			bindSwipeRefresh();
		}

		return view;
	}

	/**
	 * Shows the argument score on the indicator right away, then loads the row off the main
	 * thread. It does nothing without a view or a context.
	 */
	void loadData(View view) {
		if (view == null) {
			return;
		}

		if (getContext() == null) {
			return;
		}

		Context context = getContext();

		threatIndicator.setThreatScore(threatScore);
		threatIndicator.setIconTransitionName("icon_transition");
		BackgroundExecutor.get().execute(() -> loadBreachCursor(view, context));
	}

	/**
	 * Attaches the epoxy adapter on first use and reloads the breach's events with a fresh restore
	 * callback. An IllegalArgumentException from the load is swallowed.
	 */
	void refreshEventList(View view) {
		if (view == null) {
			return;
		}

		String.valueOf(breachId);

		if (epoxyController == null) {
			return;
		}

		try {
			RecyclerView recyclerList = breachEventList;
			if (recyclerList.getAdapter() == null) {
				recyclerList.setAdapter(epoxyController.getAdapter());
			}
			epoxyController.loadBreachData(requireContext(), breachId, createRestoreCallback());
		} catch (IllegalArgumentException e) {
			e.getLocalizedMessage();
		}
	}

	/**
	 * Records the parent scroll and the actions state, so a view re-created later without a saved
	 * bundle can restore them.
	 */
	@Override
	public void onDestroyView() {
		if (parentScrollView != null) {
			parentScrollY = parentScrollView.getScrollY();
		}

		saveActionsState();

		super.onDestroyView();
	}

	private void bindTabClicks() {
		for (BreachTab tab : BreachTab.values()) {
			getTabButton(tab).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(tab);
				}
			});
		}
	}

	/**
	 * On the first selection of ACTIONS it also creates the actions fragment, seeds it with any
	 * saved state and puts it into breach_action_list with a fade.
	 */
	private void selectTab(@Nullable BreachTab tab) {
		currentTab = tab;

		for (BreachTab curTab : BreachTab.values()) {
			boolean selected = curTab.equals(tab);
			setTabSelected(getTabButton(curTab), selected);
			View pageView = getPageView(curTab);
			pageView.setVisibility(selected ? View.VISIBLE : View.GONE);

			if (curTab.equals(BreachTab.ACTIONS)) {
				if (selected && actionsFragment == null) {
					actionsFragment = SolririaListFragment.newInstance(null, breachId, true, false);
					actionsFragment.setInitialSavedState(actionsSavedState);
					FragmentTransaction transaction = getChildFragmentManager()
							.beginTransaction()
							.replace(R.id.breach_action_list, actionsFragment);

					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.commit();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String.valueOf(breachId);
	}

	@NotNull
	private View getPageView(BreachTab tab) {
		switch (tab) {
			case INFO:
				return infoPageScrollView;
			case DETAILS:
				return breachEventList;
			case ACTIONS:
				return actionsPageView;
			default:
				throw new IllegalArgumentException();
		}
	}

	@NotNull
	private TabItemView getTabButton(BreachTab tab) {
		switch (tab) {
			case INFO:
				return infoTabButton;
			case DETAILS:
				return detailsTabButton;
			case ACTIONS:
				return actionsTabButton;
			default:
				throw new IllegalArgumentException();
		}
	}

	private void setTabSelected(TabItemView tabItem, boolean selected) {
		tabItem.setSelection(selected);
	}

	/**
	 * These keys are the ones restoreState reads back. The actions state is written only when one
	 * exists after saveActionsState.
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("CURRENT_TAB", currentTab);
		if (parentScrollView != null) {
			outState.putInt("PARENT_SCROLLER_Y", parentScrollView.getScrollY());
		}
		if (infoPageScrollView != null) {
			outState.putInt("INFO_SCROLLER_Y", infoPageScrollView.getScrollY());
		}
		if (breachEventList != null && breachEventList.getLayoutManager() != null) {
			outState.putParcelable("DETAILS_LIST_STATE", breachEventList.getLayoutManager().onSaveInstanceState());
			new StringBuilder().append("Scroll pos on save: ").append(breachEventList.getScrollY());
		}

		saveActionsState();

		if (actionsSavedState != null) {
			outState.putParcelable("ANTIGENAS_PAGE_STATE", actionsSavedState);
		}
	}

	/**
	 * Notifies the parent at once with the argument score, then starts the network refresh;
	 * bindBreachViews notifies again once the row has bound.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		notifyParentLoaded();
		fetchBreachData();
	}

	/**
	 * Re-applies the restored tab through selectTab, which also creates the actions fragment when
	 * ACTIONS was saved. It then restores the list and scroll positions directly.
	 */
	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		restoreState(savedInstanceState);
		selectTab(currentTab);

		if (detailsListState != null && breachEventList.getLayoutManager() != null) {
			breachEventList.getLayoutManager().onRestoreInstanceState(detailsListState);
		}
		if (parentScrollY >= 0) {
			parentScrollView.scrollTo(0, parentScrollY);
		}
		if (infoScrollY >= 0) {
			infoPageScrollView.scrollTo(0, infoScrollY);
		}
	}

	private void bindSwipeRefresh() {
		swipe.setOnRefreshListener(() -> onSwipeRefresh());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only a NavbarFragment parent is notified; under any other parent the navbar actions are not
	 * rebuilt.
	 */
	protected void refreshParentActions() {
		Fragment parentFragment = getParentFragment();
		if (parentFragment instanceof NavbarFragment) {
			((NavbarFragment) parentFragment).notifyMainActivity();
		}
	}

	@Override
	public void onQueryTextChange(String newText) {

	}

	@Override
	public void clearFilter() {
	}

	public void onSearchClosed() {

	}

	/**
	 * Builds the navbar actions from the current state on every call: the acknowledge toggle, at
	 * most one inhibitor trigger, then share.
	 */
	@NotNull
	public List<ContextualAction> buildActions() {
		List<ContextualAction> actions = new ArrayList<>();

		// An acknowledged breach yields an unacknowledge button in reverse style. The button is
		// disabled until ready and while a request is running.
		final boolean acknowledge = !acknowledged;

		actions.add(new BreachDetailsFragment$AcknowledgeAction(
				this,
				R.string.fa_icon_check,
				acknowledge ? R.string.action_acknowledge : R.string.action_unacknowledge,
				acknowledging || !ready,
				acknowledge ? ButtonStyle.PRIMARY : ButtonStyle.REVERSE_ACTION,
				acknowledge
		));

		// A SaaS device with loaded inhibitors opens the SaaS dialog directly. Otherwise, for a
		// loaded device when the app state reports version 6.0 or later, the device's inhibitors
		// are looked up over the network on click.
		if (breachDetails != null && breachDetails.isSaas() && inhibitors != null && inhibitors.length > 0) {
			actions.add(new BaseContextualAction(R.string.dt_icon_solriria, R.string.action_trigger_solriria, triggeringSolriria, ButtonStyle.SECONDARY) {
				private void onDismissed(DialogInterface dialog) {
					triggeringSolriria = false;
					refreshParentActions();
				}

				@Override
				public void onClick(@NotNull Context context) {
					if (triggeringSolriria) {
						return;
					}
					triggeringSolriria = true;
					refreshParentActions();

					// Dismissing the dialog clears triggeringSolriria and rebuilds the actions,
					// which enables the button again.
					Dialog dialog = new SaasInhibitorAction(requireActivity(), breachDetails, breachCursorData, inhibitors);
					dialog.setOnDismissListener(di -> onDismissed(di));
					dialog.show();
				}

				@Override
				public @NotNull
				String getFontPath() {
					return "fonts/icomoon.ttf";
				}
			});
		} else if (breachDetails != null && GlobalAppState.getInstance().copyState().isVersionAtLeast(6, 0)) {
			actions.add(new BaseContextualAction(R.string.dt_icon_solriria, R.string.action_trigger_solriria, triggeringSolriria, ButtonStyle.SECONDARY) {
				@Override
				public void onClick(@NotNull Context context) {
					ApiClient networkApi = AppServices.getUserSession().getMessageManager();

					triggeringSolriria = true;
					refreshParentActions();
					networkApi.getDeviceInhibitors(breachDetails.deviceId)
							.addListener(new ResultCallback<String[]>() {
								@Override
								public void onSuccess(String[] identifiers) {
									// Keeps only the available network inhibitors whose identifier
									// is among those returned for the device; an empty result
									// shows an error and clears the trigger state.
									NetworkInhibitor[] inhibitors = Arrays.stream(NetworkInhibitor.getAllAvailableNetworkInhibitors())
											.filter(inhibitor -> isListed(identifiers, inhibitor))
											.toArray(size -> newInhibitorArray(size));

									MainThread.post(() -> showInhibitors(inhibitors));
								}

								private void showInhibitors(NetworkInhibitor[] inhibitors) {
									FragmentActivity activity = getActivity();
									// The fragment may have been detached by the time the posted
									// call runs.
									if (activity == null || !isActive()) {
										return;
									}

									if (inhibitors.length < 1) {
										AlertUtils.showErrorDialogSimple(activity,
												activity.getString(R.string.error_device_no_network_inhibitors_title),
												activity.getString(R.string.error_device_no_network_inhibitors_desc));
										onDismissed(null);
										return;
									}

									Dialog dialog = new NetworkInhibitorForm(requireActivity(), breachDetails, breachCursorData, inhibitors);
									dialog.setOnDismissListener(rdi -> onDismissed(rdi));

									dialog.show();
								}

								@Override
								public void onError(@NotNull ApiError cause) {
									MainThread.post(() -> showFetchError());
								}

								private boolean isListed(String[] idents, NetworkInhibitor inhibitor) {
									return ArrayUtils.contains(idents, inhibitor.getIdentifier());
								}

								private NetworkInhibitor[] newInhibitorArray(int size) {
									return new NetworkInhibitor[size];
								}

								// Clears the trigger state before the dialog, so the button comes
								// back even when no dialog can be shown.
								private void showFetchError() {
									onDismissed(null);
									FragmentActivity activity = getActivity();
									if (activity != null && isActive()) {
										AlertUtils.showErrorDialogSimple(activity,
												activity.getString(R.string.error_fetch_device_network_inhibitors_title),
												activity.getString(R.string.error_fetch_device_network_inhibitors_desc));
									}
								}

								private void onDismissed(DialogInterface dialog) {
									triggeringSolriria = false;
									refreshParentActions();
								}
							});
				}

				@Override
				public @NotNull
				String getFontPath() {
					return "fonts/icomoon.ttf";
				}
			});
		}

		// Disabled for 3000 ms after a share. onClick records the time and rebuilds the actions to
		// disable the button, then rebuilds them again after 3000 ms; a build 2999 ms after the
		// share is disabled, while one at 3000 ms is enabled.
		actions.add(new BaseContextualAction(R.string.fa_share, R.string.action_share, (System.currentTimeMillis() - lastShareTime) < 3000L, ButtonStyle.SECONDARY) {
			@Override
			public void onClick(@NotNull Context context) {
				lastShareTime = System.currentTimeMillis();
				AppLinkTarget.share(getContext(),
						AppLinkTarget.createBreachLink(getResources(), GlobalAppState.getInstance().getBaseUrl(), breachId));

				refreshParentActions();

				MainThread.postDelayed(this::refreshActions, 3000L);
			}

			private void refreshActions() {
				refreshParentActions();
			}
		});

		return actions;
	}

}
