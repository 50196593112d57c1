/*
 * Keeps the working copy of a notification filter screen: one list of (item, selected) pairs for
 * each of model categories, incident categories, priorities, types and tags, plus three sliders
 * and an any-selected flag, all published as observable values. Dialog sources read these lists
 * and toggle entries locally; nothing reaches the shared global app state until a submit or reset
 * method pushes the local values into it with GlobalAppState.update. Each submit then asks the
 * bound data source to update preferences, and in its success callback runs the caller's runnable
 * and writes back the values read from the state before the push, republishing the matching list.
 * Tags work the other way round from the rest: the state stores the excluded tags. initFilters
 * must run first, because it binds the data source that every submit and reset calls.
 */
package settings;

import util.ArrayUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.BreachModel.ModelCategory;
import com.zallenia.zallenia.models.json.incident.IncidentEvent.IncidentCategory;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert.PriorityLevel;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.solriria.BreachManager;

import app.state.AppState;
import app.state.GlobalAppState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import solriria.ModelFilters;

import org.jetbrains.annotations.NotNull;

import app.cyrolia.Categories;
import app.cyrolia.SolririaState;

import executors.BackgroundExecutor;

/**
 * Obtained through a ViewModelProvider keyed on the class name, so one instance serves an owner
 * for as long as the owner keeps its view models, and initFilters rebinds and refills it on each
 * call.
 */
public class FilterViewModel extends ViewModel
{
    /**
     * Each list holds one (item, selected) pair per known item, in the order of the source array.
     * Lists are replaced by new ones rather than edited in place. In tagSelections a false flag
     * marks an excluded tag.
     */
    private final ObservableData<List<Pair<SelectableItem, Boolean>>> tagSelections
            = new ObservableData<>(new ArrayList<>(), true);
    private final ObservableData<List<Pair<ModelCategory, Boolean>>> modelSelections
            = new ObservableData<>(new ArrayList<>(), true);
    private final ObservableData<List<Pair<IncidentCategory, Boolean>>> incidentSelections
            = new ObservableData<>(new ArrayList<>(), true);
    private final ObservableData<List<Pair<PriorityLevel, Boolean>>> prioritySelections
            = new ObservableData<>(new ArrayList<>(), true);
    private final ObservableData<List<Pair<SolririaState, Boolean>>> typeSelections
            = new ObservableData<>(new ArrayList<>(), true);
    /**
     * Slider positions are fractions that the push methods scale by 100 into ints. They stay null
     * until a setter publishes, and the submit methods return early while their slider is still
     * null.
     */
    private final ObservableData<Float> scoreSlider
            = new ObservableData<>(null);
    private final ObservableData<Float> timeSlider
            = new ObservableData<>(null);
    private final ObservableData<Float> rangeSlider
            = new ObservableData<>(null);
    /**
     * Starts null so that setAnySelected publishes the first value it gets, even false.
     */
    private final ObservableData<Boolean> anySelected
            = new ObservableData<>(null);
    /**
     * Set only by initFilters; every submit and the reset call through it, so an instance must be
     * bound before any of them is used.
     */
    private BreachManager dataSource;

    private static boolean isSelectedModel(Pair<ModelCategory, Boolean> model)
    {
        return model.second;
    }

    private static ModelCategory modelOf(Pair<ModelCategory, Boolean> model)
    {
        return model.first;
    }

    /**
     * Reads the global state, not typeSelections, so it returns what was last pushed rather than
     * pending toggles in the dialog.
     */
    private SolririaState[] getSelectedTypes()
    {
        return GlobalAppState.getInstance().copyState().getDataTypes();
    }

    private static boolean isSelectedIncident(Pair<IncidentCategory, Boolean> item)
    {
        return item.second;
    }

    private static IncidentCategory incidentOf(Pair<IncidentCategory, Boolean> incident)
    {
        return incident.first;
    }

    /**
     * Inverted test: the state keeps excluded tags, so only unchecked tags are collected.
     */
    private static boolean isUnselectedTag(Pair<SelectableItem, Boolean> tag)
    {
        return !tag.second;
    }

    private static SelectableItem tagOf(Pair<SelectableItem, Boolean> tag)
    {
        return tag.first;
    }

    private void applyModelCollection(
            ModelCategory[] categories,
            AppState state)
    {
        state.setBreachCategories(categories);
    }

    private BreachModel.ModelCategory[] getSelectedModels()
    {
        return GlobalAppState.getInstance().copyState().getBreachCategories();
    }

