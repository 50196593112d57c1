/*
 * Shows one PTN, picked by the "ptnUUID" argument, with its title, status, timestamp and summary
 * comment, and a list of referenced breaches and incident events, each followed by its analyst
 * comment. A PtnViewModel made in onCreate holds the data. onCreateView starts a background load,
 * installs the menu and subscribes to the PTN and related-data streams; each change rebuilds the
 * header, the menu icons or the adapter items. Read, pin and dismiss changes are confirmed on the
 * main thread, written on a background executor, and then followed by a view model reload. The
 * binding field is set only between onCreateView and onDestroyView.
 */
package app.ptn.details;

import ui.UpdateSource;
import callbacks.CompletionCallback;
import callbacks.SuccessCallback;
import callbacks.ResultCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.ItemPtnBreachedSectionTopLevelBinding;
import app.databinding.ItemPtnIncidentEventSectionTopLevelBinding;
import app.databinding.ItemPtnItemCommentBinding;
import app.databinding.PtnDetailsBinding;
import app.icons.IconDrawables;
import app.suggest.DiffCallbacks;
import app.ui.binding.BreachTitleBinder;
import app.ui.binding.IncidentEventBinder;
import app.ui.fragments.GradientBackgroundFragment;

import solriria.EventActions;

import errors.ApiError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.models.json.ptns.PTNAndMetadata;
import com.zallenia.zallenia.models.json.ptns.PTNSetDismissedAction;
import com.zallenia.zallenia.models.json.ptns.PTNUpdateEvent;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.google.android.material.color.MaterialColors;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import executors.BackgroundExecutor;
import threading.MainThread;

import org.jetbrains.annotations.NotNull;

import ui.FilterCategory;

public class PtnDetailsFragment extends GradientBackgroundFragment {

    /**
     * An analyst comment paired with a key object. The key is the breach pbid or incident event
     * id the comment belongs to, so comments on the same reference can be told apart from each
     * other. Equality uses both the comment and the key.
     */
    public static class AnalystComment implements DiffCallbacks<AnalystComment> {
        /**
         * Text shown in the row; may be null, and bindComment passes it straight to Linkifier.
         */
        private String comment;
        /**
         * Breach ids and incident event ids both land here, so the key's type depends on which
         * loop in updateReferenceList made it.
         */
        private Object key;

        public AnalystComment(String comment, Object key) {
            this.comment = comment;
            this.key = key;
        }

        @Override
      public boolean areItemsTheSame(@NonNull AnalystComment oldItem, @NonNull AnalystComment newItem) {
            // Identity uses only the key, so an edited comment on the same reference counts as the
            // same row with changed contents, not as a removal plus an insertion.
            return Objects.equals(oldItem.key, newItem.key);
        }

        @Override
      public boolean areContentsTheSame(@NonNull AnalystComment oldItem, @NonNull AnalystComment newItem) {
            // Contents compare text and key together through equals below.
            return oldItem.equals(newItem);
        }

        @Override
      public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AnalystComment that = (AnalystComment) o;
            return Objects.equals(comment, that.comment) && Objects.equals(key, that.key);
        }

