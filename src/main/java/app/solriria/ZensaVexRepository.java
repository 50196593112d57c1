/*
 * Downloads the alert list and stores it in Room, serves single alerts by UUID through a
 * CachingDataSource, and runs filtered local queries. The message manager is taken from
 * AppServices.getUserSession(), not from the BreachManager passed to the constructor. Looking up
 * one alert over the network downloads the whole list and keeps the first alert with a matching
 * UUID. Its read flag is then taken from Room.
 */
package app.solriria;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.filtering.ZensaVexFilterSettings;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.models.json.zensaVex.ZensaVexResponse;
import com.zallenia.zallenia.utilities.ValueSource;

import executors.BackgroundExecutor;
import data.fetch.CachingDataSource;
import data.fetch.DataSource;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class ZensaVexRepository {
    private BreachManager appliance;
    private ValueSource<RoomDB> database;

    public ZensaVexRepository(BreachManager appliance, ValueSource<RoomDB> database) {
        this.appliance = appliance;
        this.database = database;
    }

    /**
     * The result is completed only after the save, so listeners see alerts already stored.
     */
    private void storeAlerts(ZensaVexResponse networkResult, ImmediateResult<List<NocAlert>> result) {
        List<NocAlert> alerts = networkResult.getAlerts();
        database.getValue().getSummaryDao().save(alerts.toArray(new NocAlert[0]));
        result.setResult(alerts);
    }

    private void storeAlertsAsync(ImmediateResult<List<NocAlert>> result, ZensaVexResponse networkResult) {
        // Moves the Room write off the thread that delivers the network response.
        BackgroundExecutor.get().execute(() -> storeAlerts(networkResult, result));
    }

    public PendingResult<List<NocAlert>> getAlerts() {
        return AppServices.getUserSession().getMessageManager().getZensaVex().transform(this::storeAlertsAsync);
    }

    private DataSource<NocAlertAndMetadata, String> alertLoader = new CachingDataSource<NocAlertAndMetadata, String>() {
        @NotNull
        @Override
        public PendingResult<DataResult<NocAlertAndMetadata>> fetchFromCache(String id) {
            ImmediateResult<DataResult<NocAlertAndMetadata>> result = new ImmediateResult<>();
            // The cache read runs on the calling thread, and the returned result is already
            // complete.
            NocAlertAndMetadata alert = AppServices.getRoomDb().getSummaryDao().findByUuid(id);
            // Counts as found only when both the row and its NocAlert are present.
            result.setResult(new DataResult<>(alert, (alert != null) && (alert.getNocAlert() != null)));
            return result;
        }

        @NotNull
        @Override
        public PendingResult<DataResult<NocAlertAndMetadata>> fetchFromNetwork(String id) {
            return AppServices.getUserSession().getMessageManager().getZensaVex()
                    .transform((ImmediateResult<Optional<NocAlert>> fetchAlertsResult, ZensaVexResponse alertsResponse) ->
                            fetchAlertsResult.setResult(
                                    alertsResponse.getAlerts().stream()
                                            .filter(alert -> alert.getUuid().equals(id))
                                            .findFirst()
                            )
                    )
                    .<DataResult<NocAlertAndMetadata>>transform((resolveAlertResult, alert) -> {
                        if (alert.isPresent()) {
                            // The read flag is looked up by UUID in Room and attached to the
                            // network alert.
                            boolean isSeen = AppServices.getRoomDb().getSummaryDao().isRead(id);
                            resolveAlertResult.setResult(new DataResult<>(new NocAlertAndMetadata(alert.get(), isSeen), true));
                        } else {
                            // An unknown UUID gives a null value with the second DataResult
                            // argument false.
                            resolveAlertResult.setResult(new DataResult<>(null, false));
                        }
                    });
        }

        @NotNull
        @Override
        public PendingResult<Void> saveToCache(String key, @NotNull DataResult<NocAlertAndMetadata> value) {
            ImmediateResult<Void> result = new ImmediateResult<>();
            // Only the NocAlert is saved; the read flag is not written here.
            if (value.getValue() != null)
                AppServices.getRoomDb().getSummaryDao().save(value.getValue().getNocAlert());
            result.setResult(null);
            return result;
        }
    };

    public DataSource<NocAlertAndMetadata, String> getAlertLoader() {
        return alertLoader;
    }

    /**
     * Runs the query on the calling thread and returns the list directly.
     */
    public List<NocAlertAndMetadata> getAlertsForFilter(String searchText, ZensaVexFilterSettings filterSettings) {
        return database.getValue().getSummaryDao().findFiltered(searchText, filterSettings);
    }
}