    private static boolean isSelectedPriority(Pair<PriorityLevel, Boolean> p)
    {
        return p.second;
    }

    private static PriorityLevel priorityOf(Pair<PriorityLevel, Boolean> p)
    {
        return p.first;
    }

    @NonNull
    private IncidentCategory[] getSelectedIncidents()
    {
        return GlobalAppState.getInstance().copyState().getIncidentCategories();
    }

    private static boolean isSelectedType(Pair<SolririaState, Boolean> type)
    {
        return type.second;
    }

    private static SolririaState typeOf(Pair<SolririaState, Boolean> type)
    {
        return type.first;
    }

    /**
     * loadTags runs on the background executor, so tagSelections changes some time after this
     * returns.
     */
    private void reloadTags()
    {
        BackgroundExecutor.get().execute(this::loadTags);
    }

    /**
     * The list held in the state is the excluded tags, not the checked ones.
     */
    private List<SelectableItem> getTags()
    {
        return GlobalAppState.getInstance().copyState().categoryFilters;
    }

    private NocAlert.PriorityLevel[] getSelectedPriorities()
    {
        return GlobalAppState.getInstance().copyState().getPriorityLevels();
    }

    /**
     * The slider setters only publish locally; the state changes only when the matching push
     * method runs.
     */
    public void setRangeSlider(float v)
    {
        rangeSlider.publish(v);
    }

    public void setScoreSlider(float v)
    {
        scoreSlider.publish(v);
    }

    public void setTimeSlider(float v)
    {
        timeSlider.publish(v);
    }

    /**
     * Truncates to an int after scaling by 100: 0.6f becomes 60. The score slider is stored in
     * refreshSeconds.
     */
    private static void setScoreValue(float v, AppState state)
    {
        state.refreshSeconds = (int) (v * 100);
    }

    private void pushScoreSlider()
    {
        // Unboxes the slider value, so the score slider must have been set before this runs.
        float v = scoreSlider.getValue();
        GlobalAppState.getInstance().update(
                (s) -> setScoreValue(v, s));
    }

    private static void setRangeSliderValue(float v, AppState state)
    {
        // The range slider is stored in refreshMode, with the same scaling by 100 and truncation.
        state.refreshMode = (int) (v * 100);
    }

    private void pushRangeSlider()
    {
        float v = rangeSlider.getValue();
        GlobalAppState.getInstance().update(
                (s) -> setRangeSliderValue(v, s));
    }

    private static void setTimeSliderValue(float v, AppState state)
    {
        // The time slider is stored in pageCount, with the same scaling by 100 and truncation.
        state.pageCount = (int) (v * 100);
    }

    private void pushTimeSlider()
    {
        float v = timeSlider.getValue();
        GlobalAppState.getInstance().update(
                (s) -> setTimeSliderValue(v, s));
    }

    /**
     * Takes an int that is already scaled, writes it straight into the state and passes the same
     * number to the listener.
     */
    private static void applyScore(int v, NotificationSettingsFragment.ScoreListener listener, AppState state)
    {
        state.refreshSeconds = v;
        listener.onScoreChanged(v);
    }

    /**
     * Success callback of submitScoreChange: the caller's runnable runs first, then the
     * refreshSeconds value read before the push is written back and reported to the listener.
     */
    private static void runThenApplyScore(Runnable r, int v, NotificationSettingsFragment.ScoreListener listener)
    {
        r.run();
        GlobalAppState.getInstance().update(
                (s) -> applyScore(v, listener, s));
    }

    private static void applyTime(int v, NotificationSettingsFragment.ScoreListener listener, AppState state)
    {
        state.pageCount = v;
        listener.onScoreChanged(v);
    }

    /**
     * Same as runThenApplyScore but writes back pageCount, for submitTimeChange.
     */
    private static void runThenApplyTime(Runnable r, int v, NotificationSettingsFragment.ScoreListener listener)
    {
        r.run();
        GlobalAppState.getInstance().update(
                (s) -> applyTime(v, listener, s));
    }

    private static void applyRange(int v, NotificationSettingsFragment.ScoreListener listener, AppState state)
    {
        state.refreshMode = v;
        listener.onScoreChanged(v);
    }

    /**
     * Same as runThenApplyScore but writes back refreshMode, for submitRangeChange.
     */
    private static void runThenApplyRange(Runnable r, int v, NotificationSettingsFragment.ScoreListener listener)
    {
        r.run();
        GlobalAppState.getInstance().update(
                (s) -> applyRange(v, listener, s));
    }

