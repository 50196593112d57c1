/*
 * Interface for reading and changing solriria actions and their labels. It covers lookups by
 * identifier or numeric id, label updates, activity checks, refresh, and listing filtered by
 * optional start and end values, filter settings, label and states.
 */
package solriria.epoxy;

import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.models.json.solriria.SolririaBase;

import java.util.List;

import app.cyrolia.SolririaState;
import solriria.AntigenaRepositoryImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entry point for solriria actions, labels and filtering. getInstance delegates to
 * AntigenaRepositoryImpl.getInstance(), so callers share whatever instance that returns.
 */
public interface SolririaRepository {
    static SolririaRepository getInstance() {
        return AntigenaRepositoryImpl.getInstance();
    }

    void setLabel(@NotNull SolririaBase<?> model, final String label);

    /**
     * May return null, so callers must handle an identifier with no label.
     */
    @Nullable
    String getLabel(final SolririaIdentifier identifier);

    /**
     * May return null for a given id string.
     */
    @Nullable
    SolririaIdentifier findIdentifier(@NotNull String id);


    boolean isActive(@NotNull SolririaIdentifier id);

    void refresh();

    /**
     * start, end and filterStates may each be null, but filterSettings must not.
     */
    List<SolririaAction<?>> getFilteredActions(@Nullable Long start, @Nullable Long end, @NotNull FilterSettings filterSettings, final String label, @Nullable SolririaState[] filterStates);

    /**
     * May return null, so check the result before use.
     */
    @Nullable
    SolririaAction<?> getAction(@NotNull SolririaIdentifier identifier);

    List<SolririaIdentifier> filterExisting(
            @NotNull List<SolririaIdentifier> identifiers
    );

    void updateLabels(@NotNull List<SolririaBase<?>> modelList, @NotNull List<String> label);


    /**
     * Deprecated, so callers get compiler warnings; it is declared public, which interface members
     * already are.
     */
    @Deprecated
    public void attachFilter(SolririaIdentifier id, SolririaState state);

    List<SolririaAction<?>> getActionsByIds(List<Long> ids);
}
