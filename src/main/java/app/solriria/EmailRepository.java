/*
 * Forwards email, campaign, tag and learning-exception requests to the message manager held by the
 * BreachManager, and returns each answer as a PendingResult. Most public methods first read the
 * locale code from a copy of the global app state and pass it as the first argument. If the
 * manager is still null, a method returns an ImmediateResult that already holds an error and does
 * not call through. Three AsyncDataSource loaders (actions taken, tags and API filters) pair a
 * Room cache read with a network fetch. The actions-taken and tag loaders sync each fetched list
 * into Room, then narrow it to the requested ids.
 */
package app.solriria;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.models.json.emails.AgeLearningExceptionStartResponse;
import com.zallenia.zallenia.models.json.emails.CampaignPage;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.models.json.emails.EmailActionRequest;
import com.zallenia.zallenia.models.json.emails.EmailActionTakenInfo;
import com.zallenia.zallenia.models.json.emails.EmailCampaignActionHoldResponse;
import com.zallenia.zallenia.models.json.emails.EmailCampaignActionReleaseResponse;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfo;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailSearchQueryRequest;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.models.json.emails.EmailTag;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper.PageDataResponse;
import com.zallenia.zallenia.models.request.AgeLearningExceptionConfirmRequest;
import com.zallenia.zallenia.models.request.AgeLearningExceptionStartRequest;
import com.zallenia.zallenia.utilities.ValueSource;

