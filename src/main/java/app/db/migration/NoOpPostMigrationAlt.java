/*
 * Post-migration hook for a Room auto-migration that does no work, leaving the database as the
 * schema migration produced it.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings("unused")
public class NoOpPostMigrationAlt implements AutoMigrationSpec {
    @Override
    public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
    }
}