      @Override
      public int hashCode() {
          // Hashes the same two fields equals compares, so equal comments hash alike.
          return Objects.hash(comment, key);
      }
    }

  PtnViewModel viewModel;
  private final BreachTitleBinder breachBinder = new BreachTitleBinder();
  private final IncidentEventBinder incidentBinder = new IncidentEventBinder();
  private PtnDetailsBinding binding;
  private Menu menu;
  private boolean dismissing = false;
  private MultiTypeAdapter<Object> adapter;

  public PtnDetailsFragment() {
    // One adapter serves all three row kinds and picks the layout by the item's class;
    // updateReferenceList supplies the mixed list. The footer flag adds an extra row after the
    // items.
    this.adapter = new MultiTypeAdapter.Builder<>()
        .registerBinding(Breach.class,
            ItemPtnBreachedSectionTopLevelBinding.class,
            this::bindBreach)
        .registerBinding(IncidentEvent.class,
            ItemPtnIncidentEventSectionTopLevelBinding.class,
            this::bindIncident)
        .registerBinding(AnalystComment.class,
            ItemPtnItemCommentBinding.class,
            this::bindComment)
        .setFooterEnabled(true)
        .build();
  }

  private void bindComment(ItemPtnItemCommentBinding viewBinding, AnalystComment item) {
    // A null item clears the text so a recycled view does not keep an earlier comment.
    if (item == null) {
      viewBinding.commentValue.setText("");
    } else {
      viewBinding.commentValue.setText(Linkifier.linkify(requireContext(), item.comment));
      // Lets the spans made by Linkifier react to taps.
      viewBinding.commentValue.setLinksClickable(true);
    }
  }

  //region Binding a breach
  private void onBreachClicked(Breach breach, View view) {
    FragmentActivity activity = getActivity();
    // Navigation needs the MainActivity host; a detached fragment or another host makes the tap do
    // nothing.
    if (breach == null || !(activity instanceof MainActivity)) return;
    // The breach action takes an array of ids; here it always holds just this breach.
    EventActions.breachAction(requireContext(), new long[]{breach.breachId}).apply((MainActivity) activity);
  }


  private void bindBreach(ItemPtnBreachedSectionTopLevelBinding viewBinding, Breach item) {
    // The listener is reset on each bind, so a recycled row always opens the breach it now shows.
    viewBinding.topLevelCell.setOnClickListener(v -> onBreachClicked(item, v));
    breachBinder.bind(viewBinding, item);
  }
  //endregion

  //region Binding an incident
  private void onIncidentClicked(IncidentEvent incident, View view) {
    FragmentActivity activity = getActivity();
    // Same guard as the breach tap: no incident or no MainActivity host means no navigation.
    if (incident == null || !(activity instanceof MainActivity)) return;
    EventActions.incidentAction(requireContext(), incident.id).apply((MainActivity) activity);
  }

  private void bindIncident(ItemPtnIncidentEventSectionTopLevelBinding viewBinding, IncidentEvent item) {
    viewBinding.topLevelCell.setOnClickListener(v -> onIncidentClicked(item, v));
    incidentBinder.bind(viewBinding, item);
  }
  //endregion

  private void onHeaderLayoutChange(View v, int left, int top, int right, int bottom,
                                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // The header's current height, e.g. top 0 and bottom 480 gives 480, becomes the exact size of
    // the content container, so the container follows each header relayout.
    int delta = Math.abs(bottom - top);
    binding.ptnContentContainer.setExactSize(delta);
  }

  //region Actual updating functions, run on background thread
  private void applyReadStatus(boolean forcedState, AnimatedOverlayDialog.OverlayCallback callback) {
    // Runs on the background executor, because this Room write must stay off the main thread.
    AppServices.getRoomDb()
        .getUsageDao()
        .setRead(requireArguments().getString("ptnUUID"), forcedState);

    // Reloads so the PTN stream, and through it refreshMenu, shows the new read state.
    viewModel.loadPtn(true);
    // The overlay callback touches views, so success is posted back to the main thread.
    MainThread.post(callback::onSuccess);
  }

  private void showReadStatusDialog(boolean forcedState) {
    // The overlay opens before the background work starts, and stays up until applyReadStatus
    // reports success. The icon shows the state being set: an eye for read, a struck eye for
    // unread.
    AnimatedOverlayDialog.OverlayCallback stallDialog =
        AnimatedOverlayDialog.show(requireActivity(),
            getString(forcedState ? R.string.fa_eye : R.string.fa_eye_slash),
            getString(R.string.acknowledge_readstatus_title),
            getString(R.string.action_fail_info_generic));

    BackgroundExecutor.get()
        .execute(() -> applyReadStatus(forcedState, stallDialog));
  }

  private void applyPinStatus(boolean forcedState, AnimatedOverlayDialog.OverlayCallback callback) {
    // Same flow as applyReadStatus, but for the pinned flag.
    AppServices.getRoomDb()
        .getUsageDao()
        .setPinned(requireArguments().getString("ptnUUID"), forcedState);

    viewModel.loadPtn(true);
    MainThread.post(callback::onSuccess);
  }

  private void showPinDialog(boolean forcedState) {
    // The pin glyph is the same either way; the solid font marks pinning and the regular (outline)
    // font marks unpinning.
    AnimatedOverlayDialog.OverlayCallback stallDialog =
        AnimatedOverlayDialog.showWithFont(requireActivity(),
            getString(R.string.fa_pin),
            forcedState ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf",
            getString(R.string.error_pin_ptn),
            getString(R.string.action_fail_info_generic));

    BackgroundExecutor.get()
        .execute(() -> applyPinStatus(forcedState, stallDialog));
  }
  //endregion

  public static PtnDetailsFragment newInstance(String PTNUUID) {

    // The UUID is kept in the arguments bundle, so it is still there when the fragment is
    // recreated; every later lookup reads it back by the "ptnUUID" key.
    Bundle args = new Bundle();
    args.putString("ptnUUID", PTNUUID);

    PtnDetailsFragment fragment = new PtnDetailsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void refreshPtn() {
    // Turns the spinner on before loading; RefreshCallback turns it off on both success and error.
    viewModel.getDataSource().setRefreshing(true);
    viewModel.loadPtn(false)
        .addListener(new RefreshCallback(this));
  }

  /**
   * Asks for confirmation before changing the read state of the PTN.
   *
   * @param targetState The read state to set once confirmed
   */
  private void confirmReadToggle(boolean targetState) {
    FragmentActivity activity = requireActivity();
    // The title and body strings both follow the target state, so the dialog names the action the
    // user picked.
    String title = getString(
        targetState ? R.string.noc_details_mark_read_confirm_title :
            R.string.noc_details_mark_unread_confirm_title);
    String info = getString(
        targetState ? R.string.ptn_mark_read_confirm_info :
            R.string.ptn_mark_unread_confirm_info);

    // The callback only posts the overlay and write work, so nothing changes until the user
    // confirms.
    AlertUtils.showSimpleDialog(activity, title, info,
        (v,ev) -> onReadConfirmed(targetState, v,ev));
  }

  /**
   * Asks for confirmation before pinning or unpinning; it works like confirmReadToggle.
   */
  private void confirmPinToggle(boolean targetState) {
    FragmentActivity activity = requireActivity();

    String title = getString(
        targetState ? R.string.ptn_pin_confirm_title :
            R.string.ptn_unpin_confirm_title);

    String info = getString(
        targetState ? R.string.ptn_pin_confirm_info :
            R.string.ptn_unpin_confirm_info);

    AlertUtils.showSimpleDialog(activity, title, info,
        (v,ev) -> onPinConfirmed(targetState, v,ev));
  }

  @SuppressLint("SetTextI18n")
  private void observePtn() {
    // One threat colour tints both rings of the circular icon background.
    int color = ThemeColorUtils.getThreatColorOpaque(
        ThemeColorUtils.ThreatColorScheme.BREACHES, 0.9f);

    binding.circularThreatBackgroundInner.setColorFilter(color);
    binding.circularThreatBackgroundOuter.setColorFilter(color);

    // The current value is sent to the observer first, then later changes follow; the observer is
    // tied to the view lifecycle, so it stops at onDestroyView.
    viewModel.getPtnData()
        .sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(),
            new Observer<PTNAndMetadata>() {
              @Override
              public void onChanged(PTNAndMetadata combined) {
                // Null means no PTN has loaded yet, so the top section shows its loading state and
                // every field keeps its old contents.
                if (combined == null) {
                  binding.topSection.setLoading(true);
                  return;
                }
                binding.topSection.setLoading(false);
                binding.ptnTitle.setText(combined.getPtn().getTitle());
                // Dismissed or resolved PTNs get the faint quaternary text colour; the others get
                // the theme's primary text colour.
                binding.ptnTitle.setTextColor(combined.getPtn().isDismissed() || combined.getPtn().isResolved()
                    ? MaterialColors.getColor(requireContext(), R.attr.textColorQuaternary, -1)
                    : MaterialColors.getColor(binding.ptnTitle, android.R.attr.textColorPrimary, -1));
                binding.ptnIsResolved.setVisibility(combined.getPtn().isResolved() ? View.VISIBLE : View.GONE);

                Date date = new Date(combined.getPtn().getCreationTimeMillis());
                // Formatted with the device locale's day and month names, e.g. "Tue 4 Mar 2025
                // 14:05:09".
                DateFormat format = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss",
                    getContext().getResources().getConfiguration().locale);
                binding.timestamp.setText(format.format(date));

                binding.summaryCommentValue.setText(
                    Linkifier.linkify(requireContext(), combined.getPtn().getSummaryComment()));
                binding.summaryCommentValue.setLinksClickable(true);
                // The menu icons and the navbar contextual action both depend on the PTN, so both
                // are refreshed on each change.
                refreshMenu();
                notifyMainActivity();
              }
            });
    // The reference list is set up after the PTN observer, because updateReferenceList reads both
    // streams.
    observeReferences();
  }

  private void updateReadMenuItem(Menu menu) {
    PTNAndMetadata ptn = viewModel.getPtnData().getValue();
    // No loaded PTN counts as unread.
    boolean containsRead = ptn != null && ptn.isRead();

    // The icon and tooltip name the action a tap would take: a struck eye and "mark unread" when
    // already read, an open eye and "mark read" otherwise.
    ThemeColorUtils.setMenuItemIconAndTooltip(menu, R.id.action_details_read,
        IconDrawables.buildIcon(
            getContextSafe(),
            "fonts/fontawesome_5_pro_solid.otf",
            AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
            containsRead ? R.string.fa_eye_slash : R.string.fa_eye,
            R.color.primaryTextOnDark
        ),
        getString(containsRead ? R.string.action_mark_unread : R.string.action_mark_read));
  }

  private void setupMenuProvider() {
    MenuProvider provider = new MenuProvider(){
      @Override
    public void onCreateMenu(@NonNull Menu mMenu, @NonNull MenuInflater menuInflater) {
      // The menu is kept so refreshMenu can update its icons later, when the PTN changes.
      menu = mMenu;
      menuInflater.inflate(R.menu.news_item_menu, mMenu);
      refreshMenu();
    }

      @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
      if (menuItem.getItemId() ==  R.id.action_details_read) {
        PTNAndMetadata ptn = viewModel.getPtnData().getValue();
        // The requested state is the opposite of the current one; with no PTN loaded yet, it is
        // true, i.e. mark as read.
        boolean forcedState = ptn == null || !ptn.isRead();
        confirmReadToggle(forcedState);
      } else if (menuItem.getItemId() == R.id.action_pin) {
        PTNAndMetadata ptn = viewModel.getPtnData().getValue();
        // Same rule for the pin: with no PTN loaded, the request is to pin.
        boolean forcedState = ptn == null || !ptn.isPinned();
        confirmPinToggle(forcedState);
      }
      // Returns false for every item, including the two handled here.
      return false;
    }
  };
    // Bound to the view lifecycle, and shown only while the fragment is at least RESUMED, so the
    // items go away with the view.
    requireActivity().addMenuProvider(provider, getViewLifecycleOwner(),
        Lifecycle.State.RESUMED);
  }

  private void updatePinMenuItem(Menu menu) {
    PTNAndMetadata noc = viewModel.getPtnData().getValue();
    // The icon shows the action: an outline pin with "unpin" when pinned, a solid pin with "pin"
    // otherwise.
    boolean containsPin = noc != null && noc.isPinned();

    ThemeColorUtils.setMenuItemIconAndTooltip(menu, R.id.action_pin,
        IconDrawables.buildIcon(
            getContextSafe(),
            containsPin ? "fonts/fontawesome_5_pro_regular.otf" : "fonts/fontawesome_5_pro_solid.otf",
            AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
            R.string.fa_pin,
            R.color.primaryTextOnDark
        ),
        getString(containsPin ? R.string.action_unpin : R.string.action_pin));
  }

  private void observeReferences() {
    // The list is wired to the shared adapter here, before the related-data observer sends its
    // first value.
    binding.breachedSectionList.setLayoutManager(new LinearLayoutManager(requireContext()));
    binding.breachedSectionList.setAdapter(adapter);
    viewModel.getRelatedData()
        .sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(),
            new Observer<PtnViewModel.RelatedData>() {
              @Override
              public void onChanged(PtnViewModel.RelatedData relatedData) {
                onReferencesChanged(relatedData);
              }
            });
  }

  /**
   * Reloads the PTN when an update for this PTN, or for PTNs in general, arrives.
   */
  @Override
  protected void applyUpdate(UpdateSource updateType, FilterCategory ... types) {
    // A PTN update event triggers a reload only when it is for the PTN shown here; updates for
    // other PTNs are ignored.
    if (updateType instanceof PTNUpdateEvent) {
      if (Objects.equals(((PTNUpdateEvent) updateType).getPtn().getPtnUUID(),
          requireArguments().getString("ptnUUID"))) {
        // Reloads run on the background executor, not on the thread that delivered the update.
        BackgroundExecutor.get().execute(this::refreshAfterUpdate);
      }
    } else if (FilterCategory.matchesAny(FilterCategory.PTNS, types)) {
      BackgroundExecutor.get().execute(this::refreshAfterPush);
    }
  }

  /**
   * Returns the contextual actions used when this fragment is shown.
   *
   */
  @Override
  public @NotNull List<NavbarFragment.ContextualAction> getContextualActions() {
    List<NavbarFragment.ContextualAction> result = new ArrayList<>();

    // No actions are offered until the PTN has loaded (nor before onCreate, when the main screen asks on navigation).
    PTNAndMetadata ptn = viewModel == null ? null : viewModel.getPtnData().getValue();
    if (ptn == null) {
      return result;
    }
    // The button offers the opposite of the current dismissed state: "dismiss" for an open PTN,
    // "undismiss" for a dismissed one.
    boolean targetState = !ptn.getPtn().isDismissed();

    NavbarFragment.BaseContextualAction action = new NavbarFragment.BaseContextualAction(
        R.string.fa_single_tick,
        targetState ? R.string.dismiss_ptn : R.string.action_undismiss_ptn,
        dismissing,
        targetState ? NavbarFragment.ContextualAction.ButtonStyle.PRIMARY
            : NavbarFragment.ContextualAction.ButtonStyle.REVERSE_ACTION) {
      @Override
      public void onClick(@NotNull Context context) {
        // Set before the request and announced, so the navbar rebuilds the action in its in-flight
        // state; both callbacks below clear the flag again on the main thread.
        dismissing = true;
        notifyMainActivity();
        AppServices.getUserSession().getMessageManager()
            .setPtnDismissed(requireArguments().getString("ptnUUID"),
                new PTNSetDismissedAction(targetState))
            .addListener(new ResultCallback<Void>() {
              @Override
              public void onSuccess(Void unused) {
                // On success the PTN is reloaded, and only once that finishes is the flag cleared
                // and the overlay shown.
                viewModel.loadPtn(false)
                    .addListener(CompletionCallback.wrap(new CompletionCallback<Void>() {
                      @Override
                      public void onComplete(Void unused) {
                        MainThread.post(() -> {
                          dismissing = false;
                          notifyMainActivity();
                          FragmentActivity activity = getActivity();
                          // The fragment may have been detached while the request ran; then the
                          // flag is cleared but no overlay is shown.
                          if (activity != null) {
                            // The check overlay shows for 500 ms, solid and bright after a
                            // dismiss, outline and dimmer after an undismiss.
                            AlertUtils.showAnimatedOverlayWithColor(activity,
                                getString(R.string.fa_icon_check_circle),
                                targetState ? "fonts/fontawesome_5_pro_solid.otf" :
                                    "fonts/fontawesome_5_pro_regular.otf",
                                500L,
                                getResources()
                                    .getColor(targetState ? R.color.primaryTextOnDark :
                                        R.color.tertiaryTextOnDark, null));
                          }
                        });
                      }
                    }));
              }

              @Override
              public void onError(@NotNull ApiError apiError) {
                MainThread.post(() -> {
                  dismissing = false;
                  notifyMainActivity();
                  // Resets the in-flight state, then shows the same error dialog used when loading
                  // fails.
                  onFetchFailed(apiError);
                });
              }
            });
      }
    };
    result.add(action);
    return result;
  }

  @Override
  protected int getSecondaryColor() {
    // viewModel is null before onCreate, so the colour check is skipped then.
    if (viewModel != null) {
      PTNAndMetadata ptnData = viewModel.getPtnData().getValue();
      if (ptnData != null && ptnData.getPtn().isResolved()) {
        // A resolved PTN uses the tint of a resolved, high-priority alert; otherwise the breach
        // top bar colour is used.
        return ThemeColorUtils.getAlertTint(requireContext(),
            NocAlert.Status.RESOLVED, NocAlert.PriorityLevel.HIGH);
      }
    }
    return ThemeColorUtils.getTopBarColor(requireContext(),
        ThemeColorUtils.ThreatColorScheme.BREACHES, 0.9f);
  }

  protected void refreshMenu() {
    // Nothing to update before onCreateMenu has stored the menu.
    if (menu == null) return;
    updatePinMenuItem(menu);
    updateReadMenuItem(menu);
  }

  protected void updateReferenceList() {
    final List<Object> items = new ArrayList<>();
    PTNAndMetadata ptn = viewModel.getPtnData().getValue();
    PtnViewModel.RelatedData relatedData = viewModel.getRelatedData().getValue();
    // Rows need both the PTN and its related data; if either is missing, the list is cleared.
    if (ptn == null || relatedData == null) {
      adapter.setItems(null);
      return;
    }

    // Breaches come first, in the PTN's order, each followed by its comment. A reference with no
    // matching related breach is skipped along with its comment. E.g. references to pbids 7 and 9,
    // where only 7 was found, give [breach 7, comment 7].
    for (PTN.PTNReferencedBreachInfo breach : ptn.getPtn().getModelBreaches()) {
      Breach foundBreach = relatedData.getBreachesById().get(breach.getPbid());
      if (foundBreach == null) continue;
      items.add(foundBreach);
      // The comment key is the found breach's id.
      items.add(new AnalystComment(breach.getAnalystComment(), foundBreach.breachId));
    }

    for (PTN.PTNReferencedIncidentEventInfo af : ptn.getPtn().getIncidentEvents()) {
      IncidentEvent foundIncident = relatedData.getEventsById().get(af.getIncidentEventID());
      if (foundIncident == null) continue;
      items.add(foundIncident);
      // Incident comments are keyed by the referenced event id, and come after all breach rows.
      items.add(new AnalystComment(af.getAnalystComment(), af.getIncidentEventID()));
    }

    adapter.setItems(items);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The view model is requested with the activity and this PTN's UUID, so it is in place before
    // onCreateView subscribes to it.
    viewModel = PtnViewModel.create(requireActivity(), requireArguments().getString("ptnUUID"));
  }


  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    binding = PtnDetailsBinding.inflate(inflater, container, false);
    // The UUID suffix makes the shared-element transition name unique per PTN.
    binding.iconDt.setTransitionName(
        "ptn_icon_transition" + requireArguments().getString("ptnUUID"));
    // The header's height is re-applied to the content container after each layout pass.
    binding.baseLayout.addOnLayoutChangeListener(this::onHeaderLayoutChange);

    // Touches are routed to the reference list as the intercept target inside the parent scroll
    // view.
    binding.ptnDetailsParentScrollview.setTouchInterceptListener(
        new TouchInterceptableNestedScrollView.ScrollInterceptHandler() {
              @Override
              public View getTargetView() {
                return binding.breachedSectionList;
              }
    });

    // The swipe spinner follows the data source's refreshing flag, which refreshPtn and
    // RefreshCallback set.
    viewModel.getDataSource()
        .observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);

    binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        requestRefresh();
      }
    });

    // The first load starts before the observers attach; observePtn shows the loading state until
    // it sends a value.
    BackgroundExecutor.get().execute(this::fetchPtn);
    setupMenuProvider();
    observePtn();

    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the view binding so the destroyed views are not kept alive; anything that uses binding
    // after this point is unsafe.
    binding = null;
  }

  final void onFetchFailed(ApiError apiError) {
    // Callers may be on background threads, so the dialog is posted to the main thread.
    MainThread.post(this::showFetchError);
  }

  private void showFetchError() {
    FragmentActivity activity = getActivity();
    // A fragment that has left its activity shows no dialog.
    if (activity == null) return;
    AlertUtils.showErrorDialogSimple(activity, activity.getString(R.string.error_fetch_ptn_detail_title),
        activity.getString(R.string.error_fetch_ptn_detail_info));
  }

  private void refreshAfterUpdate() {
    viewModel.loadPtn(true);
  }

  private void refreshAfterPush() {
    viewModel.loadPtn(true);
  }

  private void fetchPtn() {
    // The initial load's result goes to PtnInitialLoadCallback, not to RefreshCallback.
    viewModel.loadPtn(true)
        .addListener(new PtnInitialLoadCallback(this));
  }

  private void onReadConfirmed(boolean forcedState, Context context, View view) {
    // Posts the overlay to the main thread, since AnimatedOverlayDialog needs the UI thread.
    MainThread.post(()-> showReadStatusDialog(forcedState));
  }

  private void onPinConfirmed(boolean forcedState, Context context, View view) {
    MainThread.post(()-> showPinDialog(forcedState));
  }

  private void onReferencesChanged(PtnViewModel.RelatedData data) {
    // A related-data change rebuilds the whole list from both streams.
    updateReferenceList();
  }

  @Override
  public boolean shouldShowNavbar() {
    return true;
  }

  @Override
  public String getName() {
    return "ptnDetailsFragment";
  }

  @Override
  public @NotNull NavbarPage getPage() {
    return NavbarPage.ALERTS;
  }

  @Override
  public int getTitleResId() {
    return R.string.title_ptn_details;
  }

  @Override
  public boolean hasSubNavigation() {
    return true;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public void onQueryTextChange(String query) {

  }

  @Override
  public void clearFilter() {

  }

  public boolean isSearchVisible() {
    return false;
  }

  @Override
  protected int getPrimaryColor() {
    return ThemeColorUtils.getThreatColor(requireContext(),
        ThemeColorUtils.ThreatColorScheme.BREACHES, 0.9f);
  }

  @Override
  public View getBackgroundView() {
    // The header is the view that gets the gradient background; it needs a live binding.
    return binding.header;
  }

  /**
   * Reloads the PTN on a background thread. The refresh indicator is cleared by
   * {@link RefreshCallback} once the load finishes or fails.
   */
  public void requestRefresh() {
    BackgroundExecutor.get().execute(this::refreshPtn);
  }
  }
