/*
 * Dialog fragment that lists the recipients of one email, narrows them with a search box, and
 * offers per-recipient hold and release actions on swipe. The email detail view model, created in
 * onCreateView from the "emailID" argument, supplies the email info, the saved search query and
 * the filtered recipient items; a change to either the query or the email info rebuilds the
 * adapter. Tapping a recipient dismisses the dialog and submits that address as a search. Hold and
 * release first check the manual-action permission, show progress and open a confirmation dialog;
 * a positive answer reloads the email through refreshEmail, which drives the refreshing flag of
 * the swipe-refresh view model shared with the email details screen.
 */
package emails;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.EmailRecipientCellBinder;
import app.ui.binding.EmailRecipientCellBinder.EmailRecipientItem;

import callbacks.ResultCallback;
import callbacks.CompletionCallback;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.UserPermission;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.dialogs.EmailActionDialog;
import com.zallenia.zallenia.ui.views.email.EmailRecipientCellView;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import app.databinding.DialogAgeSelectRecipientBinding;
import app.databinding.EmailRecipientListCellSwipeBinding;

import ui.SpacingItemDecoration;

import app.ixnolin.BaseDialogFragment;

import errors.ApiError;

import data.fetch.CombinedResult;
import data.fetch.PendingResult;

import app.ui.fragments.SwipeRefreshViewModel;

import app.icons.IconDrawables;

import app.state.GlobalAppState;

import threading.MainThread;

