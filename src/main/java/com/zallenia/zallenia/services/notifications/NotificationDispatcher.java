/*
 * A process-wide singleton that decides whether each incoming event should reach the user and then
 * posts it. Breach, Solriria and incident events pass a settings filter read from GlobalAppState
 * copies, and these three plus AIA skip events that NotificationStore already reports aware.
 * Rejected events are marked aware at once; posted ones are marked only when posting returns true.
 * NOC alerts and PTNs pass status and version gates with no store check. Every post runs through
 * showNotification into postNotification.
 */
package com.zallenia.zallenia.services.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.SplashActivity;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.db.room.entity.notifications.NotificationEntity;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import java.util.Date;
import java.util.UUID;

import solriria.NotificationStore;
import app.solriria.BreachManager;
import app.logging.Logger;
import app.state.AppState;
import app.state.GlobalAppState;
import executors.BackgroundExecutor;
import util.ArrayUtils;
import ui.FilterCategory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds and posts system notifications for breach, Solriria, incident, AIA, NOC alert and PTN
 * events, and records each posted notification in the local store.
 */
public class NotificationDispatcher {

    /**
     * volatile makes the double-checked locking in getInstance publish the instance only after its
     * constructor, including injection, has finished.
     */
    private static volatile NotificationDispatcher instance = null;

    BreachManager repository;

    private NotificationDispatcher() {
        // Injection runs inside the constructor, so InjectorHolder must already hold an injector
        // when getInstance first runs.
        InjectorHolder.getInjector().injectNotificationDispatcher(this);
    }

    /**
     * Draws a 24 dp square badge for the large icon: a tinted backing, a tinted 8.5 dp event icon
     * near the top, and the score text below it, all in one threat colour. Returns null if either
     * drawable fails to load.
     */
    public static Bitmap createLargeIcon(float threatScore, Context context, @Nullable ZalleniaEventSubject subject) {
        Resources res = context.getResources();

        String text = AlertUtils.percentToInt(threatScore) + "%";

        int color;
        // Only incident subjects use the incident colour scheme. Every other type, and a null
        // subject, use the breach scheme.
        if (subject != null && subject.getEventType().equals(NotifiableEventType.INCIDENT_EVENT)) {
            color = ThemeColorUtils.getThreatColorOpaque(ThemeColorUtils.ThreatColorScheme.INCIDENTS, threatScore);
        } else {
            color = ThemeColorUtils.getThreatColorOpaque(ThemeColorUtils.ThreatColorScheme.BREACHES, threatScore);
        }
        if ((res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            color = toDarkModeColor(color);
        }

        Drawable backing = ResourcesCompat.getDrawable(res, R.drawable.bg_notification_large, context.getTheme());
        // The alert triangle is the default icon. It is kept for a null subject, a null event
        // type, and any type the switch does not list.
        Drawable triangle = ResourcesCompat.getDrawable(res, R.drawable.ic_alert_triangle, context.getTheme());
        if (subject != null) {
            if (subject.getEventType() != null) {
                switch (subject.getEventType()) {
                    case BREACH:
                        triangle = ResourcesCompat.getDrawable(res, R.drawable.ic_alert_triangle, context.getTheme());
                        break;
                    case SOLRIRIA_ACTION:
                        triangle = ResourcesCompat.getDrawable(res, R.drawable.ic_solriria_actions, context.getTheme());
                        break;
                    case INCIDENT_EVENT:
                        triangle =  ResourcesCompat.getDrawable(res, R.drawable.ic_zalvonor, context.getTheme());
                }
            }
        }
        // applyDimension converts to pixels. On a 3.0 density screen the bitmap is 72 px square
        // and the icon is 25.5 px, while the 7 sp text also follows the user's font scale.
        float sizeData = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, res.getDisplayMetrics());
        float sizeTriangle = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8.5f, res.getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                7, res.getDisplayMetrics());