import app.state.GlobalAppState;
import errors.MessageError;
import data.fetch.AsyncDataSource;
import data.fetch.DataSource;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EmailRepository {
    /**
     * Source of the message manager; getMessageManager() is read again on every call rather than
     * stored, so a manager that becomes available after construction is picked up by later calls.
     */
    private BreachManager appliance;
    /**
     * Read lazily through getValue(); within this class only the API-filter loader uses it, while
     * the other two loaders reach Room through AppServices.getRoomDb().
     */
    private ValueSource<RoomDB> database;

    public EmailRepository(@NotNull BreachManager appliance, ValueSource<RoomDB> database) {
        this.appliance = appliance;
        this.database = database;
    }

    /**
     * Passes the locale code, campaign id and request straight to the manager and returns the
     * manager's PendingResult unchanged.
     */
    public PendingResult<Void> takeEmailAction(String campaignId, EmailActionRequest emailActionRequest) {
        String accountId = GlobalAppState.getInstance().copyState().appLocale.getLocaleCode();

        // A null manager gives the caller an error result rather than an exception, so callers
        // handle it on the same path as a failed request.
        if (appliance.getMessageManager() == null) {
            return ImmediateResult.fromError(new MessageError("Not registered with appliance yet"));
        }

        return appliance.getMessageManager().performEmailAction(accountId, campaignId, emailActionRequest);
    }

    public PendingResult<List<String>> getCampaignEmailIds(@NotNull String accountId, @NotNull String campaignName) {
        // This local is named appliance but holds the locale code, and it shadows the field; that
        // is why the field is reached through this.appliance below.
        String appliance = GlobalAppState.getInstance()
                                          .copyState().appLocale.getLocaleCode();

        if (this.appliance.getMessageManager() == null) {
            return ImmediateResult.fromError(new MessageError("Not registered with appliance yet"));
        }

        // Argument order is locale code, then the caller's accountId, then campaignName.
        return this.appliance.getMessageManager().getEmailAddresses(appliance, accountId, campaignName);
    }

    public PendingResult<CampaignPage> getCampaignPage(String campaignName, int page, int pageSize) {
        String accountId = GlobalAppState.getInstance()
                                         .copyState().appLocale.getLocaleCode();

        if (appliance.getMessageManager() == null) {
            return ImmediateResult.fromError(new MessageError("Not registered with appliance yet"));
        }

        // page and pageSize are forwarded without any range check here.
        return appliance.getMessageManager().getCampaignPage(accountId, campaignName, page, pageSize);
    }

    /**
     * chosenTagIds may be null and is forwarded as is; here the locale code is read only after the
     * null check, inside the call.
     */
    public PendingResult<EmailDashboardInfo> getEmailDashboard(@Nullable List<String> chosenTagIds) {
        if (appliance.getMessageManager() == null) {
            return ImmediateResult.fromError(new MessageError("Not registered with appliance yet"));
        }

        return appliance.getMessageManager().getEmailDashboard(
                GlobalAppState.getInstance().copyState().appLocale.getLocaleCode(),
                chosenTagIds
        );
    }

    public PendingResult<EmailDetailedInfo> getEmailDetails(@NotNull String accountId, @Nullable Long emailID) {
        String applianceName = GlobalAppState.getInstance()
                                             .copyState().appLocale.getLocaleCode();

        if (appliance.getMessageManager() == null) {
            return ImmediateResult.fromError(new MessageError("Not registered with appliance yet"));
        }

        // emailID is nullable and is forwarded unchanged along with the locale code and accountId.
        return appliance.getMessageManager().getEmailDetailedInfo(applianceName, accountId, emailID);
    }

    public PendingResult<PageDataResponse<EmailSummaryInfo>> searchEmails(@NotNull EmailSearchQueryRequest queryRequest) {
        String accountId = GlobalAppState.getInstance().copyState().appLocale.getLocaleCode();

        if (appliance.getMessageManager() == null) {
            return ImmediateResult.fromError(new MessageError("Not registered with appliance yet"));
        }

        // The whole query object goes to the manager; paging and filtering are decided there, and
        // the result arrives as a PageDataResponse.
        return appliance.getMessageManager().searchEmails(accountId, queryRequest);
    }

    /**
     * holdCampaign and releaseCampaign follow the same pattern, each returning its own response
     * type from the matching manager call.
     */
    public PendingResult<EmailCampaignActionHoldResponse> holdCampaign(String campaignId) {
        String accountId = GlobalAppState.getInstance().copyState().appLocale.getLocaleCode();

        if (appliance.getMessageManager() == null) {
            return ImmediateResult.fromError(new MessageError("Not registered with appliance yet"));
        }

        return appliance.getMessageManager().holdEmailCampaign(accountId, campaignId);
    }

    public PendingResult<EmailCampaignActionReleaseResponse> releaseCampaign(String campaignId) {
        String accountId = GlobalAppState.getInstance().copyState().appLocale.getLocaleCode();

        if (appliance.getMessageManager() == null) {
            return ImmediateResult.fromError(new MessageError("Not registered with appliance yet"));
        }

        return appliance.getMessageManager().releaseEmailCampaign(accountId, campaignId);
    }

    /**
     * Cache reads use the incident DAO; a null key means all actions taken, and a list key means
     * only those action ids.
     */
    private DataSource<List<EmailActionTakenInfo>, List<String>> actionsTakenLoader = new AsyncDataSource<List<EmailActionTakenInfo>, List<String>>() {
        @Override
        protected DataResult<List<EmailActionTakenInfo>> loadFromCache(@Nullable List<String> value) {
            List<EmailActionTakenInfo> actions;
            if (value == null) {
                actions = AppServices.getRoomDb().getIncidentDao().getAll();
            } else {
                actions = AppServices.getRoomDb().getIncidentDao().getByIds(value);
            }
            // The second DataResult argument is true with ids only when every id was found: asking
            // for 3 ids and getting 2 rows gives false. Without ids it is true for any non-empty
            // table.
            return new DataResult<>(actions, value != null ? actions.size() == value.size() : actions.size() > 0);
        }

        @Override
        protected void writeToCache(List<String> key, @NotNull DataResult<List<EmailActionTakenInfo>> value) {

        }

        @NotNull
        @Override
        public PendingResult<DataResult<List<EmailActionTakenInfo>>> fetchFromNetwork(@Nullable List<String> tags) {
            ImmediateResult<DataResult<List<EmailActionTakenInfo>>> result = new ImmediateResult<>();
            // When the manager is missing, the error is set on a fresh ImmediateResult that is
            // returned at once.
            if (appliance.getMessageManager() == null) {
                result.setError(new MessageError("Not registered with appliance yet"));
                return result;
            }

            return appliance.getMessageManager()
                                  .getEmailActionsTaken(GlobalAppState.getInstance().copyState().appLocale.getLocaleCode())
                                  .transform(
                                          (result2, actionsTaken) -> {
                                              new StringBuilder().append("Updating email actions taken definition from network: ").append(actionsTaken.size()).append(" tag definitions");
                                              // The full network list is synced before filtering,
                                              // so Room gets every action even when only some ids
                                              // were requested.
                                              AppServices.getRoomDb().getIncidentDao().sync(actionsTaken);

                                              // Keeps actions whose getActionID() is in the
                                              // requested list; a null list keeps them all.
                                              List<EmailActionTakenInfo> result3 = actionsTaken.stream()
                                                                                               .filter(actionTaken -> (tags == null) || tags.contains(actionTaken.getActionID()))
                                                                                               .collect(Collectors.toList());
                                              // Network results are always built with the second
                                              // DataResult argument set to true.
                                              result2.setResult(new DataResult<>(result3 , true));
                                          });
        }
    };

    /**
     * Same structure as the actions-taken loader, backed by the server DAO and keyed by tag ids.
     */
    private DataSource<List<EmailTag>, List<String>> tagLoader = new AsyncDataSource<List<EmailTag>, List<String>>() {
        @Override
        protected DataResult<List<EmailTag>> loadFromCache(@Nullable List<String> value) {
            List<EmailTag> result;
            if (value != null) {
                result = AppServices.getRoomDb().getServerDao().getTagsByIds(value);
            } else {
                result = AppServices.getRoomDb().getServerDao().getAllTags();
            }
            // Since && binds tighter than ||, this reads as (no ids and at least one row) or (ids
            // and row count equal to id count); ids [a, b] with 2 rows gives true.
            return new DataResult<>(result, value == null && result.size() > 0 ||
                    value != null && result.size() == value.size());
        }

        @Override
        protected void writeToCache(List<String> key, @NotNull DataResult<List<EmailTag>> value) {

        }

        @NotNull
        @Override
        public PendingResult<DataResult<List<EmailTag>>> fetchFromNetwork(@Nullable List<String> tags) {
            ImmediateResult<DataResult<List<EmailTag>>> result = new ImmediateResult<>();

            if (EmailRepository.this.appliance.getMessageManager() == null) {
                result.setError(new MessageError("Not registered with appliance yet"));
                return result;
            }

            return EmailRepository.this.appliance.getMessageManager()
                                  .getEmailTags(GlobalAppState.getInstance().copyState().appLocale.getLocaleCode())
                                  .transform(
                                          (result2, tags2) -> {
                                              new StringBuilder().append("Updating tags definition from network: ").append(tags2.size()).append(" tag definitions");
                                              // The whole fetched tag list is synced into Room
                                              // before it is narrowed to the requested ids.
                                              AppServices.getRoomDb().getServerDao().syncTags(tags2);

                                              // tags is the caller's id list and tags2 the fetched
                                              // list; a tag is kept when tags is null or holds its
                                              // getTagID().
                                              List<EmailTag> result3 = tags2.stream()
                                                                                      .filter(tag -> tags == null || tags.contains(tag.getTagID()))
                                                                                      .collect(Collectors.toList());
                                              result2.setResult(new DataResult<>(result3, true));
                                          });
        }
    };

    /**
     * Keyed by Void, so there is a single cached filter list, read and written through the
     * database ValueSource.
     */
    private DataSource<List<EmailAPIFilter>, Void> apiFilterLoader = new AsyncDataSource<List<EmailAPIFilter>, Void>() {
        @Override
        protected DataResult<List<EmailAPIFilter>> loadFromCache(Void aVoid) {
            List<EmailAPIFilter> displayFormatMap = database.getValue().getEmailDao().getFilters();
            // An empty filter table yields false as the second DataResult argument.
            return new DataResult<>(displayFormatMap, displayFormatMap.size() > 0);
        }

        @Override
        protected void writeToCache(Void key, @NotNull DataResult<List<EmailAPIFilter>> value) {
            // Filters are saved only when the result reports isFromCache(); the list is copied
            // into an array because saveFilters takes one.
            if (value.isFromCache()) {
                database.getValue().getEmailDao().saveFilters(value.getValue().toArray(new EmailAPIFilter[0]));
            }
        }

        @NotNull
        @Override
        public PendingResult<DataResult<List<EmailAPIFilter>>> fetchFromNetwork(Void aVoid) {
            ImmediateResult<DataResult<List<EmailAPIFilter>>> result = new ImmediateResult<>();

            if (appliance.getMessageManager() == null) {
                result.setError(new MessageError("Not registered with appliance yet"));
                return result;
            }

            // The network list is wrapped as is with the second argument true; unlike the other
            // two loaders, nothing is written to Room in this transform.
            PendingResult<List<EmailAPIFilter>> apiFilters = appliance.getMessageManager().getEmailApiFilters(GlobalAppState.getInstance().copyState().appLocale.getLocaleCode());
            return apiFilters.transform(
                    (result2, filters) -> {
                        result2.setResult(new DataResult<>(filters, true));
                    }
            );
        }
    };

    /**
     * Each getter returns the single loader instance created with this repository, so every caller
     * shares it.
     */
    public DataSource<List<EmailActionTakenInfo>, List<String>> getActionsTakenLoader() {
        return actionsTakenLoader;
    }

    public DataSource<List<EmailAPIFilter>, Void> getApiFilterLoader() {
        return apiFilterLoader;
    }

    public DataSource<List<EmailTag>, List<String>> getTagLoader() {
        return tagLoader;
    }

    /**
     * Unlike most methods here, the two learning-exception calls pass only the request, with no
     * locale code.
     */
    public PendingResult<AgeLearningExceptionStartResponse> startLearningException(AgeLearningExceptionStartRequest request) {
        if (appliance.getMessageManager() == null) {
            return ImmediateResult.fromError(new MessageError("Not registered with appliance yet"));
        }

        return appliance.getMessageManager().startAgeLearningException(request);
    }

    public PendingResult<Void> confirmLearningException(AgeLearningExceptionConfirmRequest request) {
        if (appliance.getMessageManager() == null) {
            return ImmediateResult.fromError(new MessageError("Not registered with appliance yet"));
        }

        return appliance.getMessageManager().confirmAgeLearningException(request);
    }

    /**
     * Values of the filter field filterId that start with query, for the search autocomplete.
     */
    public PendingResult<List<String>> getEmailFieldAutocompletion(@NotNull String filterId, String query) {
        String accountId = GlobalAppState.getInstance().copyState().appLocale.getLocaleCode();

        if (appliance.getMessageManager() == null) {
            return ImmediateResult.fromError(new MessageError("Not registered with appliance yet"));
        }

        // Passes the locale code, filterId and query to the manager's three-argument
        // getEmailAddresses, the same method getCampaignEmailIds calls with a campaign name.
        return appliance.getMessageManager().getEmailAddresses(accountId, filterId, query);
    }
}