import app.emails.viewmodel.EmailDetailViewModel;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class EmailRecipientsDialog extends BaseDialogFragment {
	/**
	 * Package-private so the static listener classes can reach it. It stays null until
	 * onCreateView runs.
	 */
	EmailDetailViewModel viewModel;
	private DialogAgeSelectRecipientBinding binding;
	private SwipeRefreshViewModel activityViewModel;
	private EmailRecipientCellBinder recipientSelection = new EmailRecipientCellBinder(true);
	/**
	 * Handed to the content view of every recipient cell, so their inner lists draw from one pool.
	 */
	RecyclerView.RecycledViewPool sharedViewPool = new RecyclerView.RecycledViewPool();

	private MultiTypeAdapter<EmailRecipientItem> adapter = new MultiTypeAdapter.Builder<EmailRecipientItem>()
			.setLargeLayout(true)
			.setFooterEnabled(true)
			.setHeaderText(Stringifiable.fromResource(R.string.no_email_recipients))
			.registerBinding(EmailRecipientItem.class, EmailRecipientListCellSwipeBinding.class, this::bindRecipient)
			.build();

	/**
	 * The item may be null, in which case only the base binding and the hidden threat strip apply.
	 * The cue joins the email ID and the address, for example "42:" followed by the address. It
	 * serves as both the transition name and the cell's tag.
	 */
	private void bindRecipient(EmailRecipientListCellSwipeBinding binding, EmailRecipientItem object) {
		String transitionCue = object == null ? null
				: (object.getEmailInfo().getId() + ":" + object.getRecipientInfo().getToAddress());
		binding.contentView.setFlagsSharedRecycledViewPool(sharedViewPool);
		// The swipe menu is reset only when the recycled cell last showed a different recipient,
		// so rebinding the same recipient keeps an open menu open.
		if (object != null && !transitionCue.equals(binding.contentView.getTag(R.id.age_bound_email_tag_id))) {
			binding.getRoot().resetMenuState();
		}
		EmailRecipientCellView v = binding.contentView;
		recipientSelection.bind(v, object);
		v.setThreatStripVisible(false);
		if (object != null) {
			// Highlights the cell only when the current search text equals this address exactly.
			v.setHighlighted(Objects.equals(viewModel.getSearchText().getValue(), object.getRecipientInfo().getToAddress()));
			v.setDirectionIndicatorTransitionName(transitionCue);
			binding.contentView.setTag(R.id.age_bound_email_tag_id, transitionCue);

			binding.rightMenu.swipeCellRightContainer.setBackground(getContext().getDrawable(R.drawable.bg_swipe_red_ripple));
			binding.rightMenu.swipeCellRightBtn.setLabelAndColorResource(R.string.age_action_hold_one_line, R.color.black);
			binding.rightMenu.swipeCellRightBtn.setTextResource(R.string.fa_pause_circle, 24, 24, getContext().getColor(R.color.black), IconDrawables.getTypeface(getContext(), "fonts/fontawesome_5_pro_solid.otf"));
			binding.rightMenu.swipeCellRightBtn.setOnClickListener(new HoldClickListener(this, binding, object));
			// Both menus are bound for every item, but swiping is enabled only for inbound emails.
			binding.getRoot().setSwipeEnable(object.getEmailInfo().getDirection().equals(EmailInfo.Direction.INBOUND));

			binding.leftMenu.swipeCellLeftContainer.setBackground(getContext().getDrawable(R.drawable.bg_swipe_green_ripple));
			binding.leftMenu.swipeCellLeftBtn.setLabelAndColorResource(R.string.age_action_release_one_line, R.color.black);
			binding.leftMenu.swipeCellLeftBtn.setImage(R.drawable.circle_envelope_solid, new Size((int) ThemeColorUtils.dpToPixels(getContext(), 24f), (int) ThemeColorUtils.dpToPixels(getContext(), 24f)));
			binding.leftMenu.swipeCellLeftBtn.setOnClickListener(new ReleaseClickListener(this, binding, object));
			binding.contentView.setOnClickListener(new RecipientClickListener(this, object));
		}
	}


	static class RecipientClickListener implements View.OnClickListener {
		final EmailRecipientsDialog dialog;
		final EmailRecipientItem item;

		RecipientClickListener(final EmailRecipientsDialog dialog, final EmailRecipientItem item) {
			this.dialog = dialog;
			this.item = item;
		}

		@Override
		public void onClick(final View v) {
			// Ignores the tap when the current email info no longer lists this recipient.
			if (item.getEmailInfo().getRecipients().indexOf(item.getRecipientInfo()) < 0) {
				return;
			}
			dialog.dismiss();
			dialog.viewModel.submitSearch(item.getRecipientInfo().getToAddress());
		}
	}

	static class ReleaseClickListener implements View.OnClickListener {
		final EmailRecipientsDialog dialog;
		final EmailRecipientListCellSwipeBinding binding;
		final EmailRecipientItem item;

		ReleaseClickListener(final EmailRecipientsDialog dialog, final EmailRecipientListCellSwipeBinding binding, final EmailRecipientItem item) {
			this.dialog = dialog;
			this.binding = binding;
			this.item = item;
		}

		@Override
		public void onClick(final View v) {
			// Checked before any UI change, so a denied user sees only the permission dialog.
			if (!GlobalAppState.getInstance().copyState().hasAnyPermission(UserPermission.EMAIL_MANUAL_ACTIONS)) {
				AlertUtils.showNoPermissionDialog(dialog.requireActivity(), UserPermission.EMAIL_MANUAL_ACTIONS);
				return;
			}
			// Progress is shown until the confirmation callback runs updateVisibility on the same
			// button.
			binding.leftMenu.swipeCellLeftBtn.showProgress();
			EmailActionDialog
					.show(dialog.requireActivity(), dialog.viewModel.getEmailId(), EmailActionDialog.ActionType.RELEASE, item.getRecipientInfo().getToAddress(), null, new ReleaseConfirmCallback(this));
		}

		static class ReleaseConfirmCallback implements Action<Boolean> {
			final ReleaseClickListener listener;

			ReleaseConfirmCallback(final ReleaseClickListener listener) {
				this.listener = listener;
			}

			@Override
			public void apply(final Boolean released) {
				// The confirmation can return after the dialog's view is gone or the cell has been
				// detached or recycled. In that case the UI updates and the refresh are all
				// skipped.
				if (!listener.dialog.isViewReady() || !listener.binding.leftMenu.swipeCellLeftBtn.isAttachedToWindow()) {
					return;
				}

				listener.binding.leftMenu.swipeCellLeftBtn.updateVisibility();
				listener.binding.getRoot().smoothCloseMenu();
				// Only a confirmed release reloads the email. Either way, the menu closes first.
				if (released) {
					listener.dialog.refreshEmail();
				}
			}
		}
	}

	static class HoldClickListener implements View.OnClickListener {
		final EmailRecipientsDialog dialog;
		final EmailRecipientListCellSwipeBinding binding;
		final EmailRecipientItem item;

		HoldClickListener(final EmailRecipientsDialog dialog, final EmailRecipientListCellSwipeBinding binding, final EmailRecipientItem item) {
			this.dialog = dialog;
			this.binding = binding;
			this.item = item;
		}

		@Override
		public void onClick(final View v) {
			// Same permission gate as release, for the hold action on the right menu.
			if (!GlobalAppState.getInstance().copyState().hasAnyPermission(UserPermission.EMAIL_MANUAL_ACTIONS)) {
				AlertUtils.showNoPermissionDialog(dialog.requireActivity(), UserPermission.EMAIL_MANUAL_ACTIONS);
				return;
			}
			binding.rightMenu.swipeCellRightBtn.showProgress();
			EmailActionDialog
					.show(dialog.requireActivity(), dialog.viewModel.getEmailId(), EmailActionDialog.ActionType.HOLD, item.getRecipientInfo().getToAddress(), null, new HoldConfirmCallback(this));
		}

		static class HoldConfirmCallback implements Action<Boolean> {
			final HoldClickListener listener;

			HoldConfirmCallback(final HoldClickListener listener) {
				this.listener = listener;
			}

			@Override
			public void apply(final Boolean held) {
				if (!listener.dialog.isViewReady() || !listener.binding.rightMenu.swipeCellRightBtn.isAttachedToWindow()) {
					return;
				}

				listener.binding.rightMenu.swipeCellRightBtn.updateVisibility();
				listener.binding.getRoot().smoothCloseMenu();
				// Only a confirmed hold reloads the email, after the menu closes.
				if (held) {
					listener.dialog.refreshEmail();
				}
			}
		}
	}

	public EmailRecipientsDialog() {
	}

	/**
	 * Rebuilds the list for any email info. The detailed-info check has no further effect.
	 */
	private void handleEmailInfo(@NotNull final EmailInfo emailInfo) {
		updateRecipientList();
		if (!(emailInfo instanceof EmailDetailedInfo)) {
			return;
		}
		EmailDetailedInfo detailsInfo = (EmailDetailedInfo) emailInfo;

	}

	/**
	 * Builds the dialog's arguments; onCreateView reads "emailID" back from them.
	 */
	public static EmailRecipientsDialog newInstance(@NotNull String emailID, float emailThreatScore) {
		EmailRecipientsDialog dialog = new EmailRecipientsDialog();
		Bundle bundle = new Bundle();
		bundle.putString("emailID", emailID);
		bundle.putFloat("threatScore", emailThreatScore);

		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * The refreshing flag is set here and cleared when the combined result completes, on success
	 * or error. Sealing marks the end of the sources; with no view model, nothing is added before
	 * the seal.
	 */
	public void refreshEmail() {
		activityViewModel.setRefreshing(true);
		CombinedResult combined = new CombinedResult<>();
		if (viewModel != null) {
			// The error handler shows its alert, and the same result then becomes the combined
			// result's only source.
			combined.addValueSource(attachErrorHandler(viewModel.loadEmailInfo()));
		}
		combined.seal();
		// Added after sealing. onRecipientsLoaded clears the refreshing flag that was set above.
		combined.addListener(CompletionCallback.wrap(this::onRecipientsLoaded));
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// Drops the title bar and makes the window background transparent, so only the layout's
		// own drawing shows.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState
	) {
		// requireArguments throws if the dialog was not built through newInstance. Everything
		// below depends on this view model.
		viewModel = EmailDetailViewModel.create(requireActivity(), requireArguments().getString("emailID"));
		binding = DialogAgeSelectRecipientBinding.inflate(inflater, container, false);

		binding.closeButton.setOnClickListener(this::onCancelClicked);
		// Keyed by the details fragment class and the email ID, so the refreshing flag set here is
		// the one that screen uses.
		activityViewModel = SwipeRefreshViewModel.getForFragmentKeyed(requireActivity(), EmailDetailsFragment.class, viewModel.getEmailId());

		binding.recipientsList.setLayoutManager(new LinearLayoutManager(requireContext()));
		binding.recipientsList.setAdapter(adapter);
		binding.recipientsList.addItemDecoration(new SpacingItemDecoration());
		binding.emailRecipientSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Skips the save when the text already equals the stored query.
				if (viewModel.getSearchQueryOrEmpty().contentEquals(s)) {
					return;
				}
				viewModel.saveSearchQuery(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		viewModel.getSearchQueryLiveData().addObserverWithLifecycle(getViewLifecycleOwner(), this::onRecipientFilterChanged);
		// Fills the list once up front, before any email-info update arrives.
		updateRecipientList();
		viewModel.getEmailInfoLiveData().addObserverWithLifecycle(getViewLifecycleOwner(), this::onEmailInfoChanged);
		// The loaded info arrives through the live-data observer registered above. Here, only
		// failures are handled.
		attachErrorHandler(viewModel.loadEmailInfo());

		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		// actionBarHeight stays 0 when the theme does not define the attribute.
		if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}

		// Caps the expanded height at the screen height minus the action bar. For example, 2000 px
		// with a 168 px bar allows 1832 px.
		int sizeLimitPx = metrics.heightPixels - actionBarHeight;
		binding.getRoot().setSizeExpandUpTo(sizeLimitPx);
		applyDefaultSize();

		return binding.getRoot();
	}

	/**
	 * Returns whatever addListener returns, so callers can keep using the result. Success is
	 * ignored, and the error alert appears only while an activity is attached.
	 */
	private <T> PendingResult<T> attachErrorHandler(PendingResult<T> result) {
		return result.addListener(new ResultCallback<T>() {
			@Override
			public void onSuccess(final T value) {

			}

			@Override
			public void onError(@NotNull final ApiError error) {
				final FragmentActivity activity = getActivity();
				if (activity != null) {
					AlertUtils.showErrorDialogSimple(activity,
							getString(R.string.error_fetch_email_details_title),
							getString(R.string.error_fetch_email_details_info));
				}
			}
		});
	}

	private void onCancelClicked(View v) {
		dismiss();
	}

	private void onRecipientFilterChanged(String value) {
		updateRecipientList();
	}

	private void onEmailInfoChanged(@NotNull EmailInfo info) {
		// Posted to the main thread before rebuilding the list.
		MainThread.post(() -> handleEmailInfo(info));
	}

	/**
	 * Ignores the loaded values and only ends the refresh indicator.
	 */
	private void onRecipientsLoaded(@NotNull List v) {
		activityViewModel.setRefreshing(false);
	}

	@Override
	protected ViewGroup getContentView() {
		// Reads the binding, so it is valid only after onCreateView.
		return binding.dialogContainer;
	}

	public boolean isViewReady() {
		// Ready means there is a view, the state is not yet saved, and a context is attached. The
		// confirmation callbacks rely on this before touching the UI.
		return getView() != null && !isStateSaved() && getContext() != null;
	}

	protected void updateRecipientList() {
		// Replaces all adapter items with the view model's filtered recipients.
		adapter.setItems(viewModel.searchRecipients());
	}
}
