/*
 * A dialog that lets the user pick one of several inhibitors, fill in that inhibitor's fields and
 * send a request after a two-step confirmation. Choosing an inhibitor rebuilds one item per field
 * definition and observes each item's value holder. Text watchers write edits into those holders,
 * and each change posts validateFields, which sets requiredFilled. The OK button first asks for
 * confirmation, then on a second press calls createRequest. ManualActionCallback posts the result
 * back to the main thread, where it either replaces the dialog with an error alert or shows the
 * returned status. Subclasses supply the title, extra item bindings, the items themselves and the
 * request.
 */
package app.ixnolin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import app.databinding.DialogRespondInhibitorStringFieldBinding;
import app.databinding.RespondInhibitorDialogBinding;
import app.databinding.RespondInhibitorIntegerBinding;
import app.logging.Logger;
import app.suggest.DiffCallbacks;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.solriria.SolririaDetailsFragment;
import com.zallenia.zallenia.models.json.solriria.RespondInhibitor;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import data.fetch.PendingResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

import callbacks.ResultCallback;

import errors.ApiError;

import errors.HttpError;

import threading.MainThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RespondInhibitorDialog<InhibitorType extends RespondInhibitor> extends BaseDialog {
	/**
	 * Outcome of a submitted request. showOption shows the status text and offers the details
	 * button only when an identifier is present. DetailsClickListener passes on the score, or 0
	 * when absent, and the device id, or null when absent.
	 */
	public interface RespondOption {
		Optional<Long> getDeviceId();
		@NotNull String getStatusText(Context context);
		Optional<Float> getScore();
		Optional<SolririaIdentifier> getSolririaIdentifier();
	}

	/**
	 * The label is returned as given, whatever the context. Null identifier, score or device id
	 * become empty Optionals.
	 */
	public static class RespondOptionData implements RespondOption {
		@NotNull private final String label;
		@Nullable private final SolririaIdentifier identifier;
		@Nullable private final Float score;
		@Nullable private final Long deviceId;

		public RespondOptionData(@NotNull String label, @Nullable SolririaIdentifier identifier, @Nullable Float score, @Nullable Long deviceId) {
			this.label = label;
			this.identifier = identifier;
			this.score = score;
			this.deviceId = deviceId;
		}

		@Override
		public Optional<Long> getDeviceId() {
			return Optional.ofNullable(deviceId);
		}

		@NotNull
		@Override
		public String getStatusText(Context context) {
			return label;
		}

		@NonNull
		@Override
		public Optional<Float> getScore() {
			return Optional.ofNullable(score);
		}

		@NonNull
		@Override
		public Optional<SolririaIdentifier> getSolririaIdentifier() {
			return Optional.ofNullable(identifier);
		}
	}
	
	static final Pattern IP_ADDRESS_PATTERN = Pattern.compile("^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");

	/**
	 * Null until onCreate inflates it, so every method that touches views needs onCreate to have
	 * run first.
	 */
	RespondInhibitorDialogBinding binding;
	/**
	 * The flags form a small state machine. Idle becomes confirmPending on the first accepted OK.
	 * The second OK sets confirmed, submitted and loading. The callback then clears loading.
	 * Cancel during confirmPending returns to idle.
	 */
	boolean loading = false;
	boolean submitted = false;
	boolean confirmed = false;
	boolean confirmPending = false;

	/**
	 * Starts as the first inhibitor and is replaced by onInhibitorSelected. Fields, description
	 * and validation all read it.
	 */
	@NotNull
	protected InhibitorType selected;

	/**
	 * The same list object is refilled by rebuildFields and handed to the adapter by
	 * updateDescription.
	 */
	protected List<InhibitorItem<?, ?>> items = new ArrayList<>();
	private MultiTypeAdapter<InhibitorItem<?, ?>> adapter = null;
	/**
	 * Recomputed by validateFields. ConfirmClickListener ignores OK presses before submission
	 * while it is false.
	 */
	boolean requiredFilled = false;
	
	Activity activity;
	@NotNull
	private InhibitorType[] inhibitors;

	/**
	 * The inhibitors array must not be empty: its first element becomes the initial selection, and
	 * an empty array throws at index 0.
	 */
	public RespondInhibitorDialog(Activity activity, @NotNull InhibitorType[] inhibitors) {
		super(activity);
		this.activity = activity;
		this.inhibitors = inhibitors;
		this.selected = inhibitors[0];
	}

	/**
	 * Built once on first use. It registers the two built-in item types, then whatever the
	 * subclass adds in addItemTypes, and later calls reuse it.
	 */
	private MultiTypeAdapter<InhibitorItem<?, ?>> getAdapter() {
		if (adapter == null) {
			final MultiTypeAdapter.Builder<InhibitorItem<?, ?>> builder = new MultiTypeAdapter.Builder<>();
			builder.registerBinding(
							TimeIntegerItem.class,
							RespondInhibitorIntegerBinding.class,
							this::bindTimeField
					)
					.registerBinding(
							StringItem.class,
							DialogRespondInhibitorStringFieldBinding.class,
							this::bindStringField
					);
			addItemTypes(builder);
			adapter = builder.build();
		}
		return adapter;
	}

	protected abstract String getTitle(Context context);
	
	/**
	 * The stored value is shown before the new TimeFieldWatcher is attached, so displaying it does
	 * not write it back into the value holder.
	 */
	private void bindTimeField(
			RespondInhibitorIntegerBinding binding,
			TimeIntegerItem item
	) {
		if (item == null) return;
		final Context context = binding.getRoot().getContext();
		binding.editLayout.setHint(item.getField().getLabel(context));
		binding.editLayout.setHelperText(item.getField().getHint(context));
		binding.editLayout.setHelperTextEnabled(true);
		binding.edit.removeAllWatchers();
		binding.edit.setText(String.valueOf(item.getValueHolder().getValue()));
		// On focus loss the text is reset to the stored value. For example, with a minimum of 5,
		// typing "2" stores 5 but keeps "2" visible until the field loses focus, when it shows
		// "5".
		binding.edit.setOnFocusChangeListener(
						(view, hasFocus) -> updateTimeText(binding, item, view, hasFocus)
		);
		binding.edit.addWatcher(
				new TimeFieldWatcher(
						this,
						item,
						binding
				)
		);
		// The suffix shows the unit string for the field's time unit next to the number.
		binding.editLayout.setSuffixText(
				ThemeColorUtils.getTimeUnitString(getContext(), item.getField().getTimeUnit())
		);
	}

	/**
	 * Same binding order as bindTimeField, minus the unit suffix: the text is set first, then the
	 * watcher is attached.
	 */
	private void bindStringField(
			DialogRespondInhibitorStringFieldBinding binding,
			StringItem item
	) {
		if (item == null) return;
		final Context context = binding.getRoot().getContext();
		binding.editLayout.setHint(item.getField().getLabel(context));
		binding.editLayout.setHelperText(item.getField().getHint(context));
		binding.editLayout.setHelperTextEnabled(true);
		binding.editText.removeAllWatchers();
		binding.editText.setText(String.valueOf(item.getValueHolder().getValue()));
		binding.editText.setOnFocusChangeListener(
						(view, hasFocus) -> updateStringText(binding, item, view, hasFocus)
		);
		binding.editText.addWatcher(
						new StringFieldWatcher(
								this,
								item,
								binding
						)
		);
	}

	public abstract PendingResult<RespondOption> createRequest();

	@Override
	protected ViewGroup getContentView() {
		return binding.dialogContent;
	}
	
	/**
	 * Ignored once submitted. While a confirmation is pending, it only steps back to the editing
	 * view; otherwise it closes the dialog.
	 */
	private void onCancelClick(View view) {
		if (!submitted) {
			if (confirmPending) {
				confirmPending = false;
				updateButtons();
			} else {
				dismiss();
			}
		}
	}

	private static String getInhibitorLabel(Context context, RespondInhibitor inhibitor) {
		return inhibitor.getLabel(context);
	}
	
	/**
	 * The cast assumes the selector only offers elements of inhibitors. Fields are rebuilt before
	 * updateDescription so the adapter receives the new items.
	 */
	private void onInhibitorSelected(Context context, RespondInhibitor newInhibitor) {
		this.selected = (InhibitorType)newInhibitor;
		rebuildFields();
		updateDescription();
	}

	/**
	 * updateButtons runs first so the sections start with the right visibility. rebuildFields must
	 * precede updateDescription, which pushes items to the adapter.
	 */
	private void setupViews() {
		updateButtons();
		binding.dialogCancel.setOnClickListener(this::onCancelClick);
		binding.dialogCancel.applyStyle(ProgressButton.ButtonStyle.LIGHT, loading);
		
		binding.dialogTitle.setText(R.string.dialog_title_manual_solriria);
		binding.moduleName.setText(getTitle(binding.getRoot().getContext()));
		binding.actionSelect.setArray(
				inhibitors,
				this.selected,
				this::onInhibitorSelected,
				RespondInhibitorDialog::getInhibitorLabel
		);

		binding.options.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(binding.getRoot().getContext()));
		binding.options.setAdapter(getAdapter());

		rebuildFields();
		updateDescription();
		binding.dialogOk.setOnClickListener(new ConfirmClickListener(this));
	}

	protected abstract void addItemTypes(MultiTypeAdapter.Builder<InhibitorItem<?, ?>> builder);

	/**
	 * Validation is rerun after the items change, so the OK button reflects the newly selected
	 * inhibitor's required fields.
	 */
	private void updateDescription() {
		getAdapter().setItems(items);
		binding.actionDescription.setText(selected.getDescription(binding.getRoot().getContext()));
		validateFields();
	}

	/**
	 * Creates one item per field definition via the subclass's createItem. Each item's value
	 * changes are routed to onFieldChanged.
	 */
	private void rebuildFields() {
		items.clear();
		for (RespondInhibitor.RespondInhibitorFields.RespondInhibitorField fieldDefinition : selected.getFields().getFieldDefinitions().values()) {
			final InhibitorItem<?, ?> item = createItem(fieldDefinition);
			item.getValueHolder().addObserver(
							this::onFieldChanged
			);
			items.add(item);
		}

	}
	
	/**
	 * The new value is not used. Validation is posted to the main thread because validateFields
	 * asserts it runs there.
	 */
	private void onFieldChanged(Object newValue) {
		MainThread.post(
						this::validateFields
		);
	}

	/**
	 * Visibility follows the flags. Before confirmation the config section shows. With
	 * confirmPending or submitted, the result section shows instead. After submission cancel is
	 * hidden and OK is relabelled.
	 */
	final void updateButtons() {
		binding.configActionSection.setLoading(loading);
		// The result section spins only while the confirmed request is in flight.
		binding.actionResultSection.setLoading(confirmed && loading);
		binding.configActionSection.setVisibility(submitted || confirmPending ? View.GONE : View.VISIBLE);
		binding.actionResultSection.setVisibility(submitted || confirmPending ? View.VISIBLE : View.GONE);
		binding.dialogCancel.setVisibility(submitted ? View.GONE : View.VISIBLE);
		if (submitted) {
			binding.dialogOk.setText(getContext().getString(R.string.dialog_ok));
		}
	}
	
	/**
	 * Example: with required fields [actor, ip, duration], a valid non-empty ip and an empty
	 * duration, missing ends as [duration], so requiredFilled is false. Each item removes at most
	 * one matching name.
	 */
	protected void validateFields() {
		MainThread.assertMainThread();
		final RespondInhibitor.RespondInhibitorFields fields = selected.getFields();
		// the "actor" field is never counted as missing
		List<String> missingFields = new ArrayList<>(Arrays.asList(fields.getRequiredFields()));
		missingFields.remove("actor");
		for (InhibitorItem<?, ?> item : items) {
			if (item.isValid() && item.hasValue()) {
				missingFields.remove(item.getField().getFieldName());
			}
		}
		requiredFilled = missingFields.isEmpty();
		binding.dialogOk.applyStyle(ProgressButton.ButtonStyle.LIGHT_FILLED, !requiredFilled
		);
	}

	/**
	 * requestWindowFeature has to come before setContentView, as Android requires, and the binding
	 * must exist before setupViews wires it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		binding = RespondInhibitorDialogBinding.inflate(LayoutInflater.from(getContext()));
		setContentView(binding.getRoot());

		applyDefaultSize();
		setupViews();
		// A transparent window background leaves only the layout's own background visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	protected abstract InhibitorItem<?, ?> createItem(RespondInhibitor.RespondInhibitorFields.RespondInhibitorField fieldDefinition);

	/**
	 * Undoes text the watcher left unchanged, such as below-minimum input, once the field loses
	 * focus.
	 */
	private static void updateTimeText(
			RespondInhibitorIntegerBinding binding,
			TimeIntegerItem item,
			View view,
			boolean hasFocus
	) {
		if (!hasFocus) {
			binding.edit.setText(String.valueOf(item.getValueHolder().getValue()));
		}
	}

	private static void updateStringText(
			DialogRespondInhibitorStringFieldBinding binding,
			StringItem item,
			View view,
			boolean hasFocus
	) {
		if (!hasFocus) {
			binding.editText.setText(String.valueOf(item.getValueHolder().getValue()));
		}
	}

	/**
	 * Bounds are optional and inclusive, and the long value is compared as a float. With min 1.0
	 * and max 60.0, a value of 60 is valid and 61 is not.
	 */
	public static class TimeIntegerItem extends InhibitorItem<RespondInhibitor.RespondInhibitorFields.TimeIntegerRespondInhibitorField, Long> {

		public TimeIntegerItem(@NotNull RespondInhibitor.RespondInhibitorFields.TimeIntegerRespondInhibitorField field, Long value) {
			super(
					field,
					value
			);
		}

		@Override
		public boolean isValid() {
			final Float min = getField().getMinValue();
			final Float max = getField().getMaxValue();
			return (min == null || min <= getValueHolder().getValue()) &&
					(max == null || max >= getValueHolder().getValue());
		}
	}

	/**
	 * Only fields flagged with isValidateCIDRFormat must match IP_ADDRESS_PATTERN. An empty string
	 * counts as having no value, so it stays missing in validateFields.
	 */
	public static class StringItem extends InhibitorItem<RespondInhibitor.RespondInhibitorFields.StringRespondInhibitorField, String> {

		public StringItem(@NotNull RespondInhibitor.RespondInhibitorFields.StringRespondInhibitorField field, String value) {
			super(
					field,
					value
			);
		}

		@Override
		public boolean isValid() {
			if (getField().isValidateCIDRFormat()) {
				return IP_ADDRESS_PATTERN.matcher(getValueHolder().getValue()).matches();
			}
			return true;
		}

		@Override
		public boolean hasValue() {
			return super.hasValue() && !getValueHolder().getValue().isEmpty();
		}
	}

	/**
	 * Pairs a field definition with an observable value. Diffing treats items as the same when
	 * their fields are equal, and their contents as the same when their value holders are equal.
	 */
	public static abstract class InhibitorItem<F extends RespondInhibitor.RespondInhibitorFields.RespondInhibitorField, T> implements DiffCallbacks<InhibitorItem<F, T>> {
		@NotNull
		private F field;
		private ObservableData<T> valueHolder = new ObservableData<>(null, true);

		public InhibitorItem(@NotNull F field, T value) {
			this.field = field;
			this.valueHolder.setValue(value);
		}

		@Override
		public boolean areItemsTheSame(@NonNull InhibitorItem<F, T> oldItem, @NonNull InhibitorItem<F, T> newItem) {
			return oldItem.getField().equals(newItem.getField());
		}

		@Override
		public boolean areContentsTheSame(@NonNull InhibitorItem<F, T> oldItem, @NonNull InhibitorItem<F, T> newItem) {
			return Objects.equals(oldItem.getValueHolder(), newItem.getValueHolder());
		}

		@NotNull
		public F getField() {
			return field;
		}

		public ObservableData<T> getValueHolder() {
			return valueHolder;
		}

		public boolean hasValue() {
			return valueHolder.getValue() != null;
		}

		public boolean isValid() {
			return true;
		}
	}

	/**
	 * Receives the request outcome and posts all UI work to MainThread, so the view changes run on
	 * the main thread.
	 */
	static class ManualActionCallback implements ResultCallback<RespondOption> {
		final ConfirmClickListener confirmClickListener;

		/**
		 * The dialog is dismissed before the alert, so the error is shown on the owning activity
		 * rather than inside this dialog.
		 */
		private void showError(String error) {
			confirmClickListener.dialog.loading = false;
			confirmClickListener.dialog.updateButtons();
			confirmClickListener.dialog.binding.dialogOk.resetViews();
			confirmClickListener.dialog.dismiss();
			AlertUtils.showErrorDialogSimple(
					confirmClickListener.dialog.activity,
					confirmClickListener.dialog.getContext().getString(R.string.error_manual_saas_action_title),
					error
			);
		}

		/**
		 * The dialog stays open on the result view. Because submitted is set and loading is now
		 * false, the next OK press dismisses it.
		 */
		private void showOption(RespondOption option) {
			Context context = confirmClickListener.dialog.binding.getRoot().getContext();
			confirmClickListener.dialog.binding.response.setText(option.getStatusText(context));
			confirmClickListener.dialog.loading = false;
			confirmClickListener.dialog.binding.goToSolririaBtn.setVisibility(option.getSolririaIdentifier().isPresent() ? View.VISIBLE : View.GONE);
			confirmClickListener.dialog.binding.goToSolririaBtn.setOnClickListener(new DetailsClickListener(this, option));
			confirmClickListener.dialog.updateButtons();
			confirmClickListener.dialog.binding.dialogOk.resetViews();
		}

		ManualActionCallback(ConfirmClickListener confirmClickListener) {
			this.confirmClickListener = confirmClickListener;
		}

		@Override
		public void onError(@NotNull ApiError error) {
			String message = confirmClickListener.dialog.getContext().getString(R.string.error_manual_saas_action_message);

			if (error instanceof HttpError) {
				HttpError apiError = (HttpError) error;

				final String body = apiError.getBody();
				if (apiError.statusCode == 400) {
					if (body != null && !body.isEmpty()) {
						try {
							JsonElement parsedBody = JsonParser.parseString(body);
							JsonObject errorObject = (parsedBody.isJsonArray() ? parsedBody.getAsJsonArray().get(0) : parsedBody).getAsJsonObject();
							if (errorObject.has("message")) {
								message = confirmClickListener.dialog.getContext().getString(R.string.error_manual_saas_action_message_specific, errorObject.get("message").getAsString());
							}
						} catch (Exception e) {
							Logger.wtf(e);
						}
					}
				}
				new StringBuilder().append("Error Body: ").append(body);
			}
			// The message is copied into a final local so the posted lambda can capture it.
			final String finalMessage = message;
			MainThread.post(
					() -> {
						this.showError(finalMessage);
					}
			);
		}

		@Override
		public void onSuccess(RespondOption option) {
			MainThread.post(
					() -> {
						this.showOption(option);
					}
			);
		}
	}

	/**
	 * Opens the details screen for a result after closing the dialog. Navigation happens only when
	 * the owning activity is a MainActivity that has not been destroyed.
	 */
	static class DetailsClickListener implements View.OnClickListener {
		final ManualActionCallback callback;
		final RespondOption option;

		private void showDetails(
				SolririaIdentifier identifier,
				RespondOption option2
		) {
			if (!(callback.confirmClickListener.dialog.activity instanceof MainActivity) || callback.confirmClickListener.dialog.activity.isDestroyed()) {
				return;
			}
			SolririaDetailsFragment fragment = SolririaDetailsFragment.newInstance(
							identifier,
							option2.getScore().orElse(0f),
							true,
							option2.getDeviceId().orElse(null)
			);
			MainActivity activity = (MainActivity) callback.confirmClickListener.dialog.activity;
			activity.navigateToFragment(fragment);
		}

		DetailsClickListener(ManualActionCallback callback, RespondOption option) {
			this.callback = callback;
			this.option = option;
		}

		@Override
		public void onClick(View v) {
			// Relies on the button being visible only when an identifier is present, which
			// showOption ensures.
			SolririaIdentifier identifier = option.getSolririaIdentifier().get();
			callback.confirmClickListener.dialog.dismiss();
			// Navigation is posted with a delay after dismiss rather than run inline.
			MainThread.postDelayed(
					() -> {
						this.showDetails(identifier, this.option);
					}, 2
			);
		}
	}

	/**
	 * Drives the OK button. Once submitted, it only dismisses, and only when loading has finished.
	 * Presses are otherwise ignored until required fields are filled. An accepted press hides the
	 * keyboard. The first press shows the confirmation prompt; the second sets the submitted and
	 * loading flags, shows progress and sends createRequest.
	 */
	static class ConfirmClickListener implements View.OnClickListener {
		final RespondInhibitorDialog dialog;

		ConfirmClickListener(RespondInhibitorDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			if (dialog.submitted) {
				if (!dialog.loading) {
					dialog.dismiss();
				}
				return;
			}
			if (!dialog.requiredFilled) {
				return;
			}
			InputMethodManager imm = (InputMethodManager) dialog.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (dialog.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
			}
			// A press while the prompt is showing counts as the confirmation, which lets the code
			// below go on to submit.
			if (dialog.confirmPending) {
				dialog.confirmed = true;
			}
			if (!dialog.confirmed) {
				dialog.binding.response.setText(R.string.manual_solriria_confirm);
				dialog.confirmPending = true;
				dialog.updateButtons();
				return;
			}
			dialog.submitted = true;
			dialog.loading = true;
			dialog.binding.dialogCancel.applyStyle(ProgressButton.ButtonStyle.LIGHT, dialog.submitted);
			dialog.updateButtons();
			dialog.binding.dialogOk.showProgress();
			dialog.createRequest().addListener(new ManualActionCallback(this));
		}
	}

	/**
	 * Flags bad address text when the field asks for it, but always stores the text.
	 * StringItem.isValid then keeps an invalid value counted as missing, and storing it triggers
	 * revalidation through the observer.
	 */
	static class StringFieldWatcher implements TextWatcher {
		final RespondInhibitorDialog dialog;
		final StringItem item;
		final DialogRespondInhibitorStringFieldBinding binding;

		StringFieldWatcher(
				RespondInhibitorDialog dialog,
				StringItem item,
				DialogRespondInhibitorStringFieldBinding binding
		) {
			this.dialog = dialog;
			this.item = item;
			this.binding = binding;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String value = s.toString();
			if (item.getField().isValidateCIDRFormat()) {
				boolean matches = IP_ADDRESS_PATTERN.matcher(value).matches();
				// A match clears the error text and disables the error display; a mismatch shows
				// the invalid-format message.
				binding.editLayout.setError(matches ? "" : dialog.getContext().getString(R.string.invalid_ip_format));
				binding.editLayout.setErrorEnabled(!matches);
			}
			item.getValueHolder().setValue(value);
		}
	}

	/**
	 * Parses the typed number and clamps it into the field's bounds before storing it. For
	 * example, with min 1.5 and max 10.5, "20" stores floor(10.5) = 10 and rewrites the text to
	 * "10". That rewrite re-enters this watcher with an in-range value, so it happens once.
	 */
	static class TimeFieldWatcher implements TextWatcher {
		final RespondInhibitorDialog dialog;
		final TimeIntegerItem item;
		final RespondInhibitorIntegerBinding binding;

		TimeFieldWatcher(
				RespondInhibitorDialog dialog,
				TimeIntegerItem item,
				RespondInhibitorIntegerBinding binding
		) {
			this.dialog = dialog;
			this.item = item;
			this.binding = binding;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			try {
				// Empty text stores 0. Non-numeric text such as "-" makes parseLong throw; the
				// exception is logged and the stored value is left unchanged.
				Long value = text.isEmpty() ? 0L : Long.parseLong(text);
				boolean updateText = false;
				if (item.getField().getMinValue() != null && value < item.getField().getMinValue()) {
					// below the minimum the typed text is left alone, only the stored value is clamped
					value = (long) Math.ceil(item.getField().getMinValue());
				} else {
					if (item.getField().getMaxValue() != null && value > item.getField().getMaxValue()) {
						updateText = true;
						value = (long) Math.floor(item.getField().getMaxValue());
					}
				}
				if (updateText) {
					binding.edit.setText(String.valueOf(value));
				}
				item.getValueHolder().setValue(value);
			} catch (Exception e) {
				Logger.wtf(e);
			}

		}
	}
}
