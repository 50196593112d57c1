package dbhelper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Hands Room a {@link DatabaseOpenHelper} for each configuration it opens.
 */
public class DatabaseOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

    private final Context context;

    public DatabaseOpenHelperFactory(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public SupportSQLiteOpenHelper create(@NonNull SupportSQLiteOpenHelper.Configuration configuration) {
        return new DatabaseOpenHelper(context, configuration);
    }
}
