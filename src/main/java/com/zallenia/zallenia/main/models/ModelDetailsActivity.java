/*
 * Shows one model's header (name, description and top score beside a colored warning icon) and a
 * list of the breaches recorded against it, read from the database through raw SQL. onCreate reads
 * the "uuid" extra, loads the DeviceFilter and fills the header, and onStart builds the breach
 * list. An intent carrying MODEL_UUID and NOTIFY_UID, arriving at onResume or onNewIntent, goes
 * through handleIntent, which reloads both parts and selects the notified breach. refresh re-runs
 * the breach query and hands the new cursor to the adapter and list helper, which share it.
 * listCursor is closed before each re-query, and both cursors are closed in onDestroy.
 */
package com.zallenia.zallenia.main.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.BreachDialog;
import com.zallenia.zallenia.FontUtils;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppComponent;
import com.zallenia.zallenia.main.devices.BreachAdapter;
import com.zallenia.zallenia.ui.DataType;
import com.zallenia.zallenia.ui.Refreshable;

import e0.MenuUtils;
import e0.TipsDialog;

import f.BreachPairs;
import f.BreachUtils;
import f.DatabaseHelper;

import g0.NavUtils;
import g0.OnDeviceClickListener;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import l4.Logger;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import o.DataStore;

import u.AppState;
import u.DeviceFilter;

/**
 * Displays the activity history of a single model.
 */
public class ModelDetailsActivity extends AppCompatActivity implements Refreshable {
    /**
     * Filled by AppComponent.get().inject(this) in onCreate, which runs before onCreate reads it
     * to get the database.
     */
    @Inject
    DatabaseHelper dbHelper;

    @Inject
    DataStore dataStore;

    /**
     * Database handle taken from dbHelper in onCreate; every query in this activity runs on it.
     */
    private SQLiteDatabase db;
    /**
     * Uuid of the model shown: set from the "uuid" extra in onCreate and replaced by the
     * MODEL_UUID extra in handleIntent. When it is null or empty, nothing is loaded.
     */
    private String modelUuid;
    private BreachAdapter breachAdapter;
    /**
     * Breach rows shared by breachAdapter and listHelper; closed before each re-query and in
     * onDestroy.
     */
    private Cursor listCursor;
    /**
     * Single-row result of queryModel that feeds the header.
     */
    private Cursor breachCursor;
    /**
     * Supplies the start date, minimum score, acknowledged and unread switches and breach sort
     * order to queryBreaches.
     */
    private DeviceFilter filter;
    private CursorListHelper listHelper;
    /**
     * True between onNewIntent and the next onPause, so onResume does not handle the intent that
     * onNewIntent already handled and set as getIntent().
     */
    private boolean fromNewIntent;

    @BindView(R.id.model_breach_list) ListView listView;
    @BindView(R.id.model_icon) TextView tvIcon;

    /**
     * Passes the uuid, the filter's minimum score and true to BreachUtils.setModelRead, then
     * re-runs the breach query through refresh so the list shows the new read state.
     */
    private void markModelRead(String uuid) {
        BreachUtils.setModelRead(uuid, filter.getMinScore(), true);
        refresh(DataType.MODELS);
    }

    /**
     * Rebuilds the list from scratch: it closes the old cursor, queries with the filter's sort
     * order, and wires a new adapter and list helper to that same cursor. onStart passes 0 for
     * notifyUid, and handleIntent passes the value from the notification intent.
     */
    private void populateBreachList(String uuid, long notifyUid) {
        try {
            if (listCursor != null) {
                listCursor.close();
            }
            listCursor = queryBreaches(uuid, filter.breachSortOrder);

            breachAdapter =
                    new BreachAdapter(getApplicationContext(), listCursor, Boolean.FALSE, notifyUid,
                            false, new OnDeviceClickListener() {
                                // Inside the listener, this is the listener itself, so
                                // getContext() supplies the activity to open the device link for
                                // the current server and the tapped device id.
                                @Override public void onDeviceClick(long did) {
                                    NavUtils.open(
                                            getContext(),
                                            NavUtils.buildDeviceLink(AppState.getInstance().getServer(), did));
                                }
                            });

            listHelper = new CursorListHelper(this, listCursor, listView) {
                @Override public void onItemClick(Cursor c, View v, int position) {
                }

                // Builds breach pairs for the long-pressed row's device id. It returns false when
                // there are none, so the long press is not consumed and no dialog is shown.
                @Override public boolean onItemLongClick(int position) {
                    Cursor item = (Cursor) listView.getItemAtPosition(position);
                    ArrayList<Pair<String, String>> breaches = BreachPairs.getDeviceBreaches(
                            getApplicationContext(),
                            item.getLong(item.getColumnIndexOrThrow("did")));
                    if (breaches == null) {
                        return false;
                    }
                    BreachDialog dialog = BreachDialog.newInstance(breaches, null, 0.0, 0.0);
                    dialog.show(getSupportFragmentManager(), "device_model_breaches");
                    return true;
                }
            };
            // The adapter gets the helper before it is attached to the list view.
            breachAdapter.setListHelper(listHelper);
            listView.setAdapter(breachAdapter);

        } catch (IllegalArgumentException ex) {
            new StringBuilder().append("Model populateBreachList: ").append(ex.getLocalizedMessage());
        }
    }

