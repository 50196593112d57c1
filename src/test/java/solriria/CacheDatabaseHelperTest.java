package solriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.db.room.RoomDB;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


@RunWith(RobolectricTestRunner.class)
public class CacheDatabaseHelperTest {

    @Test
    public void cacheHelperUnderRoomCreatesTablesAndJoinsBreachDetails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app opens the same database file while it starts; open it after that.
        ZalleniaApplication.awaitInitialization();
        RoomDB db = RoomDB.getInstance(context);
        // The app takes the cache helper from Room's open helper (AppModule.provideSupportOpenHelper).
        CacheDatabaseHelper helper = (CacheDatabaseHelper) db.getOpenHelper();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        String row = executor.submit(() -> {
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
        }).get();
        executor.shutdown();
        assertEquals("Anomalous Connection@laptop-7:Critical", row);
        db.close();
    }

    @Test
    public void legacyUpgradeDropsOnlyRepeatedTags() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ZalleniaApplication.awaitInitialization();
        RoomDB db = RoomDB.getInstance(context);
        CacheDatabaseHelper helper = (CacheDatabaseHelper) db.getOpenHelper();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        String tags = executor.submit(() -> {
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
        }).get();
        executor.shutdown();
        assertEquals("Server,Laptop", tags);
        db.close();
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
