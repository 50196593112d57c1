package com.zallenia.zallenia.models.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.zallenia.zallenia.models.SolririaType;
import com.zallenia.zallenia.models.json.solriria.SolririaBase;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * Lets the app's Gson read an action whose declared type is an abstract action model
 * (SolririaBase, SolririaBaseNetwork): the "type" member ("network", "firewall", "saas"; network
 * when absent) picks the model class. Concrete models and every other type are left to Gson.
 */
public final class ActionTypeAdapterFactory implements TypeAdapterFactory {
    public static final TypeAdapterFactory BASE_RESPONSE_JSON_FACTORY = new ActionTypeAdapterFactory();

    private ActionTypeAdapterFactory() {
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class<? super T> raw = typeToken.getRawType();
        if (!SolririaBase.class.isAssignableFrom(raw) || !Modifier.isAbstract(raw.getModifiers())) {
            return null;
        }
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                writeConcrete(gson, out, value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T read(JsonReader in) throws IOException {
                JsonElement json = gson.getAdapter(JsonElement.class).read(in);
                if (json == null || json.isJsonNull()) {
                    return null;
                }
                return (T) gson.fromJson(json, SolririaBase.getModelForType(typeOf(json)));
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <V> void writeConcrete(Gson gson, JsonWriter out, V value) throws IOException {
        ((TypeAdapter<V>) gson.getAdapter(value.getClass())).write(out, value);
    }

    private static SolririaType typeOf(JsonElement json) {
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has("type") && object.get("type").isJsonPrimitive()) {
                try {
                    return SolririaType.valueOf(object.get("type").getAsString().toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ignored) {
                    // an unknown type reads as a network action
                }
            }
        }
        return SolririaType.NETWORK;
    }
}
