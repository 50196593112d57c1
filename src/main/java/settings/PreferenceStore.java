package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    // Init variables
    private SharedPreferences preferences;
    /**
     * A single editor is kept for the lifetime of this store and reused by every save.
     */
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {

        // Get the SharedPreferences
        preferences = context.getSharedPreferences("myApp_preferences", Context.MODE_PRIVATE);

        // Get the editor to be able to write to the SharedPreferences
        editor = preferences.edit();
    }

    public void saveItemIndex(int index) {
        editor.putInt("itemIndex", index);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }
}
