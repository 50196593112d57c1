/*
 * Represents one breach read from a database cursor, or a placeholder that carries only an id, and
 * also serves as the diff callback a list uses to match and compare entries. The cursor
 * constructor fills fields in a fixed order and marks the object valid only after every read
 * succeeds, while empty(id) builds placeholders that are never valid. Identity is the breach id
 * alone, and content equality adds the flags, device, category, time, score, name and summary.
 */
package com.zallenia.zallenia.breach;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.utilities.AlertUtils;

import java.util.Date;

import solriria.BreachModelRepository;
import solriria.DeviceStore;

import net.sqlcipher.Cursor;

import app.logging.Logger;
import app.suggest.DiffCallbacks;

/**
 * Breach read from local storage.
 * Can be a placeholder.
 */
public class Breach implements DiffCallbacks<Breach> {

    public long breachId;
    public String name;
    public String model;
    public String title; // Device name
    @Nullable public BreachModel.ModelCategory category;
    public String summary;
    public float score;
    public Date timestamp;
    public long deviceId;
    public boolean acknowledged;
    public boolean pinned;
    public boolean read;
    private boolean placeholder;
    /**
     * Becomes true only as the last step of the cursor constructor, so it stays false for
     * placeholders and for any row that failed partway.
     */
    private boolean loaded = false;

    @Override
    public boolean areItemsTheSame(@NonNull Breach left, @NonNull Breach right) {
        // Identity is the id alone, so a row whose fields change is still treated as the same list
        // item.
        return left.breachId == right.breachId;
    }

    @Override
    public boolean areContentsTheSame(@NonNull Breach left, @NonNull Breach right) {
        // The model and title fields are not compared, so a change to only those fields is not
        // reported as a content change.
        return areItemsTheSame(left, right)
                && left.acknowledged == right.acknowledged
                && left.pinned == right.pinned
                && left.read == right.read
                && left.deviceId == right.deviceId
                && AlertUtils.objectEquals(left.category, right.category)
                && AlertUtils.objectEquals(left.timestamp, right.timestamp)
                && AlertUtils.objectEquals(left.score, right.score)
                && AlertUtils.objectEquals(left.name, right.name)
                && AlertUtils.objectEquals(left.summary, right.summary);
    }

    /**
     * Builds from the cursor's current row. Any missing required column or read failure is caught
     * and logged. The object then keeps whatever fields were set before the failure, and
     * isValid() returns false. Such an object is never a placeholder.
     */
    public Breach(Cursor cursor) {
        placeholder = false;
        // Starts as true, so a row that fails before the read column is reached keeps reporting
        // true.
        read = true;
        try {
            breachId = cursor.getLong(cursor.getColumnIndexOrThrow("pbid"));
            name = BreachModelRepository.getModelName(cursor);
            model = cursor.getString(cursor.getColumnIndexOrThrow("model"));
            title = DeviceStore.getDeviceDisplayName(cursor);
            category = BreachModel.ModelCategory.getFromCategoryLabel(cursor.getString(cursor.getColumnIndexOrThrow("categoryLabel")));
            summary = BreachModelRepository.getParentName(cursor);
            score = cursor.getFloat(cursor.getColumnIndexOrThrow("score"));
            timestamp = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
            deviceId = cursor.getLong(cursor.getColumnIndexOrThrow("device"));
            acknowledged = cursor.getInt(cursor.getColumnIndexOrThrow("acknowledged")) == 1;
            // pinned and read are optional columns: getColumnIndex returns -1 when a column is
            // absent, which makes the flag false instead of throwing. acknowledged must be exactly
            // 1, while these two accept any positive value.
            pinned = cursor.getColumnIndex("pinned") >= 0
                    && cursor.getInt(cursor.getColumnIndexOrThrow("pinned")) > 0;
            read = cursor.getColumnIndex("read") >= 0
                    && cursor.getInt(cursor.getColumnIndexOrThrow("read")) > 0;
            loaded = true;
        } catch (Exception e) {
            Logger.verbose("Failed to extract model info from cursor");
        }
    }

    /**
     * Placeholder path: every field except the id keeps its Java default (null, 0 or false), and
     * loaded stays false.
     */
    private Breach(long breachId) {
        this.breachId = breachId;
        placeholder = true;
    }

    public static Breach empty(long id) {
        return new Breach(id);
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public boolean isValid() {
        return loaded;
    }
}