    private void pushModelSelections()
    {
        // Collects only checked categories, in ModelCategory.values() order; unchecking every
        // entry stores an empty array.
        ModelCategory[] types = modelSelections.getValue()
                .stream()
                .filter(FilterViewModel::isSelectedModel)
                .map(FilterViewModel::modelOf)
                .toArray(ModelCategory[]::new);

        GlobalAppState.getInstance().update(
                (s) -> applyModelCollection(types, s));
    }

    /**
     * Success path of submitModelCategories: after r, writes back the categories read before the
     * push, republishes modelSelections through applyModels, then recomputes anySelected from the
     * state.
     */
    private void runThenApplyModels(Runnable r, BreachModel.ModelCategory[] types)
    {
        r.run();
        pushModels(types);
        updateAnySelected();
    }

    private void runThenApplyIncidents(Runnable r, IncidentCategory[] types)
    {
        r.run();
        pushIncidents(types);
    }

    private void runThenApplyTags(Runnable r, List<SelectableItem> types)
    {
        r.run();
        pushTags(types);
    }

    /**
     * Besides storing the array, rebuilds typeSelections from it; types outside visibleStates()
     * stay in the state but get no entry in the list.
     */
    private void applyTypes(SolririaState[] types, AppState state)
    {
        state.setDataTypes(types);
        typeSelections.publish(buildSelections(types, SolririaState.visibleStates()));
    }

    private void pushTypes(SolririaState[] types)
    {
        GlobalAppState.getInstance().update(
                (s) -> applyTypes(types, s));
    }

    private void runThenApplyTypes(Runnable r, SolririaState[] types)
    {
        r.run();
        pushTypes(types);
    }

    /**
     * Sort key for tags: the label lower-cased with the device locale, so "alpha" sorts before
     * "Beta" whatever the case.
     */
    private static String nameKey(Pair<SelectableItem, Boolean> x)
    {
        return x.first.label.toLowerCase(Locale.getDefault());
    }

    private void applyIncidents(IncidentCategory[] types, AppState state)
    {
        state.setIncidentCategories(types);
        incidentSelections.publish(
                buildSelections(types, IncidentCategory.values()));
    }

    private void pushIncidents(IncidentCategory[] types)
    {
        GlobalAppState.getInstance().update(
                (s) -> applyIncidents(types, s));
    }

    private void pushIncidentSelections()
    {
        GlobalAppState.getInstance().update(
                (s) -> applySelectedIncidents(s));
    }

    /**
     * Replaces the stored list with the tags that are unchecked now; checking every tag stores an
     * empty list.
     */
    private void applySelectedTags(AppState state)
    {
        state.categoryFilters = tagSelections.getValue()
                .stream()
                .filter(FilterViewModel::isUnselectedTag)
                .map(FilterViewModel::tagOf)
                .collect(Collectors.toList());
    }

    private void pushTagSelections()
    {
        GlobalAppState.getInstance().update(
                (s) -> applySelectedTags(s));
    }

    private void applySelectedIncidents(AppState state)
    {
        IncidentCategory[] types = incidentSelections.getValue()
                .stream()
                .filter(FilterViewModel::isSelectedIncident)
                .map(FilterViewModel::incidentOf)
                .toArray(IncidentCategory[]::new);

        state.setIncidentCategories(types);
    }

    private void applySelectedPriorities(AppState state)
    {
        PriorityLevel[] priorities = prioritySelections.getValue()
                .stream()
                .filter(FilterViewModel::isSelectedPriority)
                .map(FilterViewModel::priorityOf)
                .toArray(PriorityLevel[]::new);

        state.setPriorityLevels(priorities);
    }

    private void pushPrioritySelections()
    {
        GlobalAppState.getInstance().update(
                (s) -> applySelectedPriorities(s));
    }

    private void applySelectedTypes(AppState state)
    {
        SolririaState[] types = typeSelections.getValue()
                .stream()
                .filter(FilterViewModel::isSelectedType)
                .map(FilterViewModel::typeOf)
                .toArray(SolririaState[]::new);

        state.setDataTypes(types);
    }

    private void pushTypeSelections()
    {
        GlobalAppState.getInstance().update(
                (s) -> applySelectedTypes(s));
    }

    /**
     * Stores the array and rebuilds modelSelections from it, so the dialog's flags match what was
     * stored.
     */
    private void applyModels(BreachModel.ModelCategory[] types, AppState state)
    {
        state.setBreachCategories(types);
        modelSelections.publish(
                buildSelections(types, BreachModel.ModelCategory.values()));
    }

