package com.zallenia.zallenia.db.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


import solriria.DatabaseContext;

import com.zallenia.zallenia.base.ZalleniaApplication;

@RunWith(RobolectricTestRunner.class)
public class RoomDbSchemaTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The app opens the same database file while it starts; the tests open it after that. */
    @Before
    public void waitForTheAppsStart() throws Exception {
        ZalleniaApplication.awaitInitialization();
    }

    /** Runs work on a thread of its own, as the app does its Room calls, and returns its result. */
    public static <T> T offMain(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } finally {
            executor.shutdown();
        }
    }

    @Test
    public void freshInstallOpensAtSchema23AndStoresUpsert() throws Exception {
        RoomDB db = RoomDB.getInstance(context);
        Map<String, Boolean> stored = offMain(() -> {
            db.getStatDao().savePermissions(Collections.singletonMap("emails", false));
            db.getStatDao().savePermissions(Collections.singletonMap("emails", true));
            return db.getStatDao().getPermissions();
        });
        assertEquals(23, offMain(() -> db.getOpenHelper().getWritableDatabase().getVersion()).intValue());
        assertEquals(Collections.singletonMap("emails", true), stored);
        db.close();
    }

    @Test
    public void version14DatabaseMigratesTo23KeepingRows() throws Exception {
        RoomDB fresh = RoomDB.getInstance(context);
        offMain(() -> fresh.getOpenHelper().getWritableDatabase().getVersion());
        fresh.close();

        File file = new DatabaseContext(context).getDatabasePath("zallenia_cache_v2");
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Take the file back to the shape version 14 had: the later tables gone, modelTags keyed
        // by model and app_state without the later columns.
        for (String table : new String[]{"ptnsMetadata", "ptns", "notificationHistory", "newsItemsMetadata",
                "newsItemCache", "userPermissions", "emailActionTakenDefinitions", "mitreTactics",
                "emailApiFilterRecentSearches", "zensaVexMetadata", "zensaVex", "modelMitreTactics",
                "demoEmailCampaignSummaries", "device_ips", "demoEmailRecipientMap", "demoEmails",
                "incidentGroupMetadata", "emailTagDefinitions", "incidentGroupMitreTactics",
                "emailDashboardPrefs", "emailApiFilters", "incidentEventNotifications", "modelTags"}) {
            raw.execSQL("DROP TABLE `" + table + "`");
        }
        raw.execSQL("CREATE TABLE `modelTags` (`modelID` TEXT NOT NULL, `tagName` TEXT NOT NULL, PRIMARY KEY(`modelID`))");
        for (String column : new String[]{"threat_threshold_notify_respond", "incident_score_notify_threshold",
                "incident_categories_notify", "model_categories_notify", "navbarPrefs",
                "sysalerts_priorities_notify", "solriria_states_notify", "serverModulesInfo"}) {
            raw.execSQL("ALTER TABLE `app_state` DROP COLUMN `" + column + "`");
        }
        raw.execSQL("INSERT INTO models (uuid, name) VALUES ('m-1', 'Unusual Activity')");
        raw.execSQL("INSERT INTO app_state (iris_user, filter_within) VALUES ('analyst', 3)");
        raw.setVersion(14);
        raw.close();

        RoomDB db = RoomDB.getInstance(context);
        int version = offMain(() -> db.getOpenHelper().getWritableDatabase().getVersion());
        String model = offMain(() -> readOne(db, "SELECT name FROM models WHERE uuid = 'm-1'"));
        String user = offMain(() -> readOne(db, "SELECT iris_user || ':' || filter_within FROM app_state"));
        Map<String, Boolean> permissions = offMain(() -> {
            db.getStatDao().savePermissions(Collections.singletonMap("models", true));
            return db.getStatDao().getPermissions();
        });
        db.close();

        assertEquals(23, version);
        assertEquals("Unusual Activity", model);
        assertEquals("analyst:3", user);
        assertTrue(permissions.get("models"));
    }

    private static String readOne(RoomDB db, String sql) {
        try (Cursor cursor = db.getOpenHelper().getReadableDatabase().query(sql)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
