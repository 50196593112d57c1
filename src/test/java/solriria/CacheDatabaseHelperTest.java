package solriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.db.room.RoomDbSchemaTest;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.function.Function;


@RunWith(RobolectricTestRunner.class)
public class CacheDatabaseHelperTest {

    @Test
    public void cacheHelperUnderRoomCreatesTablesAndJoinsBreachDetails() throws Exception {
        String row = onCacheHelper(helper -> {
            SQLiteDatabase sql = helper.getWritableDatabase();
            sql.insert("models", null, values("uuid", "m-1", "name", "Anomalous Connection", "category", "Critical"));
            sql.insert("devices", null, values("did", 7L, "hostname", "laptop-7", "ip_address", "10.0.0.7"));
            sql.insert("breaches", null, values("pbid", 42L, "model", "m-1", "device", 7L, "score", 0.9, "uid", "e-42"));
            try (Cursor cursor = helper.queryBreachDetails(Collections.singletonList(42L))) {
                assertTrue(cursor.moveToFirst());
                return cursor.getString(cursor.getColumnIndexOrThrow("name")) + "@"
                        + cursor.getString(cursor.getColumnIndexOrThrow("hostname")) + ":"
                        + cursor.getString(cursor.getColumnIndexOrThrow("categoryLabel"));
            }
        });
        assertEquals("Anomalous Connection@laptop-7:Critical", row);
    }

    @Test
    public void legacyUpgradeDropsOnlyRepeatedTags() throws Exception {
        String tags = onCacheHelper(helper -> {
            SQLiteDatabase sql = helper.getWritableDatabase();
            // tag 1 stored twice, as a database from before version 14 could hold it
            sql.execSQL("DROP INDEX `index_tags_tag_id`");
            sql.insert("tags", null, values("tag_id", 1L, "name", "Server"));
            sql.insert("tags", null, values("tag_id", 1L, "name", "Server"));
            sql.insert("tags", null, values("tag_id", 2L, "name", "Laptop"));
            // the step onUpgrade takes before it builds the unique index again
            EventActions.removeDuplicatesOnColumn(sql, "tags", "tag_id", "_id");
            try (Cursor cursor = sql.rawQuery("SELECT group_concat(name) FROM (SELECT name FROM tags ORDER BY tag_id)", new String[0])) {
                assertTrue(cursor.moveToFirst());
                return cursor.getString(0);
            }
        });
        assertEquals("Server,Laptop", tags);
    }

    /**
     * Runs work off the main thread on the cache helper that Room opens, as the app takes it from
     * Room's open helper (AppModule.provideSupportOpenHelper), then closes the database. The app
     * opens the same database file while it starts, so this opens it after that.
     */
    private static String onCacheHelper(Function<CacheDatabaseHelper, String> work) throws Exception {
        ZalleniaApplication.awaitInitialization();
        RoomDB db = RoomDB.getInstance(RuntimeEnvironment.getApplication());
        try {
            return RoomDbSchemaTest.offMain(() -> work.apply((CacheDatabaseHelper) db.getOpenHelper()));
        } finally {
            db.close();
        }
    }

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Long) {
                values.put((String) pairs[i], (Long) value);
            } else if (value instanceof Double) {
                values.put((String) pairs[i], (Double) value);
            } else {
                values.put((String) pairs[i], (String) value);
            }
        }
        return values;
    }
}