    private void pushModels(BreachModel.ModelCategory[] types)
    {
        GlobalAppState.getInstance().update(
                (s) -> applyModels(types, s));
    }

    /**
     * reloadTags here schedules loadTags, which later reads the stored excluded list and
     * republishes tagSelections.
     */
    private void applyTagList(List<SelectableItem> types, AppState state)
    {
        state.categoryFilters = types;
        reloadTags();
    }

    private void pushTags(List<SelectableItem> types)
    {
        GlobalAppState.getInstance().update(
                (s) -> applyTagList(types, s));
    }

    /**
     * Stores the priorities and rebuilds prioritySelections from them, ordered by
     * PriorityLevel.values().
     */
    private void applyPriorities(NocAlert.PriorityLevel[] types, AppState state)
    {
        state.setPriorityLevels(types);
        prioritySelections.publish(
                buildSelections(types, NocAlert.PriorityLevel.values()));
    }

    private void pushPriorities(NocAlert.PriorityLevel[] types)
    {
        GlobalAppState.getInstance().update(
                (s) -> applyPriorities(types, s));
    }

    /**
     * Binds toggleItem to one selection list so a dialog source can toggle an entry by passing
     * only the item.
     */
    private <T> Consumer<T> selectionSetter(ObservableData<List<Pair<T, Boolean>>> source)
    {
        return (item) -> toggleItem(source, item);
    }

    /**
     * Flips the selection flag of the entry holding the given item.
     */
    private static <T> void toggleItem(ObservableData<List<Pair<T, Boolean>>> source, T item)
    {
        // Copies before replacing, so the published list is a new instance and the previous value
        // is left unchanged.
        List<Pair<T, Boolean>> items = new ArrayList<>(source.getValue());
        items.replaceAll((pair) -> toggled(item, pair));
        source.publish(items);
    }

    private static <T> Pair<T, Boolean> toggled(T item, Pair<T, Boolean> pair)
    {
        // Matches by reference, so an entry flips only when the given item is the very instance in
        // the list; every pair holding that instance flips.
        if(pair.first == item)
        {
            return new Pair<>(pair.first, !pair.second);
        }
        return pair;
    }

    /**
     * Keeps the tag but forces its flag to true; the reset uses this to check every tag.
     */
    private static void addSelected(List<Pair<SelectableItem, Boolean>> out,
                                    Pair<SelectableItem, Boolean> item)
    {
        out.add(new Pair<>(item.first, true));
    }

    private void updateAnySelected()
    {
        // Counts the categories in the global state, not in modelSelections, so unsubmitted
        // toggles do not change the flag.
        setAnySelected(getSelectedModels().length >= 1);
    }

    public void setAnySelected(boolean newAnySelected)
    {
        // Publishes on the first call or on a change only, so observers are not notified again for
        // a repeated value.
        if(anySelected.getValue() == null || newAnySelected != anySelected.getValue())
            anySelected.publish(newAnySelected);
    }

    public ObservableValue<Boolean> getAnySelected()
    {
        return anySelected;
    }

    private void pushModelSelections(Runnable r)
    {
        // Read before the push so the success callback can write these categories back; on failure
        // only anySelected is recomputed from the pushed state.
        BreachModel.ModelCategory[] types = getSelectedModels();
        pushModelSelections();
        runWhenSourceReady(() -> runThenApplyModels(r, types), this::updateAnySelected);
    }

    /**
     * Changes only the local list, not the global state. Example: with values {A, B, C} and
     * categories {B}, the list becomes [(A,false), (B,true), (C,false)], and true is returned
     * unless an equal list was already published.
     */
    public boolean updateModelCategories(BreachModel.ModelCategory[] categories)
    {
        boolean mutated = false;

        List<Pair<BreachModel.ModelCategory, Boolean>> modelSelections
                = buildSelections(
                categories,
                BreachModel.ModelCategory.values());

        // List.equals compares pair by pair, so only a differing flag, item or order counts as a
        // change.
        if(!this.modelSelections.getValue().equals(modelSelections))
        {
            mutated = true;
            this.modelSelections.publish(modelSelections);
        }

        return mutated;
    }

