package solriria;

import android.content.ContentValues;
import android.util.Pair;

import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.antigenas.actions.LabeledAction;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.SolririaSortSetting;
import com.zallenia.zallenia.filtering.FilterSetting.SolririaTypeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ModelDirectoryBlacklistFilter;
import com.zallenia.zallenia.filtering.FilterSetting.ModelTagsWhitelistFilter;
import com.zallenia.zallenia.filtering.FilterSetting.ThreatMinimumThresholdFilter;
import com.zallenia.zallenia.filtering.FilterSetting.TimeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.models.SolririaType;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.solriria.SolririaBase;
import com.zallenia.zallenia.models.json.solriria.SolririaFirewall;
import com.zallenia.zallenia.models.json.solriria.SolririaNetwork;
import com.zallenia.zallenia.models.json.solriria.SolririaSaas;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.gson.Gson;

import app.state.GlobalAppState;
import executors.BackgroundExecutor;
import app.logging.Logger;
import app.cyrolia.SolririaState;
import ui.FilterCategory;
import util.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AntigenaRepositoryImpl implements solriria.epoxy.SolririaRepository {

    private void insertNetwork(SolririaNetwork agn, String labelId) {
        SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        putBaseValues(values, agn, labelId);
        values.put("actionid_numeric", agn.getActionID());

        // With CONFLICT_REPLACE, a row that breaks a unique constraint replaces the existing row,
        // including its state and uid.
        database.insertWithOnConflict("networkAntigenas", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void insertSaas(SolririaSaas agn, String labelId) {
        SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        putBaseValues(values, agn, labelId);
        values.put("actionid_str", agn.getActionID());
        values.put("dt_user", agn.getDTUser());
        values.put("service", agn.getService());

        database.insertWithOnConflict("saasAntigenas", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void putBaseValues(ContentValues values, SolririaBase base, String labelId) {
        Gson gson = AppServices.getGson();
        values.put("json", gson.toJson(base));
        values.put("message", base.getMessage());
        values.put("device", base.getDeviceID());
        values.put("pbid", base.getRelatedBreachID());
        values.put("score", base.getThreatScore());
        values.put("start", base.getStartTime());
        // Only labelled actions write label. Otherwise the column is left out of the insert.
        if (base instanceof LabeledAction) {
            values.put("label", ((LabeledAction) base).getLabel());
        }
        values.put("duration", base.getDuration());
        values.put("uid", labelId);
        values.put("model_name", base.getRelatedModelName());
        values.put("model_uuid", base.getRelatedModelID());
        values.put("state", base.getState().code);
        // Stored so the directory blacklist in searchCursor can filter without parsing model
        // names.
        values.put("top_directory", ModelFilters.extractFilterName(base.getRelatedModelName()));
    }

    /**
     * Builds the filtered action query. Returns null when there is no database or when building or
     * running the query throws.
     */
    @org.jetbrains.annotations.Nullable
    private Cursor searchCursor(@org.jetbrains.annotations.Nullable Long deviceID, @Nullable Long breachId, @NotNull FilterSettings filterSettings, String search, @Nullable SolririaState[] states) {
        try {
            SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();

            // The left joins keep actions whose model or device row is missing, with nulls in the
            // joined columns. A model with compliance > 0 reports the COMPLIANCE category instead
            // of its own.
            String query = "select actionid_numeric, actionid_str, action_type, pbid, json, " +
                    "deviceLabel, hostname, ip_address, mac_address, categoryLabel, " +
                    "(start + duration) as expiry from " +
                    "allAntigenas left join " + "(select uuid"
                    + ", IIF(" + "compliance>0, '" + BreachModel.ModelCategory.COMPLIANCE.getInternalString() + "', " +
                    "category) as categoryLabel" + " from models)" + " on model_uuid=uuid"
                    + " left join " + "(select did, label as deviceLabel, hostname, ip_address, mac_address from devices)" +
                    " on did == device";
            boolean hasDeviceID = deviceID != null;
            boolean hasBreachId = breachId != null;
            // A null or empty search adds no text filter.
            boolean hasSearchTerm = search != null && search.length() > 0;

            String preparationString = " where ";

            // Values are bound in the order they are appended. Every clause below must add its
            // values in the same order as its ? placeholders, or later filters receive the wrong
            // values.
            List<Object> parameters = new ArrayList<>();

            if (hasDeviceID) {
                query += preparationString + "did == ? ";
                parameters.add(String.valueOf(deviceID));
                preparationString = " and ";
            }
            if (hasSearchTerm) {
                query += preparationString + " ( " +
                        "model_name LIKE ? or " +
                        "deviceLabel LIKE ? or " +
                        "hostname LIKE ? or " +
                        "ip_address LIKE ? or " +
                        "mac_address LIKE ? or " +
                        "message LIKE ? or " +
                        "actionid_numeric LIKE ? or " +
                        "actionid_str LIKE ? or " +
                        "device in (" +
                        "select did from device_tags " +
                        "join (select tag_id as tid, name from tags where name like ?) on device_tags.tag_id == tid) " +
                        ")";
                String queryString = "%" + search + "%";
                // Nine copies, one for each LIKE placeholder: eight columns plus the tag-name
                // subquery. "abc" is bound as "%abc%", which matches anywhere in the value.
                parameters.add(queryString);
                parameters.add(queryString);
                parameters.add(queryString);
                parameters.add(queryString);
                parameters.add(queryString);
                parameters.add(queryString);
                parameters.add(queryString);
                parameters.add(queryString);
                parameters.add(queryString);
                preparationString = " and ";
            }

            // If the setting is absent, every type value is used, so actions of all types are
            // returned.
            List<SolririaTypeFilterSetting.Value> typeValues = filterSettings.getSettingValueOrDefault(SolririaTypeFilterSetting.class, Arrays.asList(SolririaTypeFilterSetting.Value.values()));
            List<SolririaType> typeList = new ArrayList<>();
            typeValues.forEach(value -> addTypes(typeList, value));
            // action_type is stored as the SolririaType ordinal, and readActions indexes values()
            // with it. Reordering that enum changes the meaning of rows already stored.
            List<Integer> typeCodes = typeList.stream().map(Enum::ordinal).collect(Collectors.toList());


            query += preparationString;
            query += "action_type in " + AlertUtils.buildInClause(typeCodes).first;
            // The Integer codes themselves are bound, so the placeholder count of the IN clause
            // must equal typeCodes.size().
            parameters.addAll(typeCodes);
            preparationString = " and ";

            if (hasBreachId) {
                query += preparationString + "pbid == ? ";
                parameters.add(String.valueOf(breachId));
            }

            List<BreachModel.ModelCategory> modelTypes = filterSettings.getSettingValueOrDefault(FilterSetting.ModelCategoryFilterSetting.class, null);
            if (modelTypes != null) {
                // A null value means no category filter at all. An empty list still filters,
                // keeping only rows whose category is empty or missing.
                query += preparationString + "(categoryLabel in ";
                List<String> modelTypeProcessed = new ArrayList<>();
                for (BreachModel.ModelCategory category : modelTypes) {
                    modelTypeProcessed.add(category.getInternalString());
                }
                // also match an empty category
                modelTypeProcessed.add("");
                Pair<String, String[]> modelTypeIn = AlertUtils.buildInClause(modelTypeProcessed);
                parameters.addAll(Arrays.asList(modelTypeIn.second));
                // categoryLabel is null when the left join found no model row, so such actions
                // always pass the category filter. For example, [COMPLIANCE] produces "in (?, ?)"
                // bound to that category's internal string and "".
                query += modelTypeIn.first + " or categoryLabel is null)";
                preparationString = " and ";
            }


            List<String> topLevelDirectories = filterSettings.getSettingValueOrDefault(ModelDirectoryBlacklistFilter.class, new ArrayList<>());
            // The closing bracket for this condition comes from preparationString. This works only
            // because the expiry clause further down always appends preparationString. Any clause
            // added after this one must start with preparationString exactly once.
            if (!topLevelDirectories.isEmpty()) {
                query += preparationString + "(" + "top_directory not in ";
                Pair<String, String[]> blackList = AlertUtils.buildInClause(topLevelDirectories);
                parameters.addAll(Arrays.asList(blackList.second));
                query += blackList.first;
                // the next clause closes the blacklist condition
                preparationString = " or top_directory is null) and ";
            }

            ModelTagsWhitelistFilter.TagsWhitelistValue whiteList = filterSettings.getSettingValueOrDefault(ModelTagsWhitelistFilter.class, new ModelTagsWhitelistFilter.TagsWhitelistValue(false, new ArrayList<>()));

            // The untagged option also admits actions with no model row (uuid null), as well as
            // models absent from modelTags.
            if (whiteList.getWhitelistedTags().size() > 0 || whiteList.isUntaggedWhitelisted()) {
                StringBuilder builder = new StringBuilder();

                builder.append(preparationString);

                builder.append("(");
                builder.append("uuid");
                builder.append(" in (select modelID FROM modelTags WHERE tagName in ");
                Pair<String, String[]> clause = AlertUtils.buildInClause(whiteList.getWhitelistedTags());
                parameters.addAll(Arrays.asList(clause.second));

                builder.append(clause.first);
                builder.append(")");

                if (whiteList.isUntaggedWhitelisted()) {
                    builder.append(" or ");
                    builder.append("uuid");
                    builder.append(" not in (select modelID FROM modelTags)");

                    builder.append(" or ");

                    builder.append("uuid");
                    builder.append(" is null");
                }

                builder.append(")");
                query += builder.toString();

                preparationString = " and ";
            }

            // A null array means no state filter. Null entries are skipped, and each code is bound
            // as text.
            if (states != null) {
                query += preparationString + "state in ";
                List<String> retrieve = new ArrayList<>();
                for (SolririaState status : states) {
                    if (status == null) continue;
                    retrieve.add(status.code + "");
                }
                Pair<String, String[]> stateIn = AlertUtils.buildInClause(retrieve);
                parameters.addAll(Arrays.asList(stateIn.second));
                query += stateIn.first;
                preparationString = " and ";
            }
            Date stateTimeFilterDate;
            if (!filterSettings.hasSetting(TimeFilterSetting.class)) {
                stateTimeFilterDate = new Date(0);
            } else {
                stateTimeFilterDate = filterSettings.getSettingOrThrow(TimeFilterSetting.class).notBeforeFilterTime();
            }
            float minimumThreat = filterSettings.getSettingValueOrDefault(ThreatMinimumThresholdFilter.class, 0f);

            // expiry is the start + duration alias from the select. An action that ended before
            // the time window begins is dropped. With no time setting the bound is 0, which keeps
            // every row whose expiry is not negative.
            query += preparationString + "expiry >= ? and score >= ?";
            parameters.add(stateTimeFilterDate.getTime());
            parameters.add(minimumThreat);

            long expiredCutOffTime = GlobalAppState.getInstance().copyState().getExpiredCutOffTime();
            // Expired rows are kept only if they were marked expired at or after the cutoff.
            // expireRows overwrites start with the moment of expiry, so here start means "expired
            // at", not "began at". The cutoff is a long written straight into the SQL, so it adds
            // no entry to parameters.
            query += " and (" + "state" + " != " + SolririaState.EXPIRED.code + " or (" + "state" + " == "
                    + SolririaState.EXPIRED.code + " and " + "start" + " >= " + expiredCutOffTime + "))";

            // Rows are first grouped by state code. The chosen sort applies only within each
            // state, and it defaults to oldest expiry first.
            query += " order by state asc, ";
            SolririaSortSetting.Value sortOrder = filterSettings
                    .getSettingValueOrDefault(SolririaSortSetting.class,
                            SolririaSortSetting.Value.OLDEST_EXPIRY_TIME_FIRST);

            switch (sortOrder) {
                case HIGHEST_THREAT:
                    query += "score" + " desc";
                    break;
                case NEWEST_START_TIME_FIRST:
                    query += "start" + " desc";
                    break;
                case NEWEST_EXPIRY_TIME_FIRST:
                    query += "expiry" + " desc";
                    break;
                case OLDEST_START_TIME_FIRST:
                    query += "start" + " asc";
                    break;
                case OLDEST_EXPIRY_TIME_FIRST:
                    query += "expiry" + " asc";
                    break;
            }

            if (database == null) {
                Logger.verbose("Failed to initialise database");
                return null;
            }

            // The limit is applied after ordering, so the rows kept are the first 1001 in the
            // chosen order.
            query += " limit 1001";
            return database.rawQuery(query, parameters.toArray());
        } catch (Exception exception) {
            Logger.verbose("Failed to raw AGN search query");
            return null;
        }
    }

    /**
     * A row whose type code is out of range or whose JSON fails to parse is logged and skipped, so
     * one bad row does not lose the rest. A null parse result is dropped as well.
     */
    private List<SolririaAction<?>> readActions(Cursor rawCursor) {

        List<SolririaAction<?>> solririaActions = new ArrayList<>();

        Gson gson = AppServices.getGson();
        int actionTypeIndex = rawCursor.getColumnIndexOrThrow("action_type");
        int rawJSONIndex = rawCursor.getColumnIndexOrThrow("json");

        while (rawCursor.moveToNext()) {
            int type = rawCursor.getInt(actionTypeIndex);
            String json = rawCursor.getString(rawJSONIndex);
            try {
                SolririaType solririaType = SolririaType.values()[type];
                SolririaAction<?> act = gson.fromJson(json, SolririaBase.getModelForType(solririaType));

                if (act != null) {
                    solririaActions.add(act);
                }
            } catch (Exception e) {
                Logger.wtf(e);
            }
        }
        return solririaActions;
    }

    /**
     * volatile makes the double-checked lock below publish a fully built instance to other
     * threads.
     */
    private static volatile AntigenaRepositoryImpl instance;

    public static AntigenaRepositoryImpl getInstance() {
        if (instance == null) {
            synchronized (AntigenaRepositoryImpl.class) {
                if (instance == null) {
                    instance = new AntigenaRepositoryImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Only the three listed types have a table. Any other type throws.
     */
    @NotNull
    private String tableFor(@NotNull SolririaType type) {
        switch (type) {
            case NETWORK:
                return "networkAntigenas";
            case FIREWALL:
                return "firewallAntigenas";
            case SAAS:
                return "saasAntigenas";
        }
        throw new IllegalArgumentException();
    }

    /**
     * Listeners are told only when the sweep actually marked a row expired.
     */
    private void notifyExpired() {
        if (hasExpiredRows()) AppServices.getUserSession().filterBy(FilterCategory.ANTIGENAS);
    }

    private static void addTypes(List<SolririaType> typeList, SolririaTypeFilterSetting.Value value) {
        typeList.addAll(Arrays.asList(value.getTypes()));
    }

    /**
     * Sweeps rows that are neither expired nor invalid. Returns true if at least one row was
     * marked expired. The current time is read again for every row.
     */
    private boolean expireRows(String table) {
        final SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
        android.database.Cursor cursor = database.query(table, new String[]{"_id", "start", "duration", "model_name"}, "state != ? and state != ?", new String[]{SolririaState.EXPIRED.code + "", SolririaState.INVALID.code + ""}, null, null, "_id", null);
        // mark every row whose duration has run out as expired
        boolean updated = false;
        while (cursor.moveToNext()) {
            try {
                long rowid = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                long start = cursor.getLong(cursor.getColumnIndexOrThrow("start"));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                long right_now_millis = System.currentTimeMillis();
                // Example: start 1000 and duration 500 give expiry 1500. If the sweep runs at
                // 2000, the row becomes expired with start 2000, so its computed expiry in
                // searchCursor is 2500.
                if (right_now_millis > start + duration) {
                    ContentValues values = new ContentValues();
                    values.put("_id", rowid);
                    values.put("state", SolririaState.EXPIRED.code);
                    // Rewriting start to the expiry moment is what the expired cutoff in
                    // searchCursor and the deletion in deleteExpired both compare against.
                    values.put("start", right_now_millis);
                    database.update(table, values, "_id = ?", new String[]{String.valueOf(rowid)});
                    updated = true;
                }
            } catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
            }
        }
        cursor.close();
        return updated;
    }

    /**
     * Deletes nothing unless new_unix_epoch_millis is already in the past. When it is, expired
     * rows whose start, which is their expiry time, is at or before I_milliseconds are removed.
     * Returns the time read before deleting.
     */
    private long deleteExpired(String table, long new_unix_epoch_millis, long I_milliseconds) {
        long right_now_millis = System.currentTimeMillis();
        if (new_unix_epoch_millis < right_now_millis) {
            // delete expired rows whose start is at or before the cutoff
            final SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
            database.delete(table, "state == ? AND start <= ?", new Object[]{SolririaState.EXPIRED.code, I_milliseconds});
        }
        return right_now_millis;
    }

    private void insertFirewall(SolririaFirewall agn, String labelId) {
        // When firewall actions are hidden, nothing is stored, so setLabel on a firewall action
        // has no effect.
        if (GlobalAppState.getInstance().copyState().isFirewallSolririaHidden()) return;

        SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        putBaseValues(values, agn, labelId);
        values.put("actionid_numeric", agn.getActionID());

        database.insertWithOnConflict("firewallAntigenas", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The action is cast to the class matching its type, so the type and the runtime class must
     * agree.
     */
    @Override
    public void setLabel(@NotNull SolririaBase<?> action, String labelId) {
        switch (action.getType()) {
            case NETWORK:
                insertNetwork((SolririaNetwork) action, labelId);
                break;
            case FIREWALL:
                insertFirewall((SolririaFirewall) action, labelId);
                break;
            case SAAS:
                insertSaas((SolririaSaas) action, labelId);
                break;
            default:
                throw new IllegalArgumentException("Type not recognised " + action.getType());
        }
    }

    /**
     * Returns the uid of the first row with this action id, or null if there is none.
     */
    @Override
    @Nullable
    public String getLabel(SolririaIdentifier identifier) {
        String labelTable = tableFor(identifier.getType());
        String idColumn = identifier.hasNumericActionID() ? "actionid_numeric" : "actionid_str";

        SQLiteDatabase database = AppServices.getAccount().getReadableDatabase();

        try (Cursor cursor = database.query(labelTable,
                new String[]{"uid"},
                idColumn + "==?",
                new String[]{identifier.hasNumericActionID() ? identifier.getNumericActionID() + "" : identifier.getStrActionID()}, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            }
        }

        return null;
    }

    /**
     * The limit of 1 means at most one row is read. A type other than the three listed yields
     * null.
     */
    @Override
    @Nullable
    public SolririaIdentifier findIdentifier(@org.jetbrains.annotations.NotNull String label) {
        SQLiteDatabase database = AppServices.getAccount().getReadableDatabase();
        Cursor cursor = database.query("allAntigenas",
                new String[]{"action_type", "actionid_str", "actionid_numeric"},
                "uid==?", new String[]{label}, null, null, null, "1");
        try (Cursor breachCursor = cursor) {
            while (breachCursor.moveToNext()) {
                SolririaType type = SolririaType.values()[breachCursor.getInt(breachCursor.getColumnIndexOrThrow("action_type"))];
                switch (type) {
                    case NETWORK:
                        long actionID = breachCursor.getLong(breachCursor.getColumnIndexOrThrow("actionid_numeric"));
                        return SolririaIdentifier.forNetwork(actionID);
                    case FIREWALL:
                        actionID = breachCursor.getLong(breachCursor.getColumnIndexOrThrow("actionid_numeric"));
                        return SolririaIdentifier.forFirewall(actionID);
                    case SAAS:
                        String str = breachCursor.getString(breachCursor.getColumnIndexOrThrow("actionid_str"));
                        return SolririaIdentifier.forSaas(str);
                }
            }
        }
        return null;
    }

    /**
     * True when any row with this action id exists, whatever its state.
     */
    @Override
    public boolean isActive(@org.jetbrains.annotations.NotNull SolririaIdentifier identifier) {
        String labelTable = tableFor(identifier.getType());
        String idColumn = identifier.hasNumericActionID() ? "actionid_numeric" : "actionid_str";
        SQLiteDatabase database = AppServices.getAccount().getReadableDatabase();

        try (Cursor cursor = database.query(labelTable,
                new String[]{"uid"},
                idColumn + "==?",
                new String[]{identifier.hasNumericActionID() ? identifier.getNumericActionID() + "" : identifier.getStrActionID()}, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                return true;
            }
        }
        return false;
    }

    @Override
    @Deprecated
    public void attachFilter(SolririaIdentifier agnID, SolririaState solririaState) {
        String labelTable = tableFor(agnID.getType());
        String idColumn = agnID.hasNumericActionID() ? "actionid_numeric" : "actionid_str";
        SQLiteDatabase database = AppServices.getAccount().getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", solririaState.code);
        int updateCount = database.update(labelTable,
                values,
                idColumn + "==?",
                new String[]{agnID.hasNumericActionID() ? agnID.getNumericActionID() + "" : agnID.getStrActionID()});
        if (updateCount == 0) {
            Logger.verbose("Failed to updateModelViews solriria state");
        } else {
            String.valueOf(updateCount);
        }
    }

    /**
     * The ids are matched against pbid, not against the action id columns.
     */
    @Override
    public List<SolririaAction<?>> getActionsByIds(List<Long> ids) {
        SQLiteDatabase database = AppServices.getAccount().getReadableDatabase();

        Pair<String, String[]> inClause = AlertUtils.buildInClause(ids);

        try (Cursor rawCursor = database.query("allAntigenas",
                new String[]{"action_type", "json"},
                "pbid in " + inClause.first, inClause.second, null, null, null)) {
            return readActions(rawCursor);
        }
    }

    /**
     * All labels are written in one transaction. A failing item, including one with no matching
     * entry in actionUpdates, is logged and skipped, and the rest are still committed.
     */
    @Override
    public void updateLabels(@NotNull List<SolririaBase<?>> actions, List<String> actionUpdates) {
        SQLiteDatabase database = AppServices.getAccount().getReadableDatabase();
        database.beginTransactionNonExclusive();
        try {
            for (int i = 0; i < actions.size(); i++) {
                try {
                    setLabel(actions.get(i), actionUpdates.get(i));
                } catch (Exception e) {
                    Logger.wtf(e);
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the candidates with no row in allAntigenas, matching on either id column. Duplicates
     * collapse and the input order is not kept.
     */
    @Override
    public List<SolririaIdentifier> filterExisting(@NotNull List<SolririaIdentifier> candidates) {

        List<String> stringIdentifiers = new ArrayList<>();
        List<Long> intIdentifiers = new ArrayList<>();
        for (SolririaIdentifier candidate : candidates) {
            if (candidate.hasNumericActionID()) {
                intIdentifiers.add(candidate.getNumericActionID());
            } else {
                stringIdentifiers.add(candidate.getStrActionID());
            }
        }

        Pair<String, String[]> stringIds = AlertUtils.buildInClause(stringIdentifiers);
        Pair<String, String[]> intIds = AlertUtils.buildInClause(intIdentifiers);

        SQLiteDatabase database = AppServices.getAccount().getReadableDatabase();
        Set<SolririaIdentifier> candidateSet = new HashSet<>(candidates);
        Cursor cursor = database.query(
                        "allAntigenas",
                        new String[]{"action_type", "actionid_str", "actionid_numeric"},
                        "actionid_str in " + stringIds.first + " or " + "actionid_numeric in " + intIds.first,
                        ArrayUtils.concat(stringIds.second, intIds.second),
                        null,
                        null,
                        null);

        try (Cursor inTable = cursor) {
            while (inTable.moveToNext()) {
                int typeCode = inTable.getInt(inTable.getColumnIndexOrThrow("action_type"));
                SolririaType type = SolririaType.values()[typeCode];
                String str = inTable.isNull(inTable.getColumnIndexOrThrow("actionid_str")) ?
                        null : inTable.getString(inTable.getColumnIndexOrThrow("actionid_str"));
                Long id = inTable.isNull(inTable.getColumnIndexOrThrow("actionid_numeric")) ?
                        null : inTable.getLong(inTable.getColumnIndexOrThrow("actionid_numeric"));

                SolririaIdentifier identifier = new SolririaIdentifier(type, id, str);
                // Removal works only if SolririaIdentifier equality matches an identifier rebuilt
                // from type, numeric id and string id.
                candidateSet.remove(identifier);
            }
        }
        return new ArrayList<>(candidateSet);
    }

    @Override
    @NotNull
    public List<SolririaAction<?>> getFilteredActions(
            final @Nullable Long deviceID,
            @Nullable Long breachID,
            @NotNull FilterSettings filterSettings,
            String search,
            @Nullable SolririaState[] states) {

        try (Cursor rawCursor = searchCursor(deviceID, breachID, filterSettings, search, states)) {
            if (rawCursor == null) {
                return new ArrayList<>();
            }
            return readActions(rawCursor);
        }
    }

    /**
     * Returns null when there is no row or the stored JSON cannot be parsed.
     */
    @Override
    @Nullable
    public SolririaAction getAction(SolririaIdentifier identifier) {
        String labelTable = tableFor(identifier.getType());
        String idColumn = identifier.hasNumericActionID() ? "actionid_numeric" : "actionid_str";
        SQLiteDatabase database = AppServices.getAccount().getReadableDatabase();

        try (Cursor resultsCursor = database.query(
                labelTable,
                new String[]{"json"},
                idColumn + "==?", new String[]{
                        identifier.hasNumericActionID() ?
                                identifier.getNumericActionID() + "" : identifier.getStrActionID()}, null, null, null, "1")) {

            if (resultsCursor.moveToFirst()) {
                String json = resultsCursor.getString(resultsCursor.getColumnIndexOrThrow("json"));
                Gson gson = AppServices.getGson();
                try {
                    SolririaAction action = gson.fromJson(json, SolririaBase.getModelForType(identifier.getType()));
                    if (action != null) {
                        return action;
                    }
                } catch (Exception e) {
                    Logger.wtf(e);
                }
            }
        }
        return null;

    }

    /**
     * Each table is swept in its own statement before the results are combined. Writing these
     * calls inside one || would stop sweeping after the first table that changed.
     */
    public boolean hasExpiredRows() {
        final boolean networkUpdated = expireRows("networkAntigenas");
        final boolean firewallUpdated = expireRows("firewallAntigenas");
        final boolean saasUpdated = expireRows("saasAntigenas");
        return networkUpdated || firewallUpdated || saasUpdated;
    }

    /**
     * The return values of deleteExpired are ignored. The time returned here is read after all
     * three tables are processed.
     */
    public long expireAll(long new_unix_epoch_millis, long I_milliseconds) {
        deleteExpired("networkAntigenas", new_unix_epoch_millis, I_milliseconds);
        deleteExpired("firewallAntigenas", new_unix_epoch_millis, I_milliseconds);
        deleteExpired("saasAntigenas", new_unix_epoch_millis, I_milliseconds);
        return System.currentTimeMillis();
    }

    /**
     * Returns at once. The expiry sweep and any change notification happen on the background
     * executor.
     */
    @Override
    public void refresh() {
        BackgroundExecutor.get().execute(this::notifyExpired);
    }
}
