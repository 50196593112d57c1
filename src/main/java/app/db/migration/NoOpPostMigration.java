package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

// No action is required as part of migration.
@SuppressWarnings("unused")
public class NoOpPostMigration implements AutoMigrationSpec {
	/**
	 * Nothing runs after the automatic schema change.
	 */
	@Override
	public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
	}
}