    /**
     * Resets every filter and slider to its default, then restores the previous
     * values through the listeners once the data source has accepted the change.
     */
    public void resetFilters(Runnable r,
                             NotificationSettingsFragment.ScoreListener incidentRangeListener,
                             NotificationSettingsFragment.ScoreListener incidentScoreListener,
                             NotificationSettingsFragment.ScoreListener modelRangeListener,
                             NotificationSettingsFragment.ScoreListener modelScoreListener,
                             NotificationSettingsFragment.ScoreListener timeScoreListener,
                             NotificationSettingsFragment.ScoreListener timeRangeListener)
    {

        // Each filter group follows the same order: publish the default list, read the stored
        // value, then push. The read must come before the push, or it would capture the default
        // instead of the previous value.
        incidentSelections.publish(
                buildSelections(Categories.criticalIncidentCategories,
                        IncidentCategory.values()));

        IncidentCategory[] incidentCategories = getSelectedIncidents();
        pushIncidentSelections();

        // Reset values go to the first listener of each pair: 0 for the incident range, 60 for the
        // model range and 0 for the time score, matching slider positions 0, 0.6f and 0.
        incidentRangeListener.onScoreChanged(0);
        setRangeSlider(0);

        // The local names do not follow the slider names: rangeSlider holds refreshMode,
        // modelRangeSlider holds refreshSeconds and modelScoreSlider holds pageCount.
        int rangeSlider = GlobalAppState.getInstance().copyState().refreshMode;
        pushRangeSlider();

        modelSelections.publish(
                buildSelections(Categories.noModelCategories, BreachModel.ModelCategory.values()));
        BreachModel.ModelCategory[] modelCategories = getSelectedModels();
        pushModelSelections();

        modelRangeListener.onScoreChanged(60);
        setScoreSlider(0.6f);

        int modelRangeSlider = GlobalAppState.getInstance().copyState().refreshSeconds;
        pushScoreSlider();

        List<Pair<SelectableItem, Boolean>> previousTags = tagSelections.getValue();
        List<Pair<SelectableItem, Boolean>> newTags = new ArrayList<>();
        // Every tag is copied as checked, so pushTagSelections then stores an empty excluded list.
        previousTags.forEach((x) -> FilterViewModel.addSelected(newTags, x));
        tagSelections.publish(newTags);

        List<SelectableItem> tags = getTags();
        pushTagSelections();

        timeScoreListener.onScoreChanged(0);
        setTimeSlider(0);

        int modelScoreSlider = GlobalAppState.getInstance().copyState().pageCount;
        pushTimeSlider();

        typeSelections.publish(
                buildSelections(
                        Categories.inactiveStates,
                        SolririaState.visibleStates()));

        // Read after the default list is published but before pushTypeSelections, so it still
        // holds the previous types.
        SolririaState[] types = getSelectedTypes();

        pushTypeSelections();

        prioritySelections.publish(
                buildSelections(
                        Categories.criticalPriorities,
                        PriorityLevel.values()));

        PriorityLevel[] priorities = getSelectedPriorities();

        pushPrioritySelections();

        // On success, applyAllFilters writes back every captured value before r runs; on failure,
        // only anySelected is recomputed, from the defaults as pushed.
        runWhenSourceReady(
                () -> applyAllFilters(incidentCategories,
                        incidentScoreListener, rangeSlider,
                        modelCategories,
                        modelScoreListener, modelRangeSlider,
                        tags,
                        timeRangeListener, modelScoreSlider,
                        types,
                        priorities,
                        r),
                this::updateAnySelected);
    }

    /**
     * Parameter pairs: incidentRangeSlider restores refreshMode, modelRangeSlider restores
     * refreshSeconds and rangeSlider restores pageCount; each goes to its listener, onto its
     * slider and back into the state.
     */
    private void applyAllFilters(
            IncidentCategory[] incidentCategories,
            NotificationSettingsFragment.ScoreListener incidentScoreListener,
            int incidentRangeSlider,
            ModelCategory[] modelCategories,
            NotificationSettingsFragment.ScoreListener modelScoreListener,
            int modelRangeSlider,
            List<SelectableItem> tags,
            NotificationSettingsFragment.ScoreListener rangeListener,
            int rangeSlider,
            SolririaState[] types,
            PriorityLevel[] priorities,
            Runnable r)
    {

        pushIncidents(incidentCategories);
        incidentScoreListener.onScoreChanged(incidentRangeSlider);
        // Divides by 100 so pushRangeSlider can scale back up; the local slider then shows the
        // restored position.
        setRangeSlider(incidentRangeSlider / 100f);
        pushRangeSlider();

        pushModels(modelCategories);
        // Runs after pushModels, so it sees the restored categories.
        updateAnySelected();
        modelScoreListener.onScoreChanged(modelRangeSlider);
        // Example round trip: 60 becomes 0.6f, and pushScoreSlider stores (int)(0.6f * 100), which
        // is 60.
        setScoreSlider(modelRangeSlider / 100f);
        pushScoreSlider();

        // Also schedules loadTags, so tagSelections catches up asynchronously, possibly after r
        // has run.
        pushTags(tags);
        rangeListener.onScoreChanged(rangeSlider);
        setTimeSlider(rangeSlider / 100f);
        pushTimeSlider();

        pushTypes(types);
        pushPriorities(priorities);

        // The caller's runnable runs last, after every value has been written back.
        r.run();
    }

