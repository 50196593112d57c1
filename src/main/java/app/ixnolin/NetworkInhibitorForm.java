/*
 * Builds the network-blocking respond form and turns the user's input into a blocking request.
 * createItem maps each field description from the selected option to an editable item, and
 * addItemTypes binds the connections item to its own section layout. createRequest reads the items
 * list held by the base dialog, together with the device, the optional breach and the selected
 * option, and packs them into one JSON object. It then asks the user session's message manager for
 * an identifier and completes the returned result with either the error or a RespondOption
 * wrapping that identifier.
 */
package app.ixnolin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import callbacks.ResultCallback;

import app.databinding.DialogRespondConnectionsSectionBinding;
import app.devices.DeviceSummary;

import errors.ApiError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.models.json.solriria.NetworkInhibitor;
import com.zallenia.zallenia.models.json.solriria.RespondInhibitor;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.utilities.ValueHolder;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import util.ArrayUtils;

/**
 * Form for one set of NetworkInhibitor options; the device is required, while the breach is
 * optional and only adds "pbid" to the request when present.
 */
public class NetworkInhibitorForm extends RespondInhibitorDialog<NetworkInhibitor> {
    /**
     * When null, createRequest leaves the "pbid" key out of the request object.
     */
    @Nullable
    protected Breach breach;
    /**
     * Supplies "did" for the request and the source of every blocked connection.
     */
    @NotNull
    protected DeviceSummary device;

    /**
     * The options array goes to the base dialog, which is expected to provide the selected option
     * and the items read in createRequest.
     */
    public NetworkInhibitorForm(Activity context,
                                @NotNull DeviceSummary deviceSummary,
                                @Nullable Breach breach,
                                @NonNull @NotNull NetworkInhibitor[] options) {
        super(context, options);
        this.device = deviceSummary;
        this.breach = breach;
    }


