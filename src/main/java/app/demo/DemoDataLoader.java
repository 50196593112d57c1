/*
 * Seeds local storage and an in-memory demo API service with sample data read from bundled assets,
 * so the app can run without a server. loadDemoData is the entry point. It runs on a worker thread
 * under the instance lock and either fills in only the missing demo-service pieces when breaches
 * are already stored, or runs a full load in a fixed order. In the full load, breach times feed
 * the parsing of breach details, and incident groups feed the alignment of incident events. Each
 * asset path is built from the data source's prefix, name and a type suffix, and the asset is
 * decrypted when the source says it is encoded. Many loaders move sample timestamps so the data
 * looks recent relative to the current clock. Parsed breach details stay in breachDetails, which
 * loadBreachDetailsForPbid consults later to write one breach's details into the database on
 * demand.
 */
package app.demo;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.GuardedBy;
import androidx.annotation.WorkerThread;

import app.solriria.BreachManager;
import app.breach.BreachEventParser;
import app.crypto.StringCrypto;
import app.incident.IncidentRepository;
import app.io.CharStreams;
import app.logging.Logger;
import solriria.BreachStore;
import threading.MainThread;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.breach.BreachDetailsFormatter;
import com.zallenia.zallenia.models.json.ZalvoNorSummaryData;
import com.zallenia.zallenia.models.json.MitreTacticsSummary;
import com.zallenia.zallenia.models.json.solriria.SaasModuleInhibitors;
import com.zallenia.zallenia.models.json.emails.CampaignSummary;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.models.json.emails.EmailActionTakenInfo;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfo;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailTag;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.models.json.incident.Period;
import com.zallenia.zallenia.models.json.newsroom.NewsItemResultsPage;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.ZensaVexResponse;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.SignedMessage;
import com.zallenia.zallenia.utilities.ValueHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import ui.FilterCategory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoDataLoader {

    /**
     * Supplies the BreachStore that parses and persists most assets; also used to toggle the
     * refresh-in-progress flag and apply the incidents filter. Assigned once by the constructor.
     */
    private BreachManager store;

    /**
     * Maps pbid to that breach's triggered components, with relative times already turned into
     * absolute timestamps. Null means not built yet, and loadBreachDetailsForPbid treats null as
     * the signal to run loadDemoData. parseBreachDetails replaces the whole map at once, with an
     * empty map on failure. Read and written under the instance lock.
     */
    @GuardedBy("DemoDataLoader.this")
    Map<Long, JsonArray> breachDetails = null;

    /**
     * Parses the dashboard asset and hands it to the demo service. A null parse result is turned
     * into an exception so it is logged by the same catch as a parse error, and the service is
     * left unchanged. The asset read sits outside the try, so an unreadable asset escapes as the
     * RuntimeException thrown by readAsset.
     */
    private void loadEmailDashboard(final DemoApiService demoService, final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-emails-dashboard-info.txt");
        try {
            EmailDashboardInfo dashboardInfo = store.getBreachStore().parseEmailDashboard(data);
            if (dashboardInfo == null) {
                throw new RuntimeException("Failed to parse email dashboard data!");
            }
            demoService.setEmailDashboard(dashboardInfo);
        } catch (Exception e) {
            Logger.wtf(e);
        }
    }

    /**
     * Same pattern as the dashboard loader: parse, reject null by throwing into the local catch,
     * then set the tags on the demo service.
     */
    private void loadEmailTags(final DemoApiService demoService, final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-emails-tags.txt");
        try {
            List<EmailTag> tags = store.getBreachStore().parseEmailTags(data);
            if (tags == null) {
                throw new RuntimeException("Failed to parse email API tags data!");
            }
            demoService.setEmailTags(tags);
        } catch (Exception e) {
            Logger.wtf(e);
        }
    }

    /**
     * Deserializes the whole email list with Gson, moves each timestamp relative to a fixed
     * reference time, then saves the list through the Room group DAO in one call. There is no try
     * here, so a read or parse failure escapes to loadDemoData.
     */
    private void loadEmails(final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-emails-emails.txt");
       List<EmailDetailedInfo> emails = AppServices.getGson().fromJson(data, new TypeToken<List<EmailDetailedInfo>>(){}.getType());
       // Shift email timestamps to be up to date
       long latestEmail = 1677080609994L;
       long current = System.currentTimeMillis();
       DateFormat.getDateTimeInstance();
       ValueHolder<Long> maxTimestamp = new ValueHolder<>(0L);
       // Each email object is changed in place, so the list saved below already carries the
       // shifted times.
       emails.forEach(email -> shiftEmail(latestEmail, current, maxTimestamp, email));

       AppServices.getRoomDb().getGroupDao().saveEmails(emails);
    }

    /**
     * Keeps an event only if it parses, its group is in the map from loadIncidentGroups, and that
     * group lists it by UUID; its periods are then re-timed to match the group. Events are stored
     * only after the loop finishes, so an exception while parsing leaves none of this file's
     * events stored. An empty group map makes every event skip.
     */
    private void loadIncidentEvents(final Context context, final DataSource dataSource, final Map<String, IncidentGroup> groups) {
        String rawEvents = readDemoFile(context, dataSource, "-incident-events.txt");
        try {
            List<JsonElement> eventJsons = BreachEventParser.parseJsonElements(rawEvents);

            List<IncidentEvent> events = new ArrayList<>();
            for (JsonElement eventJson : eventJsons) {
                IncidentEvent event = store.getBreachStore().parseIncidentEvent(eventJson);
                if (event == null) {
                    continue;
                }

                IncidentGroup group = groups.get(event.getGroupID());
                if (group == null) {
                    Logger.debug("Incident event not a member of a group! " + event.id);
                    continue;
                }

                try {
                    // findFirst().get() throws NoSuchElementException when no reduced detail
                    // carries this event's UUID; the catch below logs it and drops the event.
                    IncidentGroup.IncidentEventReducedDetail subEvent = Arrays.stream(group.getIncidentEvents())
                            .filter(ige -> matchesEvent(event, ige))
                            .findFirst().get();
                    // Shifting attached incidents to be at the start of the group
                    long timeDiff = subEvent.getStartTimeMillis() - event.getLowestTimestamp();
                    // Example: if the detail now starts at 1,000,000 and the event's lowest
                    // timestamp is 400,000, timeDiff is 600,000, so every period moves later by
                    // 600,000 and a period that began at the lowest timestamp now begins at the
                    // detail's start.
                    event.periods.forEach(p -> shiftPeriod(timeDiff, p));
                } catch (NoSuchElementException e) {
                    Logger.wtf(e);
                    continue;
                }

                events.add(event);
            }

            for (IncidentEvent event : events) {
                IncidentRepository.storeFullIncident(AppServices.getGson(), event);
            }
        } catch (Exception e) {
            Logger.wtf(e);
        }
    }

    /**
     * Parses incident groups and lays their end times along a timeline that ends shortly before
     * now. Each group's start time and its events' start times move by the same amount, so
     * durations and relative offsets are kept. Returns the groups keyed by id for
     * loadIncidentEvents, which must run afterwards because it aligns events to these shifted
     * start times. Returns an empty map if anything throws.
     */
    private Map<String, IncidentGroup> loadIncidentGroups(final Context context, final DataSource dataSource) {
        String rawGroups = readDemoFile(context, dataSource, "-incident-groups.txt");
        try {
            List<JsonElement> groupJsons = BreachEventParser.parseJsonElements(rawGroups);

            Map<String, IncidentGroup> groups = new HashMap<>();
            Calendar cal = DateTimeUtils.utcCalendar();
            // Start the time range from 10 minutes per group ago
            cal.add(Calendar.MINUTE, (-10) * groupJsons.size());
            // Draws the random 200 to 599 second gap between consecutive groups.
            Random r = new SecureRandom();
            for (JsonElement group : groupJsons) {
                IncidentGroup g = store.getBreachStore().parseIncidentGroup(group);
                if (g == null) {
                    continue;
                }
                // Add a 200 - 600 second offset from the previous group
                cal.add(Calendar.SECOND, 200 + r.nextInt(400));
                // With 3 groups the calendar starts 30 minutes back and each parsed group adds 200
                // to 599 seconds (nextInt(400) gives 0 to 399). The three steps total at most
                // 1,797 seconds, so the last end time stays before the moment the calendar was
                // read. Groups that fail to parse add no step.
                long endTime = cal.getTimeInMillis();
                // Example: stored end 5,000, stored start 2,000, new end 9,000 gives diff 4,000,
                // so the new start is 6,000 and the 3,000 duration is kept.
                long diff = endTime - g.getEndTimeMillis();

                long startTime = g.getStartTimeMillis() + diff;

                List<IncidentGroup.IncidentEventReducedDetail> offsetEvents = new ArrayList<>();

                for (IncidentGroup.IncidentEventReducedDetail incidentEvent : g.getIncidentEvents()) {
                    IncidentGroup.IncidentEventReducedDetail offsetEvent = incidentEvent
                            .withStartTime(incidentEvent.getStartTimeMillis() + diff);
                    offsetEvents.add(offsetEvent);
                }

                // The returned group replaces g, so the map and the database get the shifted times
                // and events.
                g = g.withTimeAndEvents(startTime, endTime, offsetEvents.toArray(new IncidentGroup.IncidentEventReducedDetail[0]));

                // Groups sharing an id overwrite each other; only the last one parsed is kept and
                // saved.
                groups.put(g.getId(), g);
            }
            // All groups are saved in one call after the loop, so a failure partway saves none of
            // them.
            AppServices.getRoomDb().getAppStateDaoHelper().saveIncidentGroups(groups.values().toArray(new IncidentGroup[0]));
            return groups;
        } catch (Exception e) {
            Logger.wtf(e);
        }
        return new HashMap<>();
    }

    /**
     * Parses the text as JSON, then into summary data, and saves it through the Room DAO.
     * Malformed JSON, a null result or an unreadable asset all end at Logger.wtf or escape as
     * noted for readDemoFile.
     */
    private void loadIncidentStats(final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-incident-stats.txt");
        try {
            ZalvoNorSummaryData analystData = store.getBreachStore().parseZalvoNorSummary(JsonParser.parseString(data));
            if (analystData == null) {
                throw new RuntimeException("Failed to parse incident summary data!");
            }
            AppServices.getRoomDb().getSolririaDao().save(analystData);
        } catch (Exception e) {
            Logger.wtf(e);
        }
    }

    /**
     * Loads the solriria entries with their start and expiry re-randomized, then the comments file
     * with no mapper. Both files number their signed messages starting from subId 1. Any exception
     * from either is logged as a warning.
     */
    private void loadSolririaAndComments(final Context context, final DataSource dataSource) {
        try {
            Integer subId = 1;
            loadJsonEntries(context, dataSource, "-solriria.txt", subId, DemoDataLoader::randomizeTimes);
            loadComments(context, dataSource, "-comments.txt", subId);
        } catch (Exception e) {
            Logger.warn(e, "Failed to load sample data");
        }
    }

    /**
     * Parses the MITRE tactics summary and gives it to the demo service; a null result is thrown
     * into the local catch and only logged.
     */
    private void loadMitreTactics(final DemoApiService demoService, final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-mitre-tactics-summary.txt");
        try {
            MitreTacticsSummary tacticSummary = store.getBreachStore().parseMitreSummary(data);
            if (tacticSummary == null) {
                throw new RuntimeException("Failed to parse mitre tactics summary!");
            }
            demoService.setMitreTacticsSummary(tacticSummary);
        } catch (Exception e) {
            Logger.wtf(e);
        }
    }

    /**
     * Deserializes one results page and inserts its results through the threat DAO with the
     * timestamps from the asset. No try here, so a failure escapes to loadDemoData.
     */
    private void loadNewsItems(final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-news-item-list.txt");
        // TODO Update newsfeed timestamps to be recent
        // Could do it similar to emails where we use the latest item and shift all from there?

        NewsItemResultsPage items = AppServices.getGson().fromJson(data, NewsItemResultsPage.class);
        AppServices.getRoomDb().getThreatDao().insertAll(items.getResults());
    }

    /**
     * Shifts every PTN creation time by the gap between now and a fixed reference time, then saves
     * them all together.
     */
    private void loadPtns(final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-ptns.txt");
        // Update PTN timestamps to be similar in relation to current time
        List<PTN> ptns = AppServices.getGson().fromJson(data, new TypeToken<ArrayList<PTN>>(){}.getType());

        long currentTime = System.currentTimeMillis();
        // Example: a PTN created two hours before the reference time ends up created two hours
        // before now.
        long timeDiff = currentTime - 1685956495000L;

        ptns.forEach(ptn -> shiftPtn(timeDiff, ptn));

        AppServices.getRoomDb().getUsageDao().saveAll(ptns.toArray(new PTN[0]));
    }

    /**
     * Deserializes the inhibitors with Gson; a null result is thrown into the local catch so
     * nothing is cached.
     */
    private void loadSaasInhibitors(final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-saas-inhibitors.txt");
        try {
            SaasModuleInhibitors inhibitors = AppServices.getGson().fromJson(data, SaasModuleInhibitors.class);
            if (inhibitors == null) {
                throw new RuntimeException("Failed to parse saas inhibitors!");
            }
            AppServices.getRoomDb().getClientDao().cacheModuleInhibitors(inhibitors);
        } catch (Exception e) {
            Logger.wtf(e);
        }
    }

    /**
     * The breach store both parses and handles the summary, so nothing is stored here directly.
     */
    private void loadSummaryStats(final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-summary-stats.txt");
        try {
            store.getBreachStore().parseAndHandleSummary(JsonParser.parseString(data));
        } catch (Exception e) {
            Logger.wtf(e);
        }
    }

    /**
     * Moves every alert's timestamps by the gap between now and a fixed reference time, then saves
     * them through the summary DAO. No try, so a parse failure escapes to loadDemoData.
     */
    private void loadSystemAlerts(final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-system-alerts.txt");

        ZensaVexResponse alerts = AppServices.getGson().fromJson(data, ZensaVexResponse.class);
        // Update system alert timestamps to be up to date
        long currentTime = System.currentTimeMillis();
        alerts.getAlerts().forEach(alert -> shiftAlert(currentTime, 1677666753000L, alert));

        AppServices.getRoomDb().getSummaryDao().save(alerts.getAlerts().toArray(new NocAlert[0]));
    }

    /**
     * currentTime is captured once by the caller, so every alert gets the same offset.
     */
    private static void shiftAlert(long currentTime, long latestAlert, NocAlert alert) {
        alert.addToTimestamps(currentTime - latestAlert);
    }

    private static void shiftPtn(long timeDiff, PTN ptn) {
        ptn.setCreationTimeMillis(ptn.getCreationTimeMillis() + timeDiff);
    }

    /**
     * Builds pbid-to-time entries from breaches already in storage, for the restore path in
     * loadDemoData; a repeated breachId keeps the last timestamp.
     */
    private static void putMapping(Map<Long, Date> map, final Breach e) {
        map.put(e.breachId, e.timestamp);
    }

    /**
     * Records the already-shifted reported time of a freshly parsed breach under its pbid.
     */
    private static void putBreachTime(Map<Long, Date> map, final BreachEventParser.BreachDetails b) {
        map.put(b.getReported().pbid, b.getReported().time);
    }

    /**
     * A reduced detail with a null UUID never matches.
     */
    private static boolean matchesEvent(final IncidentEvent event, final IncidentGroup.IncidentEventReducedDetail ige) {
        return ige.getUuid() != null && ige.getUuid().equals(event.id);
    }

    /**
     * Changes the period in place, moving start and end by the same amount so its length is kept.
     */
    private static void shiftPeriod(long timeDiff, Period p) {
        p.start += timeDiff;
        p.end += timeDiff;
    }

    /**
     * Shifts the campaign and saves it immediately; this per-campaign save is the only place
     * campaigns are stored.
     */
    private static void shiftCampaign(long current, long latestCampaign, CampaignSummary campaign) {
        campaign.incrementTimesBy(current - latestCampaign);
        AppServices.getRoomDb().getAlertDao().saveCampaign(campaign);

    }

    /**
     * Example: an email stamped 3,600,000 ms before latestEmail becomes current minus 3,600,000,
     * so its distance from the newest sample is kept.
     */
    private static void shiftEmail(long latestEmail, long current, ValueHolder<Long> maxTimestamp, EmailDetailedInfo email) {
        long timeDiff = current - (latestEmail - email.getTimestampMillis());
        if (maxTimestamp.value < email.getTimestampMillis()) {
            maxTimestamp.value = email.getTimestampMillis();
        }
        email.setTimestampInMillis(timeDiff);
    }

    /**
     * Rewrites start and expires on every entry of a JSON array. Index 0 starts within the next 2
     * hours and lasts 1 to 4 hours. Index 1 starts 3 to 5 hours ago and lasts up to 3 hours. Index
     * 2 starts up to 3 hours ago and ends up to 3 hours ahead, so it spans now. Every later entry
     * ends between 1 minute and about 8 hours ago after lasting 1 minute to about 2 hours. On any
     * exception the unchanged input is returned.
     */
    private static String randomizeTimes(String json) {
        try {
            JSONArray objs = new JSONArray(json);
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = objs.getJSONObject(i);
                // Re-randomize the timestamps
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                Random random = new Random();
                // The int casts are needed because nextInt takes an int bound; 8 hours is
                // 28,800,000 ms, well within int range.
                long endMillis = currentTimeMillis - 60000 - random.nextInt((int) TimeUnit.MILLISECONDS.convert(8, TimeUnit.HOURS));
                long startMillis = endMillis - (60000 + random.nextInt((int) TimeUnit.MILLISECONDS.convert(2, TimeUnit.HOURS)));
                if (i == 0) {
                    startMillis = currentTimeMillis + random.nextInt((int) TimeUnit.MILLISECONDS.convert(2, TimeUnit.HOURS));
                    endMillis = startMillis + (TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS) + random.nextInt((int) TimeUnit.MILLISECONDS.convert(3, TimeUnit.HOURS)));
                } else if (i == 1) {
                    startMillis = currentTimeMillis - TimeUnit.MILLISECONDS.convert(3, TimeUnit.HOURS) - random.nextInt((int) TimeUnit.MILLISECONDS.convert(2, TimeUnit.HOURS));
                    endMillis = startMillis + random.nextInt((int) TimeUnit.MILLISECONDS.convert(3, TimeUnit.HOURS));
                } else if (i == 2) {
                    startMillis = currentTimeMillis - random.nextInt((int) TimeUnit.MILLISECONDS.convert(3, TimeUnit.HOURS));
                    endMillis = currentTimeMillis + random.nextInt((int) TimeUnit.MILLISECONDS.convert(3, TimeUnit.HOURS));
                }
                obj.put("start", startMillis);
                obj.put("expires", endMillis);
                objs.put(i, obj);
            }
            return objs.toString();
        } catch (Exception e) {
            Logger.wtf(e);
        }
        return json;
    }

    /**
     * For each breach with a known reference time, turns relative timems values into absolute
     * times. The first timems sets an offset that places that component exactly at the reference
     * time, and every later timems and creationTime gets the same offset. Example: reference
     * 1,000,000 and a first timems of 200 give offset 999,800, so a later timems of 500 becomes
     * 1,000,300. A creationTime seen before any timems gets an offset of 0.
     */
    private void parseBreachDetails(final Context context, final DataSource dataSource, final Map<Long, Date> breachTimes) {
        try {
            String demoBreachDetailsFile = readDemoFile(context, dataSource, "-breach-details.txt");
            List<JsonElement> eventDetails = BreachEventParser.parseJsonElements(demoBreachDetailsFile);

            Calendar cal = DateTimeUtils.utcCalendar();
            new SecureRandom();

            Map<Long, JsonArray> result = new HashMap<>();
            // Each breach details
            for (JsonElement details : eventDetails) {
                JsonObject rootObject = details.getAsJsonObject();
                // A missing pbid or details key throws, which fails the whole file and leaves an
                // empty map.
                long pbid = rootObject.get("pbid").getAsLong();
                JsonArray demoTriggeredComponents = rootObject.get("details").getAsJsonArray();
                // Reference times come from loadBreaches or from stored breaches, so details for
                // breaches that were not stored are dropped.
                Date referenceTime = breachTimes.get(pbid);
                // Skip breaches that have not been loaded into storage
                if (referenceTime == null) {
                    continue;
                }
                // Shift each event by the reference time
                cal.setTime(referenceTime);
                long insertionOffset = 0L;

                for (JsonElement value : demoTriggeredComponents) {
                    // This represents the time delta for the event
                    JsonObject component = value.getAsJsonObject();
                    if (component.has("timems")) {
                        long eventDelta = component.get("timems").getAsLong();
                        if (insertionOffset == 0L) {
                            insertionOffset = cal.getTimeInMillis() - eventDelta;
                        }
                        // Update the value to be an actual timestamp instead of a time interval if available
                        component.remove("timems");
                        component.addProperty("timems", eventDelta + insertionOffset);
                    }
                    if (component.has("creationTime")) {
                        long eventDelta = component.get("creationTime").getAsLong();
                        component.remove("creationTime");
                        component.addProperty("creationTime", eventDelta + insertionOffset);
                    }
                }
                // The component array was edited in place and is kept as the value for this pbid.
                result.put(pbid, demoTriggeredComponents);
            }
            // The field is replaced only after every entry is processed, so readers under the lock
            // never see a half-built map.
            breachDetails = result;
        } catch (Exception e) {
            Logger.wtf(e);
            // An empty map, rather than null, stops loadBreachDetailsForPbid from triggering
            // another load.
            breachDetails = new HashMap<>();
        }
    }

    /**
     * Parses breaches, gives each a reported time on a timeline ending shortly before now, stores
     * them together and returns pbid to time for parseBreachDetails. The calendar advances before
     * parsing, so an item that fails to parse still uses up a 200 to 599 second step. Example: 4
     * items start the calendar 40 minutes back. Breaches are keyed by pbid, so a repeated pbid
     * keeps the last one. Returns an empty map if anything throws.
     */
    private Map<Long, Date> loadBreaches(final Context context, final DataSource dataSource) {
        String demoBreachesFile = readDemoFile(context, dataSource, "-breaches.txt");

        try {
            List<JsonElement> items = BreachEventParser.parseJsonElements(demoBreachesFile);
            Map<Long, BreachEventParser.BreachDetails> parsedBreaches = new HashMap<>();

            Calendar cal = DateTimeUtils.utcCalendar();
            // Start the calendar from break count * 10 minutes ago and add 200 - 600 seconds in at each step so that there is some vary in break seconds
            cal.add(Calendar.MINUTE, (-10) * items.size());
            SecureRandom random = new SecureRandom();
            for (JsonElement item : items) {
                // Go with a slightly offset time
                cal.add(Calendar.SECOND, 200 + random.nextInt(400));
                // Each breach gets a fresh random UUID string as its second parse argument.
                BreachEventParser.BreachDetails parsed = store.getBreachStore().parseBreachReported(item.getAsJsonObject(), UUID.randomUUID().toString());
                if (parsed == null) {
                    continue;
                }
                // When in demo mode, shift the timestamp to relatively now more
                parsed.getReported().time = cal.getTime();
                parsedBreaches.put(parsed.getReported().pbid, parsed);
            }
            // Store the parsed breaches into the breach store
            store.getBreachStore().storeBreaches(new ArrayList<>(parsedBreaches.values()), false);

            Map<Long, Date> result = new HashMap<>();
            // Built from the stored set, so only breaches that were stored get a reference time.
            parsedBreaches.values().forEach(b -> putBreachTime(result, b));
            return result;
        } catch (Exception e) {
            Logger.wtf(e);
        }
        return new HashMap<>();
    }

    /**
     * Parses each device with its tags, drops ones that fail to parse, and stores the rest in one
     * call.
     */
    private void loadDevices(final Context context, final DataSource dataSource) {
        String demoDevicesFile = readDemoFile(context, dataSource, "-devices.txt");
        try {
            List<JsonElement> items = BreachEventParser.parseJsonElements(demoDevicesFile);
            List<BreachEventParser.DeviceWithTags> deviceWithTags = new ArrayList<>();
            for (JsonElement item : items) {
                BreachEventParser.DeviceWithTags d = store.getBreachStore().parseBreachDevice(item.getAsJsonObject());
                if (d == null) {
                    continue;
                }
                deviceWithTags.add(d);
            }
            store.getBreachStore().storeDevices(deviceWithTags);
        } catch (Exception e) {
            Logger.wtf(e);
        }
    }

    /**
     * Parses the definitions of actions taken and sets them on the demo service; a null result is
     * thrown into the local catch.
     */
    private void loadEmailActionsTaken(final DemoApiService demoService, final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-emails-actions-taken-definitions.txt");
        try {
            List<EmailActionTakenInfo> actions = store.getBreachStore().parseEmailActionsTaken(data);
            if (actions == null) {
                throw new RuntimeException("Failed to parse email API actions taken definitions data!");
            }
            demoService.setEmailActionsTaken(actions);
        } catch (Exception e) {
            Logger.wtf(e);
        }
    }

    /**
     * Deserializes the campaigns and shifts each one relative to the same fixed reference used for
     * emails; shiftCampaign also saves each one. No try, so a failure escapes to loadDemoData.
     */
    private void loadEmailCampaigns(final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-emails-campaigns.txt");
        List<CampaignSummary> campaigns = AppServices.getGson().fromJson(data, new TypeToken<List<CampaignSummary>>(){}.getType());
        // Shift all the campaign summary times over to be adjacent to current timestamp from the file content timestamp
        long latestCampaign = 1677080609994L;
        long current = System.currentTimeMillis();
        campaigns.forEach(campaign -> shiftCampaign(current, latestCampaign, campaign));
    }

    /**
     * Parses the text as JSON, then into filters, and gives them to the demo service; a null
     * result is thrown into the local catch.
     */
    private void loadEmailSearchFilters(final DemoApiService demoService, final Context context, final DataSource dataSource) {
        String data = readDemoFile(context, dataSource, "-emails-search-filters.txt");
        try {
            List<EmailAPIFilter> filters = store.getBreachStore().parseEmailApiFilters(JsonParser.parseString(data));
            if (filters == null) {
                throw new RuntimeException("Failed to parse email API filter data!");
            }
            demoService.setEmailFilters(filters);
        } catch (Exception e) {
            Logger.wtf(e);
        }
    }

    /**
     * Describes one set of demo assets. The name is part of every asset path, isEnabled gates both
     * public load methods, and isEncoded chooses whether asset text is decrypted. With the default
     * prefix, DEMO's breaches file resolves to data/demo/demo-breaches.txt on a system whose
     * separator is a slash.
     */
    public interface DataSource {
        @NotNull
        String getName();

        boolean isEnabled();

        /**
         * Defaults to true, so asset text goes through StringCrypto.decryptString unless an
         * implementation overrides this.
         */
        default boolean isEncoded() {
            return true;
        }

        default String getPathPrefix() {
            String separator = File.separator;
            return "data" + separator + "demo" + separator;
        }
    }

    /**
     * Built-in sources. DEMO is enabled. NO_DATA_ASSET is disabled, so both loadDemoData and
     * loadBreachDetailsForPbid return at once for it. Neither constant overrides isEncoded.
     */
    public enum DataSourceType implements DataSource {
        DEMO("demo"),
        NO_DATA_ASSET("no_data_load", false);

        private String name;
        /**
         * The default of true applies to constants built with the one-argument constructor.
         */
        private boolean enabled = true;

        DataSourceType(final String name, final boolean enabled) {
            this.name = name;
            this.enabled = enabled;
        }

        DataSourceType(final String name) {
            this.name = name;
        }

        /**
         * Linear scan over the constants by exact name. Returns null for an unknown name, and for
         * a null name, since equals(null) is false.
         */
        @androidx.annotation.Nullable
        public static DataSource forName(String name) {
            for (DataSourceType type : values()) {
                if (type.getName().equals(name)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        @NotNull
        public String getName() {
            return name;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * The given manager is used for every parse and store call made by this loader.
     */
    public DemoDataLoader(final BreachManager store) {
        this.store = store;
    }



    /*
        Read the incoming asset and random timestamp entry
     */
    public Integer loadJsonEntries(
            final Context context,
            final DataSource dataSource,
            final String type,
            final Integer subId,
            @Nullable final UnaryOperator<String> jsonMapper
    ) {
        dataSource.getName();
        // Reads the asset as a JSON array, optionally passes it through the mapper, then stamps
        // each entry with times on a timeline ending shortly before now. Each entry is signed with
        // a MAC from the breach store and handed to handleSignedMessage under an increasing string
        // id. Returns the next unused id, or subId unchanged if the read yields null.
        String data = readAsset(context, dataSource.getPathPrefix() + dataSource.getName() + type, dataSource.isEncoded());
        // If there is no file defined, skip it
        if (data == null) {
            return subId;
        }
        // Example: subId 1 with three entries gives ids "1", "2" and "3" and returns 4.
        Integer internalId = subId;
        // If a mapping function is defined, apply it to the input json
        if (jsonMapper != null) {
            data = jsonMapper.apply(data);
        }

        try {
            Calendar cal = DateTimeUtils.utcCalendar();
            JSONArray objs = new JSONArray(data);
            // Example: six entries start the first one 60 minutes back. Each step afterwards is
            // 200 to 599 seconds, under 600, so the last entry stays before now.
            cal.add(Calendar.MINUTE, (-10) * objs.length());
            Random random = new SecureRandom();
            // objs for this file
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = objs.getJSONObject(i);
                long currentTimeMillis = cal.getTimeInMillis();

                // Update the timestamp
                obj.put("time", currentTimeMillis);
                // time and timems get the same value so either field reads the new time.
                obj.put("timems", currentTimeMillis);

                // If the timestamp is nested in details
                if (obj.has("details")) {
                    // A details value that is not an array of objects is skipped quietly, and the
                    // entry is still signed with whatever was already updated.
                    try {
                        JSONArray detailObjs = obj.getJSONArray("details");
                        for (int j = 0; j < detailObjs.length(); j++) {
                            JSONObject detailObj = detailObjs.getJSONObject(j);
                            detailObj.put("creationTime", currentTimeMillis);
                            detailObj.put("timems", currentTimeMillis);
                        }
                    } catch (JSONException e) {
                        // Ignore
                    }
                }

                String formattedData = obj.toString();
                // The MAC covers this exact string, so the JSON must not change after this point.
                // The message date equals the time stamped into the entry.
                SignedMessage signedMessage = new SignedMessage(store.breachStore.generateMac(formattedData), formattedData, cal.getTime(), String.valueOf(internalId));
                internalId += 1;
                // The calendar moves forward only after the current entry is built, so the next
                // entry gets a later time.
                cal.add(Calendar.SECOND, 200 + random.nextInt(400));
                store.breachStore.handleSignedMessage(signedMessage);

            }
        } catch (JSONException e) {
            // Entries stored before the malformed data are kept
        }
        return internalId;
    }

    /**
     * Same as loadJsonEntries without a mapper, so times come only from the 10-minutes-per-entry
     * timeline.
     */
    public Integer loadComments(final Context context, final DataSource dataSource, final String type, final Integer subId) {
        return loadJsonEntries(context, dataSource, type, subId, null);
    }

    /**
     * Builds the path as prefix, then source name, then type suffix, and reads it with the
     * source's encoding flag.
     */
    public String readDemoFile(final Context context, final DataSource dataSource, final String type) {
        return readAsset(context, dataSource.getPathPrefix() + dataSource.getName() + type, dataSource.isEncoded());
    }

    /**
     * Opens the asset through the AssetManager, reads it whole as UTF-8 and decrypts it when
     * asked. Any IOException, including a missing asset, is wrapped in a RuntimeException; callers
     * that read outside their try blocks let it escape.
     */
    public String readAsset(final Context context, final String path, final boolean encrypted) {

        try {
            final InputStream is = context.getAssets().open(path);
            final String str = CharStreams.readToString(new InputStreamReader(is, StandardCharsets.UTF_8));
            is.close();
            return encrypted ? StringCrypto.decryptString(str) : str;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the demo load described in the overview. If breaches are already stored it only
     * rebuilds the breach-details map and the missing demo-service pieces; otherwise it runs every
     * loader in order.
     */
    @WorkerThread
    public void loadDemoData(
            @NotNull final DemoApiService demoService,
            @NotNull final Context context,
            @NotNull final DataSource dataSource) {

        MainThread.assertNotMainThread();

        // Uses the same monitor as loadBreachDetailsForPbid. Java monitors are reentrant, so that
        // method can call in here while holding the lock.
        synchronized (this) {
            if (!dataSource.isEnabled()) {
                return;
            }

            if (BreachStore.hasBreaches()) { // breaches already stored: only restore what is missing
                // When the map has not been built in this instance, reference times come from the
                // stored breaches instead of a fresh load.
                if (breachDetails == null) {
                    Map<Long, Date> breachTimes = new HashMap<>();
                    BreachStore.getAllBreaches().forEach(b -> putMapping(breachTimes, b));
                    parseBreachDetails(context, dataSource, breachTimes);
                }
                // Each demo-service piece is loaded only if the service lacks it, so repeated
                // calls do not reparse.
                if (!demoService.hasEmailFilters()) {
                    loadEmailSearchFilters(demoService, context, dataSource);
                }
                if (!demoService.hasEmailTags()) {
                    loadEmailTags(demoService, context, dataSource);
                }

                if (!demoService.hasMitreTacticsSummary()) {
                    loadMitreTactics(demoService, context, dataSource);
                }

                if (!demoService.hasEmailActionsTaken()) {
                    loadEmailActionsTaken(demoService, context, dataSource);
                }

                if (!demoService.hasEmailDashboard()) {
                    loadEmailDashboard(demoService, context, dataSource);
                }

                return;
            }

            try {
                // Set inside try/finally so the flag is cleared even when a loader throws.
                store.setRefreshInProgress(true);

                loadDevices(context, dataSource);
                // Breaches must be loaded before details, because details are aligned to the
                // returned breach times.
                Map<Long, Date> breachTimes = loadBreaches(context, dataSource);
                parseBreachDetails(context, dataSource, breachTimes);

                // Groups must be loaded before events, since events are matched to and aligned
                // with these groups.
                Map<String, IncidentGroup> groups = loadIncidentGroups(context, dataSource);
                loadIncidentEvents(context, dataSource, groups);
                store.filterBy(FilterCategory.INCIDENTS);

                loadSummaryStats(context, dataSource);
                loadIncidentStats(context, dataSource);
                loadSolririaAndComments(context, dataSource);
                loadEmailSearchFilters(demoService, context, dataSource);
                loadEmailTags(demoService, context, dataSource);
                loadEmailActionsTaken(demoService, context, dataSource);
                loadEmailDashboard(demoService, context, dataSource);
                loadSaasInhibitors(context, dataSource);
                // From here, campaigns, emails, system alerts, news and PTNs have no try of their
                // own, so one failure skips the loaders after it; the finally still clears the
                // refresh flag.
                loadEmailCampaigns(context, dataSource);
                loadEmails(context, dataSource);
                loadMitreTactics(demoService, context, dataSource);
                loadSystemAlerts(context, dataSource);
                loadNewsItems(context, dataSource);
                loadPtns(context, dataSource);
            } finally {
                store.setRefreshInProgress(false);
            }
        }
    }

    /**
     * Stores one breach's demo details on demand. It returns early if events for the pbid already
     * exist, makes sure the details map is built, and writes that pbid's components in a database
     * transaction.
     */
    @WorkerThread
    public void loadBreachDetailsForPbid(
            @NotNull final DemoApiService demoService,
            @NotNull final Context context,
            @NotNull final DataSource dataSource,
            final long pbid
    ) {
        try {
            if (!dataSource.isEnabled()) {
                return;
            }
            Cursor c = BreachDetailsFormatter.queryEventsByPbid(pbid);
            boolean contains = false;
            try {
                // moveToFirst is false on an empty cursor, so only an existing row counts as
                // already stored.
                contains = c != null && c.moveToFirst();
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            if (contains) {
                return;
            }

            synchronized (this) {
                if (breachDetails == null) {
                    // Reentrant call under the same lock; afterwards breachDetails has been
                    // assigned by either the restore path or the full load.
                    loadDemoData(demoService, context, dataSource);
                }

                JsonArray triggeredComponents = breachDetails.get(pbid);
                // A pbid with no demo details stores nothing.
                if (triggeredComponents == null) {
                    return;
                }

                SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
                // storeBreachDetails writes are committed together, or rolled back if it throws,
                // since endTransaction runs in finally without the success mark.
                db.beginTransactionNonExclusive();
                try {
                    store.getBreachStore().storeBreachDetails(pbid, triggeredComponents);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            // Any failure, including one from the nested demo load, is only logged and the call
            // returns normally.
            Logger.wtf(e);
        }
    }
}
