/*
 * Supplies the device picker for the launch dialog. Each query goes to the message manager's
 * device autocomplete search, and every returned match becomes a TimelineEntry pairing its device
 * ID with its display name. The picker's title and hint come from string resources, free-text
 * entries are refused, and the chosen entry is stored in the view model held by the owning dialog.
 */
package app.zalvonor;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.DeviceAutocompleteMatch;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.suggest.SuggestDialog;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Bridges SuggestDialog to the shared view model. The selector reads getStage() and a pick is
 * written back through setStage.
 */
class DeviceSelectCallback implements SuggestDialog.SuggestionHandler<TimelineViewModel.TimelineEntry> {
    final LaunchInvestigationDialog dialog;

    DeviceSelectCallback(LaunchInvestigationDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Runs as the transform of the search result. It fills the ImmediateResult with one entry per
     * match, in the order the search returned them; an empty match list yields an empty list.
     */
    private static void submitResults(ImmediateResult<List<TimelineViewModel.TimelineEntry>> result, List<DeviceAutocompleteMatch> suggestions) {
        result.setResult(
                suggestions.stream()
                        .map(DeviceSelectCallback::toDeviceOption)
                        .collect(Collectors.toList()));
    }

    @Override
    public Stringifiable getTitle() {
        return Stringifiable.fromResource(R.string.title_select_device);
    }

    private static TimelineViewModel.TimelineEntry toDeviceOption(DeviceAutocompleteMatch match) {
        return new TimelineViewModel.TimelineEntry(match.getDeviceID(), match.getDisplayName());
    }

    @Override
    public Stringifiable getHintText() {
        return Stringifiable.fromResource(R.string.search_hint_select_device);
    }

    @Override
    public ObservableValue<TimelineViewModel.TimelineEntry> getResults() {
        return this.dialog.viewModel.getStage();
    }

    @Override
    public PendingResult<List<TimelineViewModel.TimelineEntry>> fetchSuggestions(String query) {
        return AppServices.getUserSession().getMessageManager().searchDeviceAutocomplete(query)
                .transform(DeviceSelectCallback::submitResults);
    }

    @Override
    public boolean isCustomAllowed() {
        // Returning false limits the user to entries from the search, so a pick made here carries
        // an ID the search returned rather than typed text.
        return false;
    }

    @Override
    public void onSuggestionSelected(TimelineViewModel.TimelineEntry suggestion) {
        this.dialog.viewModel.setStage(suggestion);
    }
}
