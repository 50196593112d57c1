/*
 * A respond dialog for SaaS devices that turns the chosen inhibitor and the user's field inputs
 * into a manual-action request, sent through the user session's message manager. buildRequest
 * gathers the device's SaaS type and id plus every String, Boolean or Number item value into an
 * events JSON object, and adds breach details when a breach is attached. createRequest returns a
 * pending result right away and completes it from the API callback: on success with a user-facing
 * message and any parsed action, on error with the ApiError. createItem maps each inhibitor field
 * type to an input item.
 */
package app.ixnolin;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.models.SolririaType;
import com.zallenia.zallenia.models.json.solriria.SolririaBase;
import com.zallenia.zallenia.models.json.solriria.RespondInhibitor;
import com.zallenia.zallenia.models.json.solriria.SaasInhibitor;
import com.zallenia.zallenia.models.request.SolririaSaasManualActionRequest;
import com.zallenia.zallenia.models.response.SabreResponse;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.devices.DeviceSummary;

import app.api.request.ApiCallback;

import app.logging.Logger;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import util.ArrayUtils;

import errors.ApiError;

public class SaasInhibitorAction extends RespondInhibitorDialog<SaasInhibitor> {

    @NotNull
    protected DeviceSummary device;

    /**
     * May be null; the request's breach id, model and name are then sent as null.
     */
    @Nullable
    protected Breach breach;

    public SaasInhibitorAction(Activity activity, @NotNull DeviceSummary device, @Nullable Breach breach, @NonNull @NotNull SaasInhibitor[] inhibitorChoices) {
        super(activity, inhibitorChoices);
        this.device = device;
        this.breach = breach;
    }

    /**
     * Relies on the inherited selected inhibitor. actor and module are only written when the
     * inhibitor lists them among its required or optional field names. Item values of any other
     * type, including null, are left out. An item whose field name is actor or module overwrites
     * that entry, because addProperty replaces existing keys.
     */
    private SolririaSaasManualActionRequest buildRequest() {
        RespondInhibitor.RespondInhibitorFields fields = selected.getFields();
        String[] requiredFinal = ArrayUtils.concat(new String[][]{fields.getRequiredFields(), fields.getOptionalFields()});

        String module = device.getSaasType();
        String actor = device.getSaasId();

        JsonObject eventsJson = new JsonObject();

        if (ArrayUtils.contains(requiredFinal, "actor")) {
            eventsJson.addProperty("actor", actor);
        }
        if (ArrayUtils.contains(requiredFinal, "module")) {
            eventsJson.addProperty("module", module);
        }

        for (InhibitorItem<?, ?> field : items) {
            Object val = field.getValueHolder().getValue();
            if (val instanceof String) {
                eventsJson.addProperty(field.getField().getFieldName(), (String) val);
            } else if (val instanceof Boolean) {
                eventsJson.addProperty(field.getField().getFieldName(), (Boolean) val);
            } else if (val instanceof Number) {
                eventsJson.addProperty(field.getField().getFieldName(), (Number) val);
            }
        }

        // Duration is only set when an item wrote a "duration" property. getAsLong also parses a
        // numeric string, so "3600" becomes 3600.
        Long duration = eventsJson.has("duration")
                ? eventsJson.get("duration").getAsLong()
                : null;
        SolririaSaasManualActionRequest request = new SolririaSaasManualActionRequest(
                module,
                breach == null ? null : breach.breachId,
                device.deviceId,
                breach == null ? null : breach.model,
                breach == null ? null : breach.name,
                selected.getCode(),
                duration,
                new SolririaSaasManualActionRequest.Events(eventsJson)
        );
        return request;
    }

