package com.zallenia.zallenia.models.json.solriria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zallenia.zallenia.models.SolririaType;
import com.zallenia.zallenia.models.json.ActionTypeAdapterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cyrolia.SolririaState;

@RunWith(RobolectricTestRunner.class)
public class SolririaModelParsingTest {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(ActionTypeAdapterFactory.BASE_RESPONSE_JSON_FACTORY).create();

    @Test
    public void stateComesFromFlagsUnlessTheApplianceNamesAValidOne() {
        long future = System.currentTimeMillis() + 60_000;
        SolririaBase<?> action = gson.fromJson("{\"codeid\":7,\"active\":true,\"expires\":" + future + "}",
                SolririaBase.getModelForType(SolririaType.NETWORK));
        assertEquals(SolririaState.ACTIVE, action.getState());
        assertFalse(action.parseState("bogus"));
        assertEquals(SolririaState.ACTIVE, action.getState());
        assertTrue(action.parseState("cleared"));
        assertEquals(SolririaState.CLEARED, action.getState());

        SolririaBase<?> expired = gson.fromJson("{\"codeid\":8,\"active\":true,\"expires\":1000}",
                SolririaBase.getModelForType(SolririaType.FIREWALL));
        assertEquals(SolririaState.EXPIRED, expired.getState());
    }

    @Test
    public void abstractActionIsReadAsTheModelItsTypeNames() {
        SolririaBase<?> saas = gson.fromJson("{\"type\":\"saas\",\"actionid\":\"x\"}", SolririaBase.class);
        assertTrue(saas instanceof SolririaSaas);
        SolririaBase<?> untyped = gson.fromJson("{\"codeid\":3}", SolririaBase.class);
        assertTrue(untyped instanceof SolririaNetwork);
    }

    @Test
    public void saasInhibitorFieldsAreTypedByTheirDeclaredType() {
        SaasInhibitor inhibitor = gson.fromJson("{\"code\":\"disable\",\"required\":[\"duration\"],\"fields\":{"
                + "\"duration\":{\"type\":\"integer\",\"default\":600,\"min\":60},\"reason\":{\"type\":\"string\"}}}",
                SaasInhibitor.class);
        RespondInhibitor.RespondInhibitorFields fields = inhibitor.getFields();
        assertTrue(fields.getFieldDefinitions().get("duration") instanceof SaasInhibitor.SaasInhibitorFields.IntegerSaasInhibitorField);
        assertEquals(Long.valueOf(600), ((SaasInhibitor.SaasInhibitorFields.IntegerSaasInhibitorField)
                fields.getFieldDefinitions().get("duration")).getDefaultValue());
        assertTrue(fields.getFieldDefinitions().get("reason") instanceof SaasInhibitor.SaasInhibitorFields.StringSaasInhibitorField);
        assertArrayEquals(new String[]{"reason"}, fields.getOptionalFields());
    }
}