    /**
     * Returns the view model of the owner, bound to the data source and
     * filled with the current filter state.
     */
    public static FilterViewModel initFilters(@NotNull ViewModelStoreOwner owner, BreachManager dataSource)
    {
        // Keyed by the class name, so repeated calls with the same owner return the same instance.
        FilterViewModel viewModel = new ViewModelProvider(owner)
                .get(FilterViewModel.class.getName(), FilterViewModel.class);
        viewModel.setDataSource(dataSource);
        // Refills every list from the global state, overwriting any toggles that were not
        // submitted.
        viewModel.initState();
        return viewModel;
    }

    private void initState()
    {
        // This state is read only for priorities; the other lists read the state through their own
        // helpers.
        AppState state = GlobalAppState.getInstance().copyState();
        modelSelections.publish(getModelPairs());
        incidentSelections.publish(getIncidentPairs());
        prioritySelections.publish(buildSelections(state.getPriorityLevels(), PriorityLevel.values()));
        typeSelections.publish(getTypePairs());
        // Tags load in the background, so tagSelections can still be empty when initFilters
        // returns.
        reloadTags();
    }

    private List<Pair<SolririaState, Boolean>> getTypePairs()
    {
        return buildSelections(getSelectedTypes(), SolririaState.visibleStates());
    }

    private List<Pair<IncidentCategory, Boolean>> getIncidentPairs()
    {
        return buildSelections(getSelectedIncidents(), IncidentCategory.values());
    }

    private List<Pair<ModelCategory, Boolean>> getModelPairs()
    {
        return buildSelections(getSelectedModels(), ModelCategory.values());
    }

    /**
     * Builds one pair per element of all, in its order, flagged true when selected contains it.
     * Example: all {A, B, C} and selected {C} give [(A,false), (B,false), (C,true)]; selected
     * items missing from all are dropped.
     */
    @SuppressLint("VisibleForTests")
    private <T> List<Pair<T, Boolean>> buildSelections(T[] selected, T[] all)
    {
        List<Pair<T, Boolean>> list = new ArrayList<>();
        for(T item : all)
        {
            list.add(new Pair<>(item, ArrayUtils.contains(selected, item)));
        }
        return list;
    }

    /**
     * Tags kept in the filter state are the excluded ones; every other known tag is selected.
     */
    private void loadTags()
    {
        List<SelectableItem> allTags = ModelFilters.getFilters();
        List<SelectableItem> excludedTags = getTags();

        List<Pair<SelectableItem, Boolean>> entries = new ArrayList<>();
        // Excluded tags are added even when ModelFilters no longer lists them, so an old exclusion
        // stays visible and can be checked again.
        for(SelectableItem tag : excludedTags)
        {
            entries.add(new Pair<>(tag, false));
        }
        for(SelectableItem tag : allTags)
        {
            // List.contains compares with equals, unlike toggled, which compares references.
            if(!excludedTags.contains(tag))
            {
                entries.add(new Pair<>(tag, true));
            }
        }
        // List.sort is stable, so tags with equal lower-cased labels keep the excluded-first order
        // built above.
        entries.sort(Comparator.comparing(FilterViewModel::nameKey));

        tagSelections.publish(entries);
    }

    public void submitIncidentCategories(Runnable r)
    {
        // Read before the push so the success callback can write the previous categories back and
        // republish incidentSelections; no failure callback is passed.
        IncidentCategory[] incidentCategories = getSelectedIncidents();

        pushIncidentSelections();
        runWhenReady(() -> runThenApplyIncidents(r, incidentCategories));
    }

    public void submitTags(Runnable r)
    {
        // The previous excluded list, written back after r through applyTagList, which also
        // reloads tags.
        List<SelectableItem> tags = getTags();

        pushTagSelections();
        runWhenReady(() -> runThenApplyTags(r, tags));
    }