    /**
     * Fills the header from queryModel's first row. The icon and score styling is applied before
     * the row is read, so with no row the header still shows the warning icon in its default color
     * and an empty score.
     */
    private void populateModelDetails(String uuid) {

        breachCursor = queryModel(db, uuid);

        TextView tvName = findViewById(R.id.model_name);
        TextView tvDescription = findViewById(R.id.model_description);
        TextView tvScore = findViewById(R.id.threat_score);

        Typeface iconTypeface = FontUtils.getTypeface(getApplicationContext(), "fonts/fontawesome_solid.otf");
        tvIcon.setTypeface(iconTypeface);
        tvIcon.setTextSize(24f);
        tvIcon.setText(R.string.fa_icon_exclamationTriangle);

        tvScore.setText("");
        tvScore.setTextSize(14.0f);
        tvScore.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        if (breachCursor.moveToFirst()) {
            try {
                tvName.setText(breachCursor.getString(
                        breachCursor.getColumnIndexOrThrow("name")).toUpperCase());

                // The regex "\\\\n" matches a literal backslash followed by n in the stored text,
                // not a real newline. For example, the stored text line1\nline2 is shown as "line1
                // line2".
                String description = breachCursor.getString(
                        breachCursor.getColumnIndexOrThrow("description"))
                        .replaceAll("\\\\n", " ");

                // An empty description after that replacement shows "No description".
                tvDescription.setText(description.length() > 0
                        ? description
                        : "No description");

                // One score sets the color of both the icon and the score text, and the formatted
                // score.
                float score = breachCursor.getFloat(breachCursor.getColumnIndexOrThrow("score"));
                int statusColor = MenuUtils.getScoreColor(score);
                tvIcon.setTextColor(statusColor);
                tvScore.setText(TipsDialog.formatScore(score));
                tvScore.setTextColor(statusColor);
            } catch (IllegalArgumentException ex) {
                ex.getLocalizedMessage();
            }
        }
    }

    /**
     * Joins the model row to the highest score and latest timestamp over all its breaches, with no
     * date, score or read filter. Because this is an inner join, a model with no breaches returns
     * no row.
     */
    private Cursor queryModel(SQLiteDatabase db, String uuid) {
        return db.rawQuery(
                "select models._id,name,description,uuid,score,timestamp"
                        + " from models" + " join" + " (select model, max(score) as score, max(timestamp) as timestamp from breaches group by model)"
                        + " on uuid == model" + " where uuid == ?",
                new String[]{uuid});
    }

    /**
     * Selects one model's breaches joined with their device's label, hostname and addresses, kept
     * only if the timestamp is at or after the filter's start date and the score is at or above
     * its minimum. When includeAcknowledged is 0, acknowledged rows are dropped; when unreadOnly
     * is 1, read rows are dropped. Order 0 sorts by score then time, and any other value sorts by
     * time then score. The three placeholders take the uuid, the start date in epoch milliseconds
     * and the minimum score, all as strings.
     */
    Cursor queryBreaches(String uuid, int order) {
        final int ack = filter.includeAcknowledged;
        String sql =
                "select _id,did,label,hostname,ip_address,mac_address,type_name,pbid,device,model,score,timestamp,acknowledged,uid,read" + " " + "from breaches join" + " " + "(select did,label,hostname,ip_address,mac_address,type_name from devices)" + " " + "on did == device where model == ? and timestamp >= ? and score >= ?";
        if (ack == 0) {
            sql += " and acknowledged == 0";
        }
        if (filter.unreadOnly == 1) {
            sql += " and read == 0";
        }
        sql += " order by ";
        if (order == 0) {
            sql += "score desc, " + "timestamp desc";
        } else {
            sql += "timestamp desc, " + "score desc";
        }
        final Date filterDate = filter.getStartDate();

        return db.rawQuery(
                sql,
                new String[]{
                        uuid,
                        String.valueOf(filterDate.getTime()),
                        String.valueOf(filter.getMinScore())
                });
    }

