package com.zallenia.zallenia.models.json.incident.bullet;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One labelled value of an incident detail or summary: {"key": ..., "valueType": ..., "value": ...}.
 * Timestamps are epoch milliseconds; lists are joined with ", "; ranges read "start - end".
 */
public class Bullet {
    @SerializedName("key")
    public String key;

    @SerializedName("valueType")
    public String valueType;

    @SerializedName("value")
    public JsonElement value;

    public Bullet() {
    }

    public Bullet(Bullet rawBullet) {
        this.key = rawBullet.key;
        this.valueType = rawBullet.valueType;
        this.value = rawBullet.value;
    }

    /** The elements of the raw bullet's array value read as typeToken's type; empty when it isn't an array. */
    protected <T> List<T> convertJsonArray(Gson gson, Bullet rawBullet, TypeToken<T> typeToken) {
        List<T> list = new ArrayList<>();
        if (rawBullet.value == null || !rawBullet.value.isJsonArray()) {
            return list;
        }
        for (JsonElement element : rawBullet.value.getAsJsonArray()) {
            list.add(gson.fromJson(element, typeToken.getType()));
        }
        return list;
    }

    /** The value as text; with format and a context, timestamps use the context's date format. */
    public String bulletValue(Context context, boolean format) {
        return valueText(valueType, value, format ? context : null);
    }

    /** The text of a summary object ({"valueType": ..., "value": ...}); empty when there is none. */
    public static String toString(JsonObject summary) {
        if (summary == null || !summary.has("value")) {
            return "";
        }
        String type = summary.has("valueType") && !summary.get("valueType").isJsonNull()
                ? summary.get("valueType").getAsString() : "string";
        return valueText(type, summary.get("value"), null);
    }

    private static String valueText(String type, JsonElement value, Context context) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            List<String> parts = new ArrayList<>();
            if ("range".equals(type) && array.size() == 2) {
                return valueText(null, array.get(0), context) + " - " + valueText(null, array.get(1), context);
            }
            for (JsonElement element : array) {
                parts.add(valueText(null, element, context));
            }
            return String.join(", ", parts);
        }
        if (value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            if (object.has("start") && object.has("end")) {
                String innerType = "timestamp".equals(type) || "timerange".equals(type) ? "timestamp" : null;
                return valueText(innerType, object.get("start"), context) + " - " + valueText(innerType, object.get("end"), context);
            }
            if (object.has("value")) {
                return valueText(object.has("valueType") ? object.get("valueType").getAsString() : type, object.get("value"), context);
            }
            return object.toString();
        }
        if ("timestamp".equals(type) && value.getAsJsonPrimitive().isNumber()) {
            Date date = new Date(value.getAsLong());
            DateFormat dateFormat = context != null
                    ? android.text.format.DateFormat.getMediumDateFormat(context)
                    : DateFormat.getDateTimeInstance();
            return context != null
                    ? dateFormat.format(date) + " " + android.text.format.DateFormat.getTimeFormat(context).format(date)
                    : dateFormat.format(date);
        }
        return value.getAsString();
    }
}
