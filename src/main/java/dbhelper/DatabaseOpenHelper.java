package dbhelper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import net.sqlcipher.database.SQLiteDatabase;

import solriria.CacheDatabaseHelper;
import solriria.DatabaseContext;

/**
 * The open helper Room runs on: the cache database helper (SQLCipher, one file shared with the
 * cache stores) with Room's callback joined to its create, upgrade and open steps. The legacy
 * upgrade of files older than 14 runs first, then Room's own migrations.
 */
public class DatabaseOpenHelper extends CacheDatabaseHelper implements SupportSQLiteOpenHelper {

    private final SupportSQLiteOpenHelper.Callback callback;
    // Set while the legacy upgrade runs: its own onCreate call must not create Room's schema.
    private boolean upgrading;

    public DatabaseOpenHelper(Context appContext, @NonNull SupportSQLiteOpenHelper.Configuration configuration) {
        super(appContext, configuration.context instanceof DatabaseContext
                ? (DatabaseContext) configuration.context
                : new DatabaseContext(configuration.context), configuration.name);
        this.callback = configuration.callback;
        initialize();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        if (!upgrading) {
            callback.onCreate(database);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        upgrading = true;
        try {
            super.onUpgrade(database, oldVersion, newVersion);
        } finally {
            upgrading = false;
        }
        callback.onUpgrade(database, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        callback.onDowngrade(database, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase database) {
        callback.onOpen(database);
    }
}