    /**
     * A filter is created here only if none exists and props names MODELS or DEVICES; an existing
     * filter is kept as it is. filter, breachAdapter and listHelper must already exist, which
     * onCreate and onStart ensure, before a non-empty uuid leads to a re-query.
     */
    @Override public void refresh(DataType... props) {

        if (DataType.containsAny(
                new DataType[]{DataType.MODELS, DataType.DEVICES}, props)
                && filter == null) {
            filter = new DeviceFilter().load();
        }
        if (modelUuid != null && modelUuid.length() > 0) {
            if (listCursor != null) {
                listCursor.close();
            }
            listCursor = queryBreaches(modelUuid, filter.breachSortOrder);
            breachAdapter.swapCursor(listCursor).close();
            listHelper.setCursor(listCursor);
            breachAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Request code 0 re-runs the breach query; other codes go to the superclass.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            refresh(DataType.MODELS);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showTips();
    }

    /**
     * Returns the shown model's uuid under MODEL_UUID with RESULT_OK before closing.
     */
    @Override public void onBackPressed() {
        Intent resultData = new Intent();
        resultData.putExtra("MODEL_UUID", modelUuid);
        setResult(RESULT_OK, resultData);
        super.onBackPressed();
    }

    /**
     * setContentView must come before ButterKnife.bind so the bound views exist, and injection
     * must come before dbHelper is used. The transition name matches the one the models list sets
     * on its row icon, which links the shared-element animation.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_details);
        AppComponent.get().inject(this);
        ButterKnife.bind(this);

        tvIcon.setTransitionName("icon_transition");

        modelUuid = getIntent().getStringExtra("uuid");

        filter = new DeviceFilter().load();
        db = dbHelper.getDatabase();
        if (modelUuid != null && modelUuid.length() > 0) {
            populateModelDetails(modelUuid);
        } else {
            Logger.log("Failed to populate model details");
        }
        // Starting false lets the first onResume run handleIntent on the launch intent.
        fromNewIntent = false;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.model_details, menu);
        MenuUtils.setItemIcon(menu, R.id.action_details_read,
                FontUtils.createIconDrawable(this, "fonts/fontawesome_solid.otf", 28.0f,
                        R.string.fa_read, android.R.color.white));
        return true;
    }

    @Override public void onDestroy() {
        if (listCursor != null) {
            listCursor.close();
        }
        if (listHelper != null) {
            listHelper.release();
        }
        if (breachCursor != null) {
            breachCursor.close();
        }
        super.onDestroy();
    }

    /**
     * setIntent makes later getIntent() calls return this intent. The flag stops the onResume that
     * follows from handling it a second time.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        fromNewIntent = true;
        handleIntent(intent);
    }

    /**
     * Home goes through onBackPressed so the MODEL_UUID result is set. The read action breaks out
     * to the superclass call instead of returning true.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_details_read:
                markModelRead(modelUuid);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPause() {
        super.onPause();
        // Later resumes handle the latest intent again.
        fromNewIntent = false;
    }

    @Override public void onQueryTextChange(String searchText) {

    }

    /**
     * Handles the current intent unless onNewIntent has just handled it. A launch that carries
     * only "uuid" returns early in handleIntent.
     */
    @Override public void onResume() {
        super.onResume();
        if (fromNewIntent == false) {
            handleIntent(getIntent());
            fromNewIntent = false;
        }
    }

    /**
     * Rebuilds the list each time the activity starts, with notifyUid 0.
     */
    @Override protected void onStart() {
        super.onStart();
        if (modelUuid != null && modelUuid.length() > 0) {
            populateBreachList(modelUuid, 0L);
        }
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * Called from onAttachedToWindow; shows the tips drawable over top_layout under the key
     * "model_details_tips".
     */
    public void showTips() {
        TipsDialog.show(findViewById(R.id.top_layout), "model_details_tips",
                R.drawable.model_details_tips_alt, false);
    }

    /**
     * Gives anonymous listeners a way to reach the activity as a Context.
     */
    public Context getContext() {
        return this;
    }

    /**
     * Acts only on intents that carry both NOTIFY_UID and MODEL_UUID and were not launched from
     * history, so a notification relaunched from recents is not processed again. It reloads the
     * header and list for that model, then walks listCursor forward and selects the first row
     * whose uid equals notifyUid. For example, if uid 42 is the third row, position 2 is selected;
     * if no row matches, the selection is left unchanged.
     */
    void handleIntent(Intent intent) {
        long notifyUid;
        String newModelUuid;
        if (intent == null || intent.getExtras() == null
                || !intent.getExtras().containsKey("NOTIFY_UID")
                || !intent.getExtras().containsKey("MODEL_UUID")
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        notifyUid = intent.getLongExtra("NOTIFY_UID", 0L);
        newModelUuid = intent.getStringExtra("MODEL_UUID");
        modelUuid = newModelUuid;
        if (modelUuid != null && modelUuid.length() > 0) {
            populateModelDetails(modelUuid);
            populateBreachList(modelUuid, notifyUid);

            // Scroll to the breach the notification refers to
            if (listCursor != null && notifyUid > 0L) {
                while (listCursor.moveToNext()) {
                    if (notifyUid == listCursor.getLong(
                            listCursor.getColumnIndexOrThrow("uid"))) {
                        ListView listView =
                                findViewById(R.id.model_breach_list);
                        listView.setSelection(listCursor.getPosition());
                        break;
                    }
                }
            }
        }
    }
}