    /**
     * Passed to the connections view as a callback so it can drop focus from whichever view holds
     * it.
     */
    private void clearCurrentFocus() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
    }

    /**
     * Appends one blank entry (empty host, null port) to the end of the current array, so two
     * entries become three. A new array is then set back through the holder rather than edited in
     * place; focus is cleared first so no field stays focused while the list changes.
     */
    private void addDestination(NetworkConnectionsField field, View view) {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }

        NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue[] values =
                ArrayUtils.concat(new NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue[][]{
                        field.getValueHolder().getValue(),
                        {new NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue("", null)}});
        field.getValueHolder().setValue(values);
    }

    /**
     * Fills one connections section: label and hint come from the field description, and the view
     * receives the shared value holder plus the clear-focus and validate callbacks. A null field
     * leaves the section unbound.
     */
    private void bindConnectionsField(DialogRespondConnectionsSectionBinding binding,
                                      NetworkConnectionsField field) {
        Context context = binding.getRoot().getContext();
        if (field == null) return;
        binding.getRoot().setFieldLabel(field.getField().getLabel(context));
        binding.getRoot().setFieldHint(field.getField().getHint(context));
        binding.getRoot().setConnections(field.getValueHolder(), this::clearCurrentFocus, this::validateFields);
        binding.getRoot().setAddDestinationAction(view -> this.addDestination(field, view));
    }

    /**
     * Registers only the connections item against its section layout.
     */
    @Override
    protected void addItemTypes(MultiTypeAdapter.Builder<InhibitorItem<?, ?>> adapter) {
        adapter.registerBinding(
                NetworkConnectionsField.class,
                DialogRespondConnectionsSectionBinding.class,
                this::bindConnectionsField);
    }

    /**
     * Chooses the item type from the field description's class. Durations start at the field's own
     * default; strings start empty; connections start with one blank entry so the list shows a
     * single editable row.
     */
    @Override
    protected InhibitorItem<?, ?> createItem(RespondInhibitor.RespondInhibitorFields.RespondInhibitorField field) {
        InhibitorItem<?, ?> item;
        if (field instanceof NetworkInhibitor.NetworkRespondInhibitorFields.NetworkDurationRespondInhibitorField) {
            NetworkInhibitor.NetworkRespondInhibitorFields.NetworkDurationRespondInhibitorField fieldDescription =
                    (NetworkInhibitor.NetworkRespondInhibitorFields.NetworkDurationRespondInhibitorField) field;
            Long defaultValue = fieldDescription.getDefaultValue();
            item = new TimeIntegerItem(fieldDescription, defaultValue);
        } else if (field instanceof NetworkInhibitor.NetworkRespondInhibitorFields.NetworkStringRespondInhibitorField) {
            NetworkInhibitor.NetworkRespondInhibitorFields.NetworkStringRespondInhibitorField fieldDescription =
                    (NetworkInhibitor.NetworkRespondInhibitorFields.NetworkStringRespondInhibitorField) field;
            String defaultValue = "";
            item = new StringItem(fieldDescription, defaultValue);
        } else if (field instanceof NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionsRespondInhibitorField) {
            NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionsRespondInhibitorField fieldDescription =
                    (NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionsRespondInhibitorField) field;
            NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue[] defaultValue = {
                    new NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue("", null),
            };
            item = new NetworkConnectionsField(fieldDescription, defaultValue);
        } else {
            // Any other field class stops form construction with this exception.
            throw new IllegalArgumentException("UNKNOWN field type!");
        }
        return item;
    }

    /**
     * Returns the ImmediateResult right away; it is completed later by the listener below, with
     * either an ApiError or a RespondOption.
     */
    @Override
    public PendingResult<RespondOption> createRequest() {
        ImmediateResult<RespondOption> result = new ImmediateResult<>();
        com.google.gson.JsonObject object = new com.google.gson.JsonObject();
        if (device != null) {
            object.add("did", new com.google.gson.JsonPrimitive(device.deviceId));
        }
        if (breach != null) {
            object.add("pbid", new com.google.gson.JsonPrimitive(this.breach.breachId));
        }
        // The selected option's identifier becomes the "action" value.
        object.add("action", new com.google.gson.JsonPrimitive(selected.getIdentifier()));

        for (InhibitorItem<?, ?> item : items) {
            // Each item type writes its value under its field's name. For example, a duration of
            // 15 minutes is sent as 900.
            if (item instanceof TimeIntegerItem) {
                TimeIntegerItem timeIntegerItem = (TimeIntegerItem) item;
                Long value = timeIntegerItem.getValueHolder().getValue();
                // The duration is entered in minutes but sent in seconds
                Long valueInSeconds = TimeUnit.SECONDS.convert((long) value, TimeUnit.MINUTES);
                object.add(item.getField().getFieldName(), new com.google.gson.JsonPrimitive(valueInSeconds));
            } else if (item instanceof StringItem) {
                StringItem stringItem = (StringItem) item;
                String value = stringItem.getValueHolder().getValue();
                // A null string leaves its key out entirely, while an empty string is still sent.
                if (value == null) continue;
                object.add(item.getField().getFieldName(), new com.google.gson.JsonPrimitive(value));
            } else if (item instanceof NetworkConnectionsField) {
                NetworkConnectionsField connectionsField = (NetworkConnectionsField) item;
                // Source is the device's IP address, else its hostname, else its id
                String src = null;
                if (device != null) {
                    src = device.ipAddress;
                    if (src == null) {
                        src = device.hostname;
                        if (src == null) {
                            src = String.valueOf(device.deviceId);
                        }
                    }
                }

                NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue[] value = connectionsField.getValueHolder().getValue();
                com.google.gson.JsonArray connections = new com.google.gson.JsonArray();
                // Copied into a final local so the lambda below can capture it.
                String finalSrc = src;
                // Blank entries are dropped by addConnectionJson, so a list made only of blank
                // rows sends an empty array.
                Arrays.stream(value).forEach(v -> NetworkInhibitorForm.addConnectionJson(finalSrc, connections, v));
                object.add(item.getField().getFieldName(), connections);
            }
        }

        // The request is sent only after every item has been written, so the identifier covers the
        // full object.
        AppServices.getUserSession().getMessageManager().getSolririaIdentifier(object).addListener(new ResultCallback<SolririaIdentifier>() {
            @Override
            public void onError(@NotNull ApiError error) {
                result.setError(error);
            }

            @Override
            public void onSuccess(SolririaIdentifier identifier) {
                result.setResult(new RespondOption() {
                    @Override
                    public Optional<Float> getScore() {
                        return Optional.empty();
                    }

                    @Override
                    public Optional<SolririaIdentifier> getSolririaIdentifier() {
                        // A null identifier becomes an empty Optional rather than an error.
                        return Optional.ofNullable(identifier);
                    }

                    @Override
                    public Optional<Long> getDeviceId() {
                        // Read from the form's device when the option is queried, and empty if
                        // there is no device.
                        return Optional.ofNullable(device == null ? null : device.deviceId);
                    }

                    @Override
                    @NotNull
                    public String getStatusText(Context context) {
                        return context.getString(R.string.action_applying);
                    }
                });
            }
        });
        return result;
    }

    /**
     * Adds the "port" key only when called; entries without a port produce no "port" key.
     */
    private static void addPortJson(com.google.gson.JsonObject object, Long port) {
        object.add("port", new com.google.gson.JsonPrimitive(port));
    }

    /**
     * Converts one entry into a JSON object and appends it; entries that are not isNonEmpty add
     * nothing. For example, source "host-a", destination "host-b" and port 443 give
     * {"src":"host-a","dst":"host-b","port":443}.
     */
    private static void addConnectionJson(String src, com.google.gson.JsonArray connections, NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue value) {
        if (!value.isNonEmpty()) return;
        com.google.gson.JsonObject object = new com.google.gson.JsonObject();
        object.add("src", new com.google.gson.JsonPrimitive(src));
        object.add("dst", new com.google.gson.JsonPrimitive(value.getDestinationHost()));
        value.getPort().ifPresent(port -> addPortJson(object, port));
        connections.add(object);
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.respond_network_module_name);
    }

    /**
     * Item whose value is an array of destination entries, edited through the connections section
     * and its add-destination action.
     */
    public static class NetworkConnectionsField extends InhibitorItem<NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionsRespondInhibitorField, NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue[]> {
        public NetworkConnectionsField(NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionsRespondInhibitorField field, NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue[] value) {
            super(field, value);
        }

        /**
         * Any list of entries is accepted here, including one made only of blank rows.
         */
        @Override
        public boolean isValid() {
            return true;
        }

        /**
         * Uses a mutable holder because the stream lambda in hasValue cannot assign to a local
         * boolean.
         */
        private static void markIfNonEmpty(ValueHolder<Boolean> hasValue, NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue connectionToBlockRespondInhibitorFieldValue) {
            if (connectionToBlockRespondInhibitorFieldValue.isNonEmpty()) {
                hasValue.value = true;
            }
        }

        /**
         * True as soon as at least one entry is non-empty. An empty array or all-blank rows give
         * false.
         */
        @Override
        public boolean hasValue() {
            ValueHolder<Boolean> hasValue = new ValueHolder<>(false);
            Arrays.stream(getValueHolder().getValue()).forEach(
                    connectionToBlockRespondInhibitorFieldValue -> markIfNonEmpty(hasValue, connectionToBlockRespondInhibitorFieldValue));
            return hasValue.value;
        }
    }
}