        float textOffsetBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, res.getDisplayMetrics());

        Bitmap bmp = null;
        if (backing != null && triangle != null) {
            bmp = NotificationDispatcher.createSquareBitmap(sizeData);
            Canvas canvas = new Canvas(bmp);
            backing.setTint(color);
            backing.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            backing.draw(canvas);

            triangle.setTint(color);
            // Centres the icon horizontally. With 72 and 25.5, the cast turns 46.5 into 46 before
            // the integer division, so left is 23. top is 72 * 0.15 = 10.8, truncated to 10.
            int left = (int)(bmp.getWidth() - sizeTriangle) / 2;
            int top = (int)(bmp.getHeight() * 0.15d);
            // The 25.5 px size rounds to 26, so the icon covers 23 to 49 across and 10 to 36 down.
            triangle.setBounds(
                    left,
                    top,
                    Math.round(sizeTriangle) + left,
                    Math.round(sizeTriangle) + top
            );
            triangle.draw(canvas);

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(color);
            textPaint.setTypeface(ResourcesCompat.getFont(context, R.font.proxima_nova_bold));
            textPaint.setTextSize(Math.round(textSize));

            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);

            // The text is centred with 2 px added to x and pushed below the icon on y. For a 10 px
            // high text, y is (72 + 10) / 2 = 41, plus 10 for top and 6 for the 2 dp margin, which
            // puts the baseline at 57.
            canvas.drawText(text, ((bmp.getWidth() - bounds.width()) / 2) + 2,
                    (int)(((bmp.getHeight() + bounds.height()) / 2) + top + textOffsetBottom),
                    textPaint);
        }
        return bmp;
    }

    /**
     * Builds the intent that reopens SplashActivity, with the notification's extras, uid and
     * subject stored under fixed keys. Any absent value is simply not added.
     */
    public static Intent createLaunchIntent(Context context, @Nullable Bundle extras, @Nullable String uuid,
                                            @Nullable ZalleniaEventSubject subject) {
        Intent launchIntent = new Intent(context, SplashActivity.class);
        if (extras != null) {
            launchIntent.putExtra("NOTIFICATION_EXTRAS", extras);
        }
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (uuid != null) {
            launchIntent.putExtra("NOTIFY_UID", uuid);
        }
        if (subject != null) {
            launchIntent.putExtra("NOTIFY_SUBJECT", subject);
        }
        // The action serves only as a per-call marker. Intents that differ only in extras count as
        // equal to PendingIntent, so with request code 0 a fixed action would make later
        // notifications share one PendingIntent. Two calls within the same millisecond still get
        // the same action.
        launchIntent.setAction(Long.toString(System.currentTimeMillis()));
        return launchIntent;
    }

    @NonNull
    public static NotificationCompat.Builder createGroupSummary(Context context, String group){
        Intent launchIntent = new Intent(context, SplashActivity.class);
        launchIntent.putExtra("NOTIFICATION_SUMMARY", group);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On Android 8 and later the "Zallenia" channel must already exist, or the notification
        // is not shown.
        return new NotificationCompat.Builder(context, "Zallenia")
                .setGroup(group)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.dt_icon_white)
                .setGroupSummary(true);
    }

    /**
     * The unlocked first read skips the lock once the instance exists. The second read inside the
     * lock stops two threads from both constructing it.
     */
    public static NotificationDispatcher getInstance() {
        if (instance == null) {
            synchronized (NotificationDispatcher.class) {
                if (instance == null) {
                    instance = new NotificationDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Solriria events pass only when the score meets the pageCount limit and the status is among
     * the selected data types.
     */
    private boolean shouldRaiseSolriria(@NotNull SolririaNotificationData args) {
        AppState copy = GlobalAppState.getInstance().copyState();
        if (!isAboveThreshold(copy.pageCount, args))
            return false;

        return ArrayUtils.contains(copy.getDataTypes(), args.getStatus());
    }

    private boolean shouldRaiseBreach(@NotNull BreachNotificationData args) {
        // The score limit here is refreshSeconds. Each copyState call takes a new copy, so these
        // checks read separate snapshots.
        if (!isAboveThreshold(GlobalAppState.getInstance().copyState().refreshSeconds, args))
            return false;

        // When isVersion5Point3OrLater is false, the category filter is skipped and any breach
        // past the score limit passes.
        if (!GlobalAppState.getInstance().copyState().isVersion5Point3OrLater())
            return true;

        AppState copy = GlobalAppState.getInstance().copyState();
        // A null category always passes. Otherwise the category must be one of the selected breach
        // categories.
        return args.getCategory() == null || ArrayUtils.contains(copy.getBreachCategories(), args.getCategory());
    }

    private boolean shouldRaiseIncident(@NotNull IncidentNotificationData args) {
        // Below that version every incident passes, with no score check at all.
        if (!GlobalAppState.getInstance().copyState().isVersion5Point3OrLater())
            return true;

        AppState copy = GlobalAppState.getInstance().copyState();

        // Unlike isAboveThreshold, the 0–100 score is compared without rounding. With refreshMode
        // 85, a score of 85.4 passes and 84.9 fails, and the category must also be selected.
        return args.getThreatScore() >= copy.refreshMode
                && ArrayUtils.contains(copy.getIncidentCategories(), args.getCategory());
    }

    /**
     * Runs on the background executor and writes a record only when there is a subject. A null uid
     * gets a random UUID. postNotification passes the title as group and the subtext as subgroup.
     */
    private static void storeNotification(ZalleniaEventSubject subject, String uuid, String group, String subgroup, String bigText,
                                          String description, Float threatScore) {
        NotificationEntity entity;
        if (subject != null) {
            entity = new NotificationEntity(uuid == null ? UUID.randomUUID().toString() : uuid,
                    subject.getEventType(), AppServices.getGson().toJson(subject), group, subgroup, bigText,
                    description, threatScore, new Date());
            AppServices.getRoomDb().getRiskDao().saveEntries(entity);
            AppServices.getUserSession().applyFilter(entity, FilterCategory.NOTIFICATIONS);
        }
    }

    /**
     * Queues the stored record, builds the tap intent and large icon, then posts the notification
     * and its group summary. Returns false only when no NotificationManager is available, and the
     * record is queued either way.
     */
    public synchronized boolean postNotification(Context contextToUse, @Nullable Bundle bundle,
                                @Nullable String uid, String title, String description, String subtext, @Nullable ZalleniaEventSubject subject,
                                @Nullable Float threatScore, @Nullable String groupKey, @Nullable String bigText) {

        // The regex matches a backslash followed by n, so "a\nb" written as four characters
        // becomes two lines. description must be non-null, while bigText may be null.
        description = description.replaceAll("\\\\n", "\n");
        if (bigText != null)
            bigText = bigText.replaceAll("\\\\n", "\n");
        String finalDescription = description;
        String finalBigText = bigText;
        BackgroundExecutor.get().execute(() -> storeNotification(subject, uid, title, subtext, finalBigText, finalDescription, threatScore));

        String group;
        if (groupKey == null || groupKey.isEmpty()) {
            group = "com.zallenia.iris.notification.group.default";
        } else {
            group = groupKey;
        }

        // FLAG_ONE_SHOT lets the tap fire only once. FLAG_IMMUTABLE stops the receiving side from
        // altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(contextToUse, 0,
                createLaunchIntent(contextToUse, bundle, uid, subject),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The plain triangle resource is the default icon. When there is a score, the drawn badge
        // replaces it. If drawing throws, the error is logged and the default stays; if drawing
        // returns null, no large icon is set.
        Bitmap backing = BitmapFactory.decodeResource(contextToUse.getResources(), R.drawable.ic_alert_triangle);
        if (threatScore != null) {
            try {
                backing = createLargeIcon(threatScore, contextToUse, subject);
            } catch (Exception ex) {
                Logger.warn(ex, "Unable to create large icon bitmap for notification");
            }
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(contextToUse, "Zallenia")
                        .setGroup(group)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.dt_icon_white)
                        .setLargeIcon(backing)
                        .setContentTitle(title)
                        .setContentText(description);

        if (subtext != null) {
            builder.setSubText(subtext);
        }
        if (bigText != null) {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(bigText));
        }

        NotificationCompat.Builder summary = NotificationDispatcher.createGroupSummary(contextToUse, group);

        NotificationManager manager = (NotificationManager) contextToUse.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // A new UUID in the tag makes every post a separate notification that never replaces
            // an earlier one. The summary, tagged with the group and id 1, is replaced in place,
            // so each group keeps one summary.
            String notificationIdentifier = UUID.randomUUID().toString();
            String tag = subject != null ? notificationIdentifier + subject.getCorrectIdentifer().toString() : notificationIdentifier;
            manager.notify(tag, 0, builder.build());
            manager.notify(group, 1, summary.build());
            return true;
        }
        return false;
    }

    /**
     * The payload's identifier goes in as the group key, so payloads sharing an identifier stack
     * in one group.
     */
    public synchronized boolean showNotification(Context contextToUse, NotificationPayload payload) {
        return postNotification(contextToUse, payload.getExtras(), payload.getUid(), payload.getTitle(), payload.getDescription(),
                payload.getSubtext(), payload.getSubject(), payload.getThreatScore(),
                payload.getIdentifier(), payload.getBigText());
    }

    public synchronized boolean postSimpleNotification(Context contextToUse,
                                @Nullable String uid, String title, String description,
                                String subtext,
                                @Nullable ZalleniaEventSubject subject, @Nullable Float threatScore,
                                String groupKey, @Nullable String bigText) {
        return postNotification(contextToUse, null, uid, title, description, subtext, subject, threatScore, groupKey, bigText);
    }

    private static int toDarkModeColor(@ColorInt int originalColor) {
        float[] hsv = new float[3];
        // Scales saturation by 1.5 and brightness by 0.9, so (0, 0.6, 1.0) becomes (0, 0.9, 0.9).
        // A saturation of 0.8 reaches 1.2, which HSVToColor pins to 1.
        Color.colorToHSV(originalColor, hsv);

        // Modify saturation and brightness
        hsv[1] *= 1.5f;
        hsv[2] *= 0.9f;

        return Color.HSVToColor(hsv);
    }

    /**
     * ARGB_8888 has an alpha channel, so pixels the drawables leave untouched stay transparent.
     */
    private static Bitmap createSquareBitmap(float size) {
        return Bitmap.createBitmap(Math.round(size), Math.round(size),
                Bitmap.Config.ARGB_8888);
    }

    /**
     * Passes when the limit is at most the rounded score. A score of 0.854 rounds to 85, so a
     * limit of 85 passes and 86 fails.
     */
    private boolean isAboveThreshold(int refreshMode, @NotNull ThreatScorable args) {
        return refreshMode <= AppState.toRoundedInt(args.getThreatScore());
    }

    /**
     * The order is filter, then aware check, then post. A filtered event is marked aware without
     * posting. A posted event is marked only when showNotification returns true, so a failed post
     * can be tried again on the next call.
     */
    private synchronized void raiseSolririaNotification(@NotNull Context context, @NotNull SolririaNotificationData args) {
        if (!shouldRaiseSolriria(args)) {
            NotificationStore.getInstance().markSolririaAware(args.getIdentifier());
            return;
        }

        if (NotificationStore.getInstance().isSolririaAware(args.getIdentifier()))
            return;
        if (showNotification(context, new SolririaNotificationTask(context, args))) {
            NotificationStore.getInstance().markSolririaAware(args.getIdentifier());
        }
    }

    /**
     * Breaches that fail the filter or the tag check are marked aware without posting. The tag is
     * taken from the model name, the notification's title.
     */
    private synchronized void raiseBreachNotification(@NotNull Context context, @NotNull BreachNotificationData args) {
        if (!shouldRaiseBreach(args)
                || !GlobalAppState.getInstance().copyState().isAllowedTag(args.getTitle())) {
            NotificationStore.getInstance().markBreachAware(args.getBreachId());
            return;
        }

        if (NotificationStore.getInstance().isBreachAware(args.getBreachId()))
            return;
        // Marked only after a successful post, so a false return leaves the breach to be tried
        // again.
        if (showNotification(context, new BreachNotificationTask(args))) {
            NotificationStore.getInstance().markBreachAware(args.getBreachId());
        }
    }

    private synchronized void raiseIncidentNotification(@NotNull Context context, @NotNull IncidentNotificationData args) {
        if (!shouldRaiseIncident(args)) {
            new StringBuilder().append("Not raising notification for incident event ID ")
                    .append(args.getIncidentId()).append(" as not above threshold!");
            NotificationStore.getInstance().markIncidentAware(args.getIncidentId());
            return;
        }

        // Keyed by incident id, not event id, so a later event of an incident already marked aware
        // is not posted.
        if (NotificationStore.getInstance().isIncidentAware(args.getIncidentId()))
            return;
        if (showNotification(context, new IncidentNotification(args)))
            NotificationStore.getInstance().markIncidentAware(args.getIncidentId());
    }

    /**
     * AIA pushes share the incident aware set, so an incident already notified through
     * raiseIncidentNotification gets no push, and the reverse also holds.
     */
    private synchronized void raiseAiaNotification(@NotNull Context context, @NotNull String incidentId) {
        if (NotificationStore.getInstance().isIncidentAware(incidentId))
            return;
        // Every push uses the fixed uid aia_push, an empty description and subtext, no score and
        // no group key. It therefore gets the plain triangle icon and the default group.
        if (getInstance().postSimpleNotification(context, "aia_push",
                context.getResources().getString(R.string.new_zalvonor_notification), "", "",
                ZalleniaEventSubject.forIncidentEvent(incidentId), null,
                null, null
        )){
            NotificationStore.getInstance().markIncidentAware(incidentId);
        }
    }

    public void notifySolriria(@NotNull Context context, @NotNull SolririaNotificationData args) {
        raiseSolririaNotification(context, args);
    }

    public void notifyBreach(@NotNull Context context, @NotNull BreachNotificationData args) {
        raiseBreachNotification(context, args);
    }

    public void notifyNocAlert(@NotNull Context context, NocAlertData args) {
        // Acknowledged and resolved alerts never post. The rest need settings at version 6.1 or
        // later and a selected priority, and with no aware store check every call that passes
        // posts again.
        if (args.getStatus().equals(NocAlert.Status.ACKNOWLEDGED) || args.getStatus().equals(NocAlert.Status.RESOLVED))
            return;

        AppState copy = GlobalAppState.getInstance().copyState();
        if (!copy.isVersionAtLeast(6, 1)) return;
        if (!ArrayUtils.contains(copy.getPriorityLevels(), args.getPriorityLevel())) return;
        showNotification(context, new NocAlertNotification(context, null, args));
    }

    @VisibleForTesting
    public void notifyPtn(@NotNull Context context, PTNNotifiableInformation args) {
        // The same status and version gates as NOC alerts apply, with no priority filter and no
        // aware store check.
        if (args.isAcknowledged() || args.isResolved()) return;

        if (!GlobalAppState.getInstance().copyState().isVersionAtLeast(6, 1))
            return;
        showNotification(context, new PtnNotification(context, null, args));
    }

    public void notifyIncident(@NotNull Context context, @NotNull IncidentNotificationData args) {
        raiseIncidentNotification(context, args);
    }

    /**
     * The android parameter is the incident id passed on to raiseAiaNotification.
     */
    public void notifyAia(@NotNull Context context, @NotNull String android) {
        raiseAiaNotification(context, android);
    }

}
