package app.zalvonor;

import com.zallenia.zallenia.utilities.Action;

import java.util.List;

/**
 * Runs once the controller has applied a new list. It hides the spinner, then restores the scroll
 * position and starts the enter transition.
 */
class IncidentsRenderCallback implements Action<Void>
{
    final ZalvoNorFragment fragment;
    final List incidents;

    IncidentsRenderCallback(ZalvoNorFragment hostFragment, List incidentList) {
        fragment = hostFragment;
        incidents = incidentList;
    }

    private void restoreScrollPosition() {
        if (!fragment.isActive() || fragment.binding == null) {
            return;
        }
        if (fragment.scrollState != null && fragment.binding.incidentsList.getLayoutManager() != null) {
            fragment.binding.incidentsList.getLayoutManager().onRestoreInstanceState(fragment.scrollState);
            // Cleared so the saved position is applied only once.
            fragment.scrollState = null;
        }

        // Fast forward as the list is ready to go
        fragment.startPostponedEnterTransition();
    }

    /**
     * The 20 ms post lets the list lay out before the position is restored. The callback bails out
     * if the view has gone.
     */
    @Override
    public void apply(Void value) {
        if (!fragment.isActive()) {
            return;
        }
        // When the incident list is not empty or user is searching for something, hide the loading indicator.
        if (incidents.size() > 0 || (fragment.searchQuery != null && fragment.searchQuery.length() > 0)) {
            fragment.hideLoadingIndicator();
        }

        // Restore the scroll position once the list has been laid out
        fragment.binding.incidentsList.postDelayed(() -> restoreScrollPosition(), 20);
    }

}