    @Override
    public PendingResult<RespondOption> createRequest() {
        // Returned to the caller immediately and completed later by one of the callbacks.
        ImmediateResult<RespondOption> result = new ImmediateResult<>();
        SolririaSaasManualActionRequest request = buildRequest();
        AppServices.getUserSession().getMessageManager().performSaasManualAction(request, new ApiCallback<SabreResponse>() {
            @Override
            protected boolean shouldHandleError(ApiError error) {
                boolean shouldHandle = super.shouldHandleError(error);
                // a 400 whose body carries a "message" is not handled as a generic error
                if (error.statusCode == 400 && error.getBody() != null && !error.getBody().isEmpty()) {
                    try {
                        // The body may be an array, in which case only its first element is
                        // checked. Any parse failure is logged and falls back to the superclass
                        // decision.
                        JsonElement jsonElement = JsonParser.parseString(error.getBody());
                        if (jsonElement.isJsonArray()) {
                            jsonElement = jsonElement.getAsJsonArray().get(0);
                        }

                        JsonObject json =  jsonElement.getAsJsonObject();
                        if (json.has("message")) {
                            return false;
                        }
                    } catch (Exception e) {
                        Logger.wtf(e);
                    }
                }
                return shouldHandle;
            }

            @Override
            public void onSuccess(SabreResponse response) {
                // Stays "internal error" if parsing fails before a message is assigned.
                String user_parsed_response = "internal error";
                SolririaBase solririaAction = null;

                try {
                    // Expects an array whose first element is an object. Without "user_message",
                    // the localized success text is shown and no action is parsed, so the
                    // identifier, threat score and device id are null.
                    JsonElement jsonElement = JsonParser.parseString(response.getDecryptedResponse());
                    JsonObject responseJson = jsonElement.getAsJsonArray().get(0).getAsJsonObject();
                    user_parsed_response = !responseJson.has("user_message") ? SaasInhibitorAction.this.getContext().getString(R.string.solriria_trigger_manual_success_message) : responseJson.get("user_message").getAsString();
                    if (responseJson.has("user_message")) {
                        // The parsed action is handed to the breach store under a freshly
                        // generated random UUID.
                        solririaAction = AppServices.getUserSession().breachStore.parseSolriria(SolririaType.SAAS, responseJson);
                        AppServices.getUserSession().breachStore.handleSolriria(solririaAction, UUID.randomUUID().toString(), false);
                    }
                } catch (Exception e) {
                    Logger.wtf(e);
                }

                // Always reached, so the result is completed even when parsing threw.
                result.setResult(new RespondOptionData(
                        user_parsed_response,
                        solririaAction == null ? null : solririaAction.getIdentifier(),
                        solririaAction == null ? null : solririaAction.getThreatScore(),
                        solririaAction == null ? null : solririaAction.getDeviceID()
                ));
            }

            @Override
            public void onError(ApiError error) {
                result.setError(error);
            }
        });

        return result;
    }

    @Override
    protected InhibitorItem<?, ?> createItem(RespondInhibitor.RespondInhibitorFields.RespondInhibitorField field) {
        // Integer fields become time items seeded with the field's default value. String fields
        // become text items starting empty. Any other field type throws IllegalArgumentException.
        if (field instanceof SaasInhibitor.SaasInhibitorFields.IntegerSaasInhibitorField) {
            SaasInhibitor.SaasInhibitorFields.IntegerSaasInhibitorField timeField = (SaasInhibitor.SaasInhibitorFields.IntegerSaasInhibitorField) field;

            Long defaultVal = timeField.getDefaultValue();
            return new TimeIntegerItem(timeField, defaultVal);
        } else if (field instanceof SaasInhibitor.SaasInhibitorFields.StringSaasInhibitorField) {
            return new StringItem((SaasInhibitor.SaasInhibitorFields.StringSaasInhibitorField) field, "");
        }

        throw new IllegalArgumentException("UNKNOWN field type!");
    }

    @Override
    protected String getTitle(Context context) {
        // The dialog title is the device's SaaS type.
        return device.getSaasType();
    }

    /**
     * Registers no view bindings of its own on the builder.
     */
    @Override
    protected void addItemTypes(MultiTypeAdapter.Builder<InhibitorItem<?, ?>> builder) {

    }
}
