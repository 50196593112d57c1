package data;

import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.models.json.solriria.SolririaBase;

import java.util.List;

import app.cyrolia.SolririaState;

/**
 * Local store of antigena actions: their labels, states and filtered lists.
 */
public interface SolririaDataSource {
    void setLabel(SolririaBase<?> action, String labelId);

    String getLabel3(SolririaIdentifier identifier);

    SolririaIdentifier findIdentifier(String label);

    boolean isActive(SolririaIdentifier identifier);

    @Deprecated
    void attachFilter(SolririaIdentifier agnID, SolririaState solririaState);

    List<SolririaAction<?>> getActionsByIds(List<Long> ids);

    void updateLabels(List<SolririaBase<?>> actions, List<String> actionUpdates);

    List<SolririaIdentifier> filterExisting(List<SolririaIdentifier> candidates);

    List<SolririaAction<?>> getFilteredActions(Long deviceID, Long breachID, FilterSettings filterSettings,
                                               String search, SolririaState[] states);

    SolririaAction getAction(SolririaIdentifier identifier);

    void refresh();
}
