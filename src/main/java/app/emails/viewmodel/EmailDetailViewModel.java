/*
 * Holds one email's info for the detail pages, either summary or detailed, plus the recipient
 * search query and search text. The email id and query live in saved state; the info is saved as
 * JSON under a key naming its subtype, so restore can rebuild the right class. loadEmailInfo
 * fetches details using the timestamp of whatever info is already held and, when they arrive,
 * replaces the info with recipients ordered like the earlier info. searchRecipients filters the
 * held recipients by the saved query.
 */
package app.emails.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailRecipientInfo;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.utilities.oberservableData.Observable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.solriria.EmailRepository;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import app.ui.binding.EmailRecipientCellBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import threading.MainThread;

import org.jetbrains.annotations.NotNull;

public class EmailDetailViewModel extends ViewModel {
    private final String emailIdKey = "emailID";
    private final String emailInfoKey = "emailInfo";
    private final String searchQueryKey = "searchQuery";
    private final String summaryInfoKey = "emailSummaryInfo";
    private final String detailedInfoKey = "emailDetailedInfo";

    private SavedStateHandle savedStateHandle;
    /**
     * Not kept in saved state, unlike the query stored under searchQueryKey.
     */
    private ObservableData<String> searchText = new ObservableData<>(null);
    // Loads complete on worker threads; the pages observing the info touch views, so they are
    // notified on the main thread.
    private ObservableData<EmailInfo> emailInfo = new ObservableData<>(null, true);
    /**
     * Carries each submitted query to observers; submitSearch always sets it on the main thread.
     */
    private Observable.Source<String> searchTrigger = new Observable.Source<>();

    public EmailDetailViewModel(SavedStateHandle handle) {
        this.savedStateHandle = handle;
        if (savedStateHandle.contains(emailInfoKey)) {
            Bundle bundle = savedStateHandle.get(emailInfoKey);
            // Summary is checked first; saveEmailInfo writes at most one of the two keys, so only
            // one branch can match.
            if (bundle.containsKey(summaryInfoKey)) {
                this.emailInfo.setValue(AppServices.getGson().fromJson(bundle.getString(summaryInfoKey), EmailSummaryInfo.class));
            } else if (bundle.containsKey(detailedInfoKey)) {
                this.emailInfo.setValue(AppServices.getGson().fromJson(bundle.getString(detailedInfoKey), EmailDetailedInfo.class));
            }
        }
        this.savedStateHandle.setSavedStateProvider(this.emailInfoKey, () -> saveEmailInfo());
    }

    public static EmailDetailViewModel create(@NotNull ViewModelStoreOwner owner, String emailId) {
        ViewModelProvider viewModelProvider = new ViewModelProvider(owner);
        EmailDetailViewModel model = viewModelProvider.get(cacheKey(emailId), EmailDetailViewModel.class);
        // Written on every call, so getEmailId returns the id of the email this instance was
        // created for.
        model.saveEmailId(emailId);
        return model;
    }

    public ObservableValue<String> getSearchText() {
        return searchText;
    }

    public String getEmailId() {
        return savedStateHandle.get(emailIdKey);
    }

    public ObservableValue<EmailInfo> getEmailInfoLiveData() {
        return emailInfo;
    }

    @NotNull
    public String getSearchQueryOrEmpty() {
        String emailId = savedStateHandle.get(searchQueryKey);
        // Returns an empty string when no query was saved, so searchRecipients always has text to
        // build a pattern from.
        if (emailId == null) return  "";
        return emailId;
    }

    public ObservableValue<String> getSearchQueryLiveData() {
        // Backed by the handle's live data, so observers see each value passed to saveSearchQuery.
        return ObservableValue.fromLiveData(savedStateHandle.getLiveData(searchQueryKey));
    }

    public ObservableData<String> getSearchTrigger() {
        return searchTrigger;
    }

    private void emitSearchQuery(String query) {
        searchTrigger.setValue(query);
    }

    public void submitSearch(String query) {
        // Posting moves the emit to the main thread, so this can be called from any thread.
        MainThread.post(() -> emitSearchQuery(query));
    }

    public void setSearchText(String text) {
        searchText.setValue(text);
    }

    public void setDetailedInfo(EmailDetailedInfo detailedInfo) {
        EmailInfo info = emailInfo.getValue();
        // Keeps the recipient order of the info already held, so a list first filled from the
        // summary keeps its order when the details arrive.
        if (info != null) detailedInfo.reorderRecipientsToBeConsistentWith(info.getRecipients());
        emailInfo.setValue(detailedInfo);
    }

    public void setSummaryInfo(EmailSummaryInfo emailSummaryInfo) {
        emailInfo.setValue(emailSummaryInfo);
    }

    public void saveSearchQuery(String query) {
        savedStateHandle.set(searchQueryKey, query);
    }

    private Bundle saveEmailInfo() {
        Bundle bundle = new Bundle();

        EmailInfo emailInfo = this.emailInfo.getValue();

        // Only these two subtypes can be restored, so any other EmailInfo subtype throws instead
        // of being saved.
        if (emailInfo != null && emailInfo instanceof EmailSummaryInfo) {
            bundle.putString(summaryInfoKey, AppServices.getGson().toJson(emailInfo));
        } else if (emailInfo != null && emailInfo instanceof EmailDetailedInfo) {
            bundle.putString(detailedInfoKey, AppServices.getGson().toJson(emailInfo));
        } else if (emailInfo != null) {
            throw new IllegalStateException();
        }

        return bundle;
    }

    private void onDetailedLoaded(ImmediateResult result, EmailDetailedInfo info) {
        setDetailedInfo(info);
        result.setResult(null);
    }

    public PendingResult<Void> loadEmailInfo() {
        EmailInfo data = getEmailInfoLiveData().getValue();
        EmailRepository emailRepository = AppServices.getUserSession().emailRepository;
        // Passes the timestamp of the held info, or null when no info is held yet.
        PendingResult<EmailDetailedInfo> loadingResult = emailRepository.getEmailDetails(getEmailId(), data == null ? null : data.getTimestampMillis());
        // On success onDetailedLoaded stores the info and then completes the returned result with
        // null.
        return loadingResult.transform((x, y) -> onDetailedLoaded(x, y));
    }

    public List<EmailRecipientCellBinder.EmailRecipientItem> searchRecipients() {
        EmailInfo info = emailInfo.getValue();
        if (info == null) {
            return new ArrayList<>();
        }

        String searchQuery = getSearchQueryOrEmpty();
        List<EmailRecipientCellBinder.EmailRecipientItem> data = new ArrayList<>();

        Pattern searchPattern = Pattern.compile(".*" + Pattern.quote(searchQuery) + ".*", Pattern.CASE_INSENSITIVE);
        // Matches keep the order of the info's recipients.
        info.getRecipients().stream().filter(r -> matchesRecipient(searchPattern, r)).forEach(j -> addMatch(data, info, j));

        return data;
    }

    private static boolean matchesRecipient(Pattern searchPattern, EmailRecipientInfo r) {
        return searchPattern.matcher(r.getToAddress()).matches();
    }

    public static String cacheKey(String emailId) {
        return EmailDetailViewModel.class.getName() + "," + emailId;
    }

    private void saveEmailId(String emailId) {
        savedStateHandle.set(emailIdKey, emailId);
    }

    private static void addMatch(List<EmailRecipientCellBinder.EmailRecipientItem> data, EmailInfo info, EmailRecipientInfo j) {
        EmailRecipientCellBinder.EmailRecipientItem emailRecipientItem = new EmailRecipientCellBinder.EmailRecipientItem(info, j);
        data.add(emailRecipientItem);
    }
}
