/*
 * Runs after a Room auto-migration and rewrites stored state in three independent steps. It
 * inverts the set of applied filters, turns on every listed notification category in the app_state
 * row, and marks each stored incident as already seen. Each step reads what it needs into a list
 * before it writes.
 */
package app.db.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class FilterStateMigration implements AutoMigrationSpec {
	@Override
	public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {

		//replace applied_filter with the model_filters it did not contain
		List<Long> missingIds = new ArrayList<>();
		// Collects the ids of filters that are not applied. For example, model_filters {1,2,3}
		// with applied_filter {2} yields [1,3], so applied_filter ends as {1,3}.
		try (Cursor q = db.query("SELECT _id FROM model_filters WHERE _id not in (SELECT filter_id FROM applied_filter)")) {
			while (q.moveToNext()) {
				missingIds.add(q.getLong(q.getColumnIndexOrThrow("_id")));
			}
		}
		db.beginTransactionNonExclusive();
		// A null where clause removes every row, so afterwards only the ids collected above
		// remain.
		db.delete("applied_filter", null, new Object[0]);
		for (long id : missingIds) {
			ContentValues v = new ContentValues();
			v.put("filter_id", id);
			db.insert("applied_filter", SQLiteDatabase.CONFLICT_REPLACE, v);
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		//ensure all notifications are enabled by default
		ContentValues notifyFilterCV = new ContentValues();
		notifyFilterCV.put("model_categories_notify", "Critical,Suspicious,Informational,Compliance");
		notifyFilterCV.put("incident_categories_notify", "critical,suspicious,compliance");
		// Only the row with _id 1 is updated; if that row is absent, nothing changes.
		db.update("app_state", SQLiteDatabase.CONFLICT_ROLLBACK, notifyFilterCV, "_id=?", new Object[]{1});

		//record all existing incidents as already seen by the user
		List<String> incidentIds = new ArrayList<>();
		try (Cursor q = db.query(SupportSQLiteQueryBuilder.builder("incidents").columns(new String[]{"incident_id"}).create())) {
			while (q.moveToNext()) {
				incidentIds.add(q.getString(q.getColumnIndexOrThrow("incident_id")));
			}
			db.beginTransactionNonExclusive();
			try {
				long time = System.currentTimeMillis();
				for (String eventID : incidentIds) {
					// Every inserted row gets the same timestamp and user_aware 1.
					String INSERT = "INSERT INTO " + "incidentEventNotifications" + " (eventID,time,user_aware) VALUES (?,?,?);";
					Object[] binding = new Object[]{eventID, time, 1};
					db.execSQL(INSERT, binding);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
}
