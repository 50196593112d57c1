/*
 * Tracks one recipient's entry within an email held by an EmailDetailViewModel and publishes that
 * entry plus the tags and actions taken it refers to. Email changes arrive through an observer
 * that picks out the matching recipient. Tag and action lists are loaded separately from the email
 * repository. Both paths end in publishTags and publishActions, which join the entry's IDs with
 * the loaded lists. Whichever path finishes last therefore decides the published lists.
 */
package app.emails.viewmodel;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.EmailActionTakenInfo;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailRecipientInfo;
import com.zallenia.zallenia.models.json.emails.EmailTag;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import data.fetch.FetchStrategy;
import data.fetch.PendingResult;

/**
 * The data of one recipient of an email: the recipient's entry in the email held by an
 * {@link EmailDetailViewModel}, and the tags and actions taken that the entry names. One instance
 * per email and recipient within a store owner.
 */
public class MainNavigator extends ViewModel {
    private final ObservableData<EmailRecipientInfo> recipientInfo = new ObservableData<>(null, true);
    private final ObservableData<List<EmailTag>> tags = new ObservableData<>(new ArrayList<>(), true);
    private final ObservableData<List<EmailActionTakenInfo>> actionsTaken = new ObservableData<>(new ArrayList<>(), true);
    /**
     * Kept in a field so that removeObserver gets the same reference that addObserver registered;
     * a fresh method reference might not match it.
     */
    private final Observer<EmailInfo> emailObserver = this::onEmailInfo;
    private List<EmailTag> allTags = new ArrayList<>();
    private List<EmailActionTakenInfo> allActions = new ArrayList<>();
    private EmailDetailViewModel emailRepo;
    private String recipientAddress;

    public static MainNavigator create(ViewModelStoreOwner owner, EmailDetailViewModel emailRepo, String recipientAddress) {
        // The key joins the email's cache key and the recipient address, so the same owner, email
        // and recipient always get back the same instance.
        MainNavigator model = new ViewModelProvider(owner)
                .get(EmailDetailViewModel.cacheKey(emailRepo.getEmailId()) + "/" + recipientAddress, MainNavigator.class);
        model.attach(emailRepo, recipientAddress);
        return model;
    }

    private void attach(EmailDetailViewModel emailRepo, String recipientAddress) {
        // A repeat create with the same repo skips re-registering the observer and reloading the
        // tags and actions.
        if (this.emailRepo == emailRepo) {
            return;
        }
        // Detaches from the previous repo first so that its email changes can no longer overwrite
        // this recipient's data.
        if (this.emailRepo != null) {
            this.emailRepo.getEmailInfoLiveData().removeObserver(emailObserver);
        }
        this.emailRepo = emailRepo;
        this.recipientAddress = recipientAddress;
        emailRepo.getEmailInfoLiveData().addObserver(emailObserver);
        // Handles the email the repo already holds, so the recipient is set without waiting for a
        // later change.
        onEmailInfo(emailRepo.getEmailInfoLiveData().getValue());
        // The page asks only for the email as it opens: the tags and actions taken that the entry
        // names are fetched here, from the cache where it holds them.
        loadTags();
        loadActionsTaken();
    }

    @Override
    protected void onCleared() {
        // The repo's observable holds emailObserver, which refers to this model, so it is removed
        // once the model is cleared.
        if (emailRepo != null) {
            emailRepo.getEmailInfoLiveData().removeObserver(emailObserver);
        }
    }

    private void onEmailInfo(EmailInfo info) {
        if (info == null || info.getRecipients() == null) {
            return;
        }
        for (EmailRecipientInfo recipient : info.getRecipients()) {
            // Takes the first recipient with a matching address; if none matches, the previously
            // published entry stays.
            if (recipient.getToAddress().equals(recipientAddress)) {
                recipientInfo.setValue(recipient);
                publishTags();
                publishActions();
                return;
            }
        }
    }

    public ObservableValue<EmailRecipientInfo> getRecipientInfo() {
        return recipientInfo;
    }

    /** The tags of the recipient's entry, in the order the entry names them. */
    public ObservableValue<List<EmailTag>> getTags() {
        return tags;
    }

    /** The actions taken for the recipient, in the order the entry names them. */
    public ObservableValue<List<EmailActionTakenInfo>> getActionsTaken() {
        return actionsTaken;
    }

    public PendingResult<Void> loadTags() {
        return AppServices.getUserSession().emailRepository.getTagLoader()
                .fetch(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK, null)
                .transform((result, data) -> {
                    // A missing value becomes an empty list, so publishTags drops every ID rather
                    // than failing.
                    allTags = data.getValue() == null ? new ArrayList<>() : data.getValue();
                    publishTags();
                    // Completes the returned result only after the tags are published, so callers
                    // waiting on it see the updated list.
                    result.setResult(null);
                });
    }

    public PendingResult<Void> loadActionsTaken() {
        return AppServices.getUserSession().emailRepository.getActionsTakenLoader()
                .fetch(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK, null)
                .transform((result, data) -> {
                    allActions = data.getValue() == null ? new ArrayList<>() : data.getValue();
                    publishActions();
                    result.setResult(null);
                });
    }

    private void publishTags() {
        EmailRecipientInfo recipient = recipientInfo.getValue();
        // Tag IDs are ordered by the entry and matched against allTags. Each ID keeps only its
        // first matching tag, and IDs with no loaded tag are dropped. For example, IDs
        // ["b","a","x"] with loaded tags a and b give [b, a].
        List<String> ids = recipient == null || recipient.getTagIDs() == null
                ? new ArrayList<>() : Arrays.asList(recipient.getTagIDs());
        List<EmailTag> known = allTags;
        tags.setValue(ids.stream()
                .flatMap(id -> known.stream().filter(tag -> id.equals(tag.getTagID())).limit(1))
                .collect(Collectors.toList()));
    }

    private void publishActions() {
        EmailRecipientInfo recipient = recipientInfo.getValue();
        // Matches action IDs the same way as tags, but the entry's ID list is used as returned,
        // without a null check.
        List<String> ids = recipient == null ? new ArrayList<>() : recipient.getActionsTakenIDs();
        List<EmailActionTakenInfo> known = allActions;
        actionsTaken.setValue(ids.stream()
                .flatMap(id -> known.stream().filter(action -> id.equals(action.getActionID())).limit(1))
                .collect(Collectors.toList()));
    }
}