    public void submitTypes(Runnable r)
    {
        // The previous types, written back after r through applyTypes, which rebuilds
        // typeSelections.
        SolririaState[] types = getSelectedTypes();

        pushTypeSelections();
        runWhenReady(() -> runThenApplyTypes(r, types));
    }

    public void submitPriorities(Runnable r)
    {
        // The previous priorities, written back after r through applyPriorities, which rebuilds
        // prioritySelections.
        NocAlert.PriorityLevel[] priorities = getSelectedPriorities();

        pushPrioritySelections();
        runWhenReady(() -> runThenApplyPriorities(r, priorities));
    }

    private void runThenApplyPriorities(Runnable r, PriorityLevel[] types)
    {
        r.run();
        pushPriorities(types);
    }

    public void submitRangeChange(Runnable r, NotificationSettingsFragment.ScoreListener listener)
    {
        // Read before the null check and the push, so it holds the refreshMode stored before this
        // submit.
        int v = GlobalAppState.getInstance().copyState().refreshMode;

        // Slider never set: nothing is pushed, r never runs and the listener is not called.
        if(rangeSlider.getValue() == null)
        {
            return;
        }
        pushRangeSlider();
        runWhenReady(() -> runThenApplyRange(r, v, listener));
    }

    /**
     * Unlike the other submits, this one passes a failure callback that recomputes anySelected.
     */
    public void submitModelCategories(Runnable r)
    {
        pushModelSelections(r);
    }

    public void submitTimeChange(Runnable r, NotificationSettingsFragment.ScoreListener listener)
    {
        int v = GlobalAppState.getInstance().copyState().pageCount;

        if(timeSlider.getValue() == null)
        {
            return;
        }
        pushTimeSlider();
        runWhenReady(() -> runThenApplyTime(r, v, listener));
    }

    public void submitScoreChange(Runnable r, NotificationSettingsFragment.ScoreListener listener)
    {
        int v = GlobalAppState.getInstance().copyState().refreshSeconds;

        if(scoreSlider.getValue() == null)
        {
            return;
        }
        pushScoreSlider();
        runWhenReady(() -> runThenApplyScore(r, v, listener));
    }

    /**
     * Passes no failure callback to the data source.
     */
    public void runWhenReady(Runnable r)
    {
        runWhenSourceReady(r, null);
    }

    private void runWhenSourceReady(Runnable r, Runnable onFailure)
    {
        // Whether and when r or onFailure runs is decided by the data source's updatePreferences.
        dataSource.updatePreferences(r, onFailure);
    }

    private void setDataSource(BreachManager dataSource)
    {
        this.dataSource = dataSource;
    }

    /**
     * Each call makes a new source object, but all of them read and toggle the shared
     * modelSelections, so a change shows in every source.
     */
    public FilterDialog.SelectionSource<ModelCategory> modelFilterSource()
    {
        Consumer<BreachModel.ModelCategory> selected = selectionSetter(modelSelections);

        return new FilterDialog.MultiSelectionSource<BreachModel.ModelCategory>()
        {
            @Override
            public String getLocalizedText(Context context)
            {
                List<Pair<BreachModel.ModelCategory, Boolean>> pairs = getItems().getValue();

                // Counts checked entries. Example: 3 of 5 checked gives the "some" string
                // formatted with 3 and 5.
                int selectionCount = 0;

                for(Pair<BreachModel.ModelCategory, Boolean> pair : pairs)
                {
                    if(pair.second)
                    {
                        selectionCount++;
                    }
                }

                // An empty list also lands here, since 0 equals 0, and shows the "all" text.
                if(selectionCount == pairs.size())
                {
                    return context.getString(R.string.model_filters_desc_all);
                }

                return context.getString(R.string.model_filters_desc_some, selectionCount, pairs.size());
            }

            @Override
            public ObservableValue<List<Pair<BreachModel.ModelCategory, Boolean>>> getItems()
            {
                return modelSelections;
            }

            @Override
            public void select(FilterDialog dialog, BreachModel.ModelCategory modelCategory)
            {
                // Toggles only modelSelections; the state and anySelected change when
                // submitModelCategories runs.
                selected.accept(modelCategory);
            }
        };
    }

