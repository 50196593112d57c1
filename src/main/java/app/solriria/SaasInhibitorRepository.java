/*
 * Fetches the mapping from SaaS module name to inhibitor actions as a notification from the
 * manager's message manager, decrypts it, and parses it with Gson into SaasModuleInhibitors.
 * getInhibitors persists the whole mapping to the Room client DAO on a background thread before
 * completing. createInhibitorCache builds an AsyncDataSource keyed by module name that reads and
 * writes per-module inhibitor arrays. Both paths go through fetchInhibitors, so each network read
 * issues one getNotifications call and parses the full mapping, even when only one module is
 * wanted.
 */
package app.solriria;

import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.models.json.solriria.SaasInhibitor;
import com.zallenia.zallenia.models.json.solriria.SaasModuleInhibitors;
import com.zallenia.zallenia.models.response.SabreResponse;
import com.zallenia.zallenia.utilities.ValueSource;

import data.fetch.AsyncDataSource;
import data.fetch.DataSource;
import data.fetch.PendingResult;
import data.fetch.SettableResult;

import app.api.request.ApiCallback;
import errors.MessageError;
import errors.ApiError;

import executors.BackgroundExecutor;
import app.logging.Logger;

import com.zallenia.zallenia.base.AppServices;

import org.jetbrains.annotations.NotNull;

public class SaasInhibitorRepository {

    private ValueSource<RoomDB> roomDb;
    private BreachManager manager;

    public SaasInhibitorRepository(@NotNull BreachManager manager,
                                   ValueSource<RoomDB> roomDb) {
        this.manager = manager;
        this.roomDb = roomDb;
    }

    /**
     * Runs through storeInhibitorsAsync on BackgroundExecutor. The result is completed with the
     * same object only after the DAO write, so getInhibitors callers see the mapping only once it
     * has been cached.
     */
    private void storeInhibitors(SaasModuleInhibitors inhibitors, SettableResult<SaasModuleInhibitors> result) {
        roomDb.getValue().getClientDao().cacheModuleInhibitors(inhibitors);

        new StringBuilder().append("Updated ").append(inhibitors.getSaasModuleNames().size())
                .append(" saas modules with their supported manual inhibitor actions");
        result.setResult(inhibitors);
    }

    public PendingResult<SaasModuleInhibitors> fetchInhibitors() {
        var result = new SettableResult<SaasModuleInhibitors>();

        // Without a message manager, the result fails at once with a MessageError and no request
        // is sent.
        if(manager.getMessageManager() == null) {
            result.setError(new MessageError("No manager"));
            return result;
        }

        manager.getMessageManager()
                .getNotifications(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onSuccess(SabreResponse value) {
                        try {
                            String notificationJson = value.getDecryptedResponse();
                            SaasModuleInhibitors inhibitors = AppServices.getGson()
                                    .fromJson(notificationJson, SaasModuleInhibitors.class);
                            // Gson returns null for a null or empty body. Throwing here sends that
                            // case to the catch below, so it is reported like any other parse
                            // failure.
                            if (inhibitors == null) {

                                Logger.verbose("saas module inhibitors parsed as null!");
                                throw new IllegalStateException();
                            }
                            new StringBuilder().append("Setting saas module inhibitors parsed result (")
                                    .append(inhibitors.getSaasModuleNames().size()).append(" modules)");

                            result.setResult(inhibitors);
                        } catch (Exception e) {
                            Logger.wtf(e);
                            result.setError(new MessageError(e.getMessage(), e));
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        // API errors are passed through unchanged.
                        result.setError(error);
                    }
                });
        return result;
    }

    private void storeInhibitorsAsync(SettableResult<SaasModuleInhibitors> result, SaasModuleInhibitors inhibitors) {
        BackgroundExecutor.get().execute(() -> storeInhibitors(inhibitors, result));
    }

    public DataSource<SaasInhibitor[], String> createInhibitorCache() {
        return new AsyncDataSource<SaasInhibitor[], String>() {
            @Override
            protected DataResult<SaasInhibitor[]> loadFromCache(String key) {
                // A cache read returns the DAO's DataResult for the module name as-is.
                return roomDb.getValue().getClientDao().getInhibitors(key);
            }

            @NotNull
            @Override
            public PendingResult<DataResult<SaasInhibitor[]>> fetchFromNetwork(String s) {
                // Each network fetch pulls the whole mapping and then keeps only the entry for the
                // requested module.
                return fetchInhibitors()
                        .transform((result, inhibitors) -> completeForModule(s, result, inhibitors));
            }

            private static void completeForModule(String module,
                                                  SettableResult<DataResult<SaasInhibitor[]>> result,
                                                  SaasModuleInhibitors inhibitors) {
                var moduleInhibitors = inhibitors.getInhibitorsForEachModule().get(module);
                // A module missing from the map yields an empty array that is still flagged true.
                // For example, a key absent from the map reads as SaasInhibitor[0] rather than as
                // an error.
                if (moduleInhibitors == null) {
                    moduleInhibitors = new SaasInhibitor[0];
                }
                result.setResult(new DataResult<>(moduleInhibitors, true));
            }

            @Override
            protected void writeToCache(String key, @NotNull DataResult<SaasInhibitor[]> value) {
                // Stores the module's array under its name, replacing the per-module entry that
                // loadFromCache returns.
                roomDb.getValue().getClientDao().saveInhibitors(key, value.getValue());
            }
        };
    }

    public PendingResult<SaasModuleInhibitors> getInhibitors() {
        // transform hands storeInhibitorsAsync the downstream result, and storeInhibitors
        // completes it after caching.
        return fetchInhibitors()
                .transform((result, inhibitorsData) -> storeInhibitorsAsync(result, inhibitorsData));
    }
}
