/*
 * A base activity with a database check. When the repository's data store cannot open the
 * database, the check shows an error dialog and closes the Room database held by AppServices. It
 * then deletes the database file and rebuilds Room into the same holder, reusing the previous open
 * helper.
 */
package com.zallenia.zallenia.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ValueHolder;

import java.io.File;

import solriria.DatabaseContext;
import app.solriria.BreachManager;
import dbhelper.DatabaseOpenHelper;
import dbhelper.DatabaseOpenHelperFactory;

public abstract class BaseActivity extends AppCompatActivity {

	//checks if the DB is readable, if not, show an error and hard-reset the DB
	protected boolean checkDatabase(BreachManager breachManager) {
		if (!breachManager.getDataStore().canOpenDatabase()) {
			AlertUtils.showErrorDialogSimple(this, null, getString(R.string.databaseReadError));
			ValueHolder<RoomDB> holder = (ValueHolder<RoomDB>) AppServices.getRoomDbProvider();
			// The helper is captured before the database is closed, so its file path and the
			// helper object stay usable after the old database is shut down.
			DatabaseOpenHelper helper = (DatabaseOpenHelper) holder.value.getOpenHelper();
			holder.value.close();
			File file = helper.getDatabaseFile();
			// The rebuild runs when the file was deleted or never existed. A file that exists but
			// cannot be deleted is logged, and the activity is finished instead.
			if ((file.exists() && file.delete()) || !file.exists()) {

				Context context = breachManager.context;
				// The anonymous factory returns the previous helper instead of creating one, so
				// the new Room database points at the same file path.
				RoomDB newDb = RoomDB.buildDatabase(context, new DatabaseContext(context), new DatabaseOpenHelperFactory(context) {
					@NonNull
					@Override
					public SupportSQLiteOpenHelper create(@NonNull SupportSQLiteOpenHelper.Configuration configuration) {
						return helper;
					}
				});
				holder.value = newDb;
			} else {
				app.logging.Logger.verbose("Failed to delete database during hard reset");
				finish();
			}
			// Both reset branches return false, even after a successful rebuild, so callers treat
			// this pass as a failed check.
			return false;
		} else {
			return true;
		}
	}

}
