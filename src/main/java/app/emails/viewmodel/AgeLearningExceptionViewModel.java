/*
 * Holds the state for confirming a learning exception on one email: the start response, each list
 * the email can be added to paired with a selected flag, and a function that turns string
 * replacements into display text once tags are loaded. The constructor restores the start response
 * and the selections from JSON in one saved-state bundle and registers a provider that writes them
 * back. loadTags reads the start response, so setStartResponse or a restored state must come
 * first. buildConfirmRequest then sends the additions of the selected lists only.
 */
package app.emails.viewmodel;

import callbacks.ResultCallback;

import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.savedstate.SavedStateRegistry;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.AgeLearningExceptionStartResponse;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailTag;
import com.zallenia.zallenia.models.request.AgeLearningExceptionConfirmRequest;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;
import com.google.gson.reflect.TypeToken;

import errors.ApiError;

import data.fetch.DataSource;
import data.fetch.FetchStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class AgeLearningExceptionViewModel extends ViewModel {
    private SavedStateHandle savedStateHandle;
    private final String emailIdKey = "emailID";
    private final String transientStateKey = "transient_state";
    private final String startResponseJsonKey = "learning_exception_start_resp_json";
    private final String listsToAddKey = "listsToAdd";
    private AgeLearningExceptionStartResponse startResponse;
    /**
     * Each entry pairs a list with its selection flag; setStartResponse starts every flag as true
     * and buildConfirmRequest keeps only entries whose flag is true.
     */
    private ObservableData<List<Pair<AgeLearningExceptionStartResponse.ListToAddToInformation, Boolean>>> listsToAdd = new ObservableData<>(new ArrayList<>(), true);
    /**
     * Stays null until a tag load succeeds; loadTagsIfNeeded treats null as "not loaded yet".
     */
    private ObservableData<Function<List<AgeLearningExceptionStartResponse.StringReplacement>, List<String>>> replacementMapper = new ObservableData<>(null);

    public AgeLearningExceptionViewModel(SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;

        // The bundle is the one the provider below wrote; a missing key means that field was null
        // when the state was saved, so the field keeps its initial value.
        if (savedStateHandle.contains(transientStateKey)) {
            Bundle bundle = savedStateHandle.get(transientStateKey);

            if (bundle.containsKey(startResponseJsonKey)) {
                this.startResponse = AppServices.getGson().fromJson(bundle.getString(startResponseJsonKey), AgeLearningExceptionStartResponse.class);
            }

            if (bundle.containsKey(listsToAddKey)) {
                // The TypeToken carries the full generic list type, which a plain class literal
                // cannot express.
                this.listsToAdd.setValue(AppServices.getGson().fromJson(bundle.getString(listsToAddKey), new TypeToken<List<Pair<AgeLearningExceptionStartResponse.ListToAddToInformation, Boolean>>>() {}.getType()));
            }
        }

        // Runs whenever the saved state is written and serializes the current values, so a later
        // constructor call can rebuild them.
        this.savedStateHandle.setSavedStateProvider(transientStateKey, new SavedStateRegistry.SavedStateProvider() {
            @NonNull
            @Override
            public Bundle saveState() {
                Bundle bundle = new Bundle();
                if (startResponse != null) {
                    bundle.putString(startResponseJsonKey, AppServices.getGson().toJson(startResponse));
                }

                if (listsToAdd.getValue() != null) {
                    bundle.putString(listsToAddKey, AppServices.getGson().toJson(listsToAdd.getValue()));
                }

                return bundle;
            }
        });
    }

    private void addIntentTagValues(Set<String> items, AgeLearningExceptionStartResponse.ListToAddToInformation i) {
        // Only intent-tag replacements are kept, and their values are tag ids, the same ids
        // resolveReplacement later looks up in the tag map.
        items.addAll(i.getDescriptionReplacements().stream().filter(j -> this.isIntentTag(j)).map(AgeLearningExceptionStartResponse.StringReplacement::getValue).collect(Collectors.toSet()));
    }

    /**
     * Produces exactly one string per replacement, in input order.
     */
    private List<String> resolveReplacements(List<AgeLearningExceptionStartResponse.StringReplacement> list, Map<String, EmailTag> tags) {
        List<String> output = new ArrayList<>();
        list.forEach(i -> resolveReplacement(tags, output, i));
        return output;
    }

    private Set<String> collectTagIds() {
        Set<String> tagIds = new HashSet<>();
        // Ids come from the base info replacements and from every list's description replacements;
        // the set means an id used in several places is requested once.
        tagIds.addAll(startResponse.getBaseInfo().getReplacements().stream().filter(i -> isBaseIntentTag(i)).map(AgeLearningExceptionStartResponse.StringReplacement::getValue).collect(Collectors.toSet()));
        startResponse.getListsToAddTo().forEach(i -> addIntentTagValues(tagIds, i));
        return tagIds;
    }

    /**
     * Keyed by email id, so each email gets its own instance within the owner; the id is written
     * to saved state on every call.
     */
    public static AgeLearningExceptionViewModel create(@NotNull ViewModelStoreOwner owner, String emailId) {
        ViewModelProvider viewModelProvider = new ViewModelProvider(owner);
        AgeLearningExceptionViewModel model = viewModelProvider.get(cacheKey(emailId), AgeLearningExceptionViewModel.class);
        model.saveEmailId(emailId);
        return model;
    }

    /**
     * Example: type "intent_tag" with value "t1" and a loaded tag t1 named "Promotions" gives
     * "Promotions"; if t1 was not loaded it gives "t1"; any other type gives its value unchanged.
     */
    private void resolveReplacement(Map<String, EmailTag> tags, List<String> output, AgeLearningExceptionStartResponse.StringReplacement j) {
        if (j.getType().equals(intentTagKey)) {
            EmailTag resolvedTag = tags.get(j.getValue());
            if (resolvedTag != null) {
                output.add(resolvedTag.getName());
            } else {
                output.add(j.getValue());
            }
        } else {
            output.add(j.getValue());
        }
    }

    public void setStartResponse(AgeLearningExceptionStartResponse startResponse) {
        this.startResponse = startResponse;
        // Replaces any restored selections, so every list starts selected again.
        listsToAdd.setValue(startResponse.getListsToAddTo().stream().map(i -> toPair(i)).collect(Collectors.toList()));
    }

    public void loadTags(Function<ApiError, Void> errorHandler) {
        // Tags are read from cache and fetched from the network only if missing.
        AppServices.getUserSession().emailRepository.getTagLoader().fetch(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK, new ArrayList<>(collectTagIds())).addListener(new ResultCallback<DataSource.DataResult<List<EmailTag>>>() {
            @Override
            public void onSuccess(DataSource.DataResult<List<EmailTag>> result) {
                List<EmailTag> options;
                // A null result is treated as no tags, so a mapper is still published and every
                // intent tag falls back to its raw id.
                if (result.getValue() == null) {
                    options = new ArrayList<>();
                } else {
                    options = result.getValue();
                }

                Map<String, EmailTag> tags = new HashMap<>();
                options.forEach(i -> putTag(tags, i));

                // The mapper closes over this map; a non-null mapper also makes loadTagsIfNeeded
                // skip later loads.
                replacementMapper.setValue(list -> resolve(tags, list));

            }

            private void putTag(Map<String, EmailTag> tags, EmailTag tag) {
                // If two tags share an id, the later one wins.
                tags.put(tag.getTagID(), tag);
            }

            private List<String> resolve(Map<String, EmailTag> tags, List<AgeLearningExceptionStartResponse.StringReplacement> stringReplacements) {
                return resolveReplacements(stringReplacements, tags);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // The mapper is left as it was, so if it was still null a later loadTagsIfNeeded
                // call tries again.
                errorHandler.apply(error);
            }
        });
    }

    public void loadTagsIfNeeded(Function<ApiError, Void> errorHandler) {
        if (replacementMapper.getValue() != null) return;
        loadTags(errorHandler);
    }

    public AgeLearningExceptionConfirmRequest buildConfirmRequest(@NotNull EmailInfo emailInfo) {
        // Example: two lists, the first selected with additions [a, b] and the second unselected
        // with [c], give additions [a, b] alongside the email id and timestamp.
        AgeLearningExceptionConfirmRequest request = new AgeLearningExceptionConfirmRequest(
                emailInfo.getId(),
                emailInfo.getTimestampMillis(),
                (List) getListsToAdd().getValue().stream().filter(AgeLearningExceptionViewModel::isSelected).map(AgeLearningExceptionViewModel::getListAdditions).flatMap(Collection::stream).collect(Collectors.toList())
        );

        return request;
    }

    private boolean isIntentTag(AgeLearningExceptionStartResponse.StringReplacement i) {
        return i.getType().equals(intentTagKey);
    }

    private static Pair<AgeLearningExceptionStartResponse.ListToAddToInformation, Boolean> toPair(AgeLearningExceptionStartResponse.ListToAddToInformation i) {
        return new Pair<>(i, true);
    }

    /**
     * Example: email id "42" gives "app.emails.viewmodel.AgeLearningExceptionViewModel,42".
     */
    public static String cacheKey(String emailId) {
        return AgeLearningExceptionViewModel.class.getName() + "," + emailId;
    }

    private void saveEmailId(String emailId) {
        savedStateHandle.set(emailIdKey, emailId);
    }

    private static boolean isSelected(Pair j) {
        return (boolean) j.second;
    }

    private static List getListAdditions(Pair pair) {
        return ((AgeLearningExceptionStartResponse.ListToAddToInformation) pair.first).getListAdditions();
    }

    private boolean isBaseIntentTag(AgeLearningExceptionStartResponse.StringReplacement i) {
        return i.getType().equals(intentTagKey);
    }

    public AgeLearningExceptionStartResponse getStartResponse() {
        return startResponse;
    }

    public ObservableData<List<Pair<AgeLearningExceptionStartResponse.ListToAddToInformation, Boolean>>> getListsToAdd() {
        return listsToAdd;
    }

    public ObservableValue<Function<List<AgeLearningExceptionStartResponse.StringReplacement>, List<String>>> getReplacementMapper() {
        return replacementMapper;
    }

    /**
     * Declared last but, being a final field set to a constant, it already holds its value when
     * the constructor body and the tag filters run.
     */
    private final String intentTagKey = "intent_tag";
}