    public FilterDialog.SelectionSource<IncidentCategory> incidentFilterSource()
    {
        // Same pattern as the model source, over incidentSelections; toggles stay local until
        // submitIncidentCategories.
        Consumer<IncidentCategory> selected = selectionSetter(incidentSelections);

        return new FilterDialog.MultiSelectionSource<IncidentCategory>()
        {
            @Override
            public String getLocalizedText(Context context)
            {
                List<Pair<IncidentCategory, Boolean>> pairs = getItems().getValue();

                int selectionCount = 0;

                for(Pair<IncidentCategory, Boolean> pair : pairs)
                {
                    if(pair.second)
                    {
                        selectionCount++;
                    }
                }

                if(selectionCount == pairs.size())
                {
                    return context.getString(R.string.model_filters_desc_all);
                }

                return context.getString(R.string.model_filters_desc_some, selectionCount, pairs.size());
            }

            @Override
            public ObservableValue<List<Pair<IncidentCategory, Boolean>>> getItems()
            {
                return incidentSelections;
            }

            @Override
            public void select(FilterDialog dialog, IncidentCategory incidentCategory)
            {
                selected.accept(incidentCategory);
            }
        };
    }

    public FilterDialog.SelectionSource<PriorityLevel> priorityFilterSource()
    {
        // Same pattern over prioritySelections; toggles stay local until submitPriorities.
        Consumer<PriorityLevel> selected = selectionSetter(prioritySelections);

        return new FilterDialog.MultiSelectionSource<PriorityLevel>()
        {
            @Override
            public String getLocalizedText(Context context)
            {
                List<Pair<PriorityLevel, Boolean>> pairs = getItems().getValue();

                int selectionCount = 0;

                for(Pair<PriorityLevel, Boolean> pair : pairs)
                {
                    if(pair.second)
                    {
                        selectionCount++;
                    }
                }

                if(selectionCount == pairs.size())
                {
                    return context.getString(R.string.model_filters_desc_all);
                }

                return context.getString(R.string.model_filters_desc_some, selectionCount, pairs.size());
            }

            @Override
            public ObservableValue<List<Pair<PriorityLevel, Boolean>>> getItems()
            {
                return prioritySelections;
            }

            @Override
            public void select(FilterDialog dialog, PriorityLevel level)
            {
                selected.accept(level);
            }
        };
    }

    public FilterDialog.SelectionSource<SolririaState> typeFilterSource()
    {
        // Same pattern over typeSelections, whose entries cover only visibleStates().
        Consumer<SolririaState> selected = selectionSetter(typeSelections);

        return new FilterDialog.MultiSelectionSource<SolririaState>()
        {
            @Override
            public String getLocalizedText(Context context)
            {
                List<Pair<SolririaState, Boolean>> pairs = getItems().getValue();

                int selectionCount = 0;

                for(Pair<SolririaState, Boolean> pair : pairs)
                {
                    if(pair.second)
                    {
                        selectionCount++;
                    }
                }

                if(selectionCount == pairs.size())
                {
                    return context.getString(R.string.model_filters_desc_all);
                }

                return context.getString(R.string.model_filters_desc_some, selectionCount, pairs.size());
            }

            @Override
            public ObservableValue<List<Pair<SolririaState, Boolean>>> getItems()
            {
                return typeSelections;
            }

            @Override
            public void select(FilterDialog dialog, SolririaState action)
            {
                selected.accept(action);
            }
        };
    }

    public FilterDialog.SelectionSource<SelectableItem> tagFilterSource()
    {
        // Same pattern over tagSelections, where a checked tag is one not excluded, so the count
        // is the number of included tags.
        Consumer<SelectableItem> selected = selectionSetter(tagSelections);

        return new FilterDialog.MultiSelectionSource<SelectableItem>()
        {
            @Override
            public String getLocalizedText(Context context)
            {
                List<Pair<SelectableItem, Boolean>> pairs = getItems().getValue();

                int selectionCount = 0;

                for(Pair<SelectableItem, Boolean> pair : pairs)
                {
                    if(pair.second)
                    {
                        selectionCount++;
                    }
                }

                if(selectionCount == pairs.size())
                {
                    return context.getString(R.string.model_filters_desc_all);
                }

                return context.getString(R.string.model_filters_desc_some, selectionCount, pairs.size());
            }

            @Override
            public ObservableValue<List<Pair<SelectableItem, Boolean>>> getItems()
            {
                return tagSelections;
            }

            @Override
            public void select(FilterDialog dialog, SelectableItem tag)
            {
                // Matching is by reference, so the tag passed in must be the instance taken from
                // getItems().
                selected.accept(tag);
            }
        };
    }
}
