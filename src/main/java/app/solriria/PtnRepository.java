/*
 * Provides a CachingDataSource keyed by PTN UUID. It reads a PTNAndMetadata row from the Room
 * usage DAO and, on the network side, fetches PTNs through the user session's message manager,
 * keeps the one whose UUID matches, and joins it with the locally stored read and pinned flags. A
 * cache read counts as found only when both the row and its PTN exist, and a network miss yields a
 * null value with the found flag false. Saving writes back only results flagged as coming from the
 * cache.
 */
package app.solriria;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.models.json.ptns.PTNAndMetadata;
import com.zallenia.zallenia.utilities.ValueSource;

import data.fetch.CachingDataSource;
import data.fetch.DataSource;
import data.fetch.PendingResult;
import data.fetch.SettableResult;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class PtnRepository {

    private ValueSource<RoomDB> roomDb;
    private BreachManager manager;

    public PtnRepository(BreachManager manager,
                         ValueSource<RoomDB> roomDb) {
        this.manager = manager;
        this.roomDb = roomDb;
    }

    private DataSource<PTNAndMetadata, String> cache = new CachingDataSource<PTNAndMetadata, String>() {
        @NotNull
        @Override
        public PendingResult<DataResult<PTNAndMetadata>> fetchFromCache(String s) {
            var result = new SettableResult<DataResult<PTNAndMetadata>>();

            PTNAndMetadata ptnAndMetadata = AppServices.getRoomDb().getUsageDao().getPtnWithMetadata(s);
            // The found flag is true only when the row exists and carries a PTN, so a metadata row
            // whose PTN is null is reported the same way as no row at all.
            result.setResult(new DataResult<>(ptnAndMetadata, ptnAndMetadata != null
                    && ptnAndMetadata.getPtn() != null));
            return result;
        }

        @NotNull
        @Override
        public PendingResult<DataResult<PTNAndMetadata>> fetchFromNetwork(String s) {
            var ptnAPI = AppServices.getUserSession().getMessageManager();

            // The first transform narrows the returned list to the first PTN with an equal UUID,
            // so an empty list or a list with no match becomes an empty Optional. The second
            // transform turns that Optional into the DataResult.
            return ptnAPI.getPtns(null, s)
                    .<Optional<PTN>>transform((result, list) -> result.setResult(list.stream().filter(ptn -> matchesUuid(s, ptn))
                            .findFirst()))
                    .transform((result, ptn) -> completeWithPtn(s, result, ptn));
        }

        private static boolean matchesUuid(String s, PTN ptn) {
            // Uses String.equals on the PTN's UUID, so the match is exact and case-sensitive.
            return ptn.getPtnUUID().equals(s);
        }

        private static void completeWithPtn(
                String originalUuid, SettableResult<DataResult<PTNAndMetadata>> result, Optional<PTN> ptn) {
            if (ptn.isPresent()) {
                // The network supplies only the PTN. Its read and pinned flags come from the
                // locally stored metadata row for the same UUID.
                var ptnMetadata = AppServices.getRoomDb().getUsageDao().getMetadata(originalUuid);
                var target = new PTNAndMetadata(
                        ptn.get(), ptnMetadata.isRead(), ptnMetadata.isPinned());
                result.setResult(new DataResult<>(target, true));
            } else {
                // With no matching PTN, the result still completes successfully, carrying a null
                // value and a false flag instead of an error.
                result.setResult(new DataResult<>(null, false));
            }
        }

        @NotNull
        @Override
        public PendingResult<Void> saveToCache(String s,
                @NotNull DataResult<PTNAndMetadata> value) {
            var toReturn = new SettableResult<Void>();

            // The row is written only when a value is present and isFromCache() is true. In every
            // other case nothing is stored, and the returned result still completes with null.
            if (value.getValue() != null) {
                if (value.isFromCache()) {
                    AppServices.getRoomDb().getUsageDao().saveAll(value.getValue().getPtn());
                }
            }
            toReturn.setResult(null);
            return toReturn;
        }
    };

    public DataSource<PTNAndMetadata, String> getCache() {
        return cache;
    }
}
