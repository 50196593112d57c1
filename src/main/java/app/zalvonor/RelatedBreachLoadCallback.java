/*
 * Finishes the breach load after the network pull. It rereads BreachStore for every requested pbid
 * and resolves resultObs with that list. It also adds a placeholder from Breach.empty for each ID
 * that was not among the breaches found before the pull.
 */
package app.zalvonor;

import solriria.BreachStore;

import app.breach.BreachEventParser;

import callbacks.SuccessCallback;

import com.zallenia.zallenia.breach.Breach;

import data.fetch.ImmediateResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class RelatedBreachLoadCallback implements SuccessCallback<List<BreachEventParser.BreachDetails>> {
    final IncidentViewModel viewModel;
    /**
     * This is the full ID list from the incident event, not only the IDs that were pulled.
     */
    final List pbids;
    final List loadedBreaches;
    final ImmediateResult resultObs;

    @Override
    public void onValue(List<BreachEventParser.BreachDetails> res) {
        List<Breach> toReturn = BreachStore.getBreaches(pbids);

        List<Long> breachesCovered = ((List<Breach>) loadedBreaches).stream().map(RelatedBreachLoadCallback::getBreachId).collect(Collectors.toList());
        List<Long> breachesToLoad = new ArrayList<>(pbids);

        breachesToLoad.removeAll(breachesCovered);

        // With pbids [10, 11, 12] and only 10 found before the pull, placeholders for 11 and 12
        // are appended.
        for (Long toLoad : breachesToLoad) {
            Breach breach = Breach.empty(toLoad);
            toReturn.add(breach);
        }

        resultObs.setResult(toReturn);
    }

    RelatedBreachLoadCallback(IncidentViewModel vm, List pbids, List knownBreaches, ImmediateResult resultObs) {
        this.viewModel = vm;
        this.pbids = pbids;
        this.loadedBreaches = knownBreaches;
        this.resultObs = resultObs;
    }

    private static Long getBreachId(Breach breach) {
        return breach.breachId;
    }
}
