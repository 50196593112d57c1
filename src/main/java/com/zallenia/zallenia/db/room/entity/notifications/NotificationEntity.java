/*
 * Room entity for one row of the notificationHistory table, which also serves as a list item for
 * diffing. Room builds it through the no-arg constructor and setters; callers can instead build it
 * from a NotificationPayload, which supplies the text fields and a Gson-serialized event subject.
 * The subject is stored as raw JSON and parsed back on demand by getEventSubjectOrThrow, using the
 * shared Gson from AppServices. Equality covers every column, while item identity for diffing
 * rests on eventUUID alone.
 */
package com.zallenia.zallenia.db.room.entity.notifications;

import ui.UpdateSource;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.services.notifications.ZalleniaEventSubject;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;
import com.zallenia.zallenia.services.notifications.NotificationPayload;
import com.zallenia.zallenia.utilities.GsonSerializable;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import ui.FilterCategory;

import org.jetbrains.annotations.NotNull;

import app.suggest.DiffCallbacks;

@Entity(tableName = NotificationEntity.TABLE_NAME)
@GsonSerializable
public class NotificationEntity implements DiffCallbacks<NotificationEntity>, UpdateSource {

    /**
     * Must match the table name created by the version 19 to 20 migration.
     */
    public static final String TABLE_NAME = "notificationHistory";

    public static final String COL_EVENT_UUID = "eventUUID";
    public static final String COL_EVENT_TYPE = "eventType";
    public static final String COL_EVENT_SUBJECT_RAW = "eventSubjectRaw";
    public static final String COL_SUB_TEXT = "subText";
    public static final String COL_BIG_TEXT = "bigText";
    public static final String COL_DESC = "description";
    public static final String COL_THREAT_SCORE = "threatScore";
    public static final String COL_TITLE = "title";
    public static final String COL_NOTIFY_TIME = "notifyTime";

    /**
     * Primary key, and also the identity used by areItemsTheSame.
     */
    @NonNull
    @ColumnInfo(name = COL_EVENT_UUID)
    @PrimaryKey
    private String eventUUID;

    @NonNull
    @ColumnInfo(name = COL_EVENT_TYPE)
    private NotifiableEventType notifiableEventType;

    /**
     * Gson JSON of the payload's subject, written by the payload constructor and read back by
     * getEventSubjectOrThrow.
     */
    @NonNull
    @ColumnInfo(name = COL_EVENT_SUBJECT_RAW)
    private String eventSubjectJsonRaw;

    @NonNull
    @ColumnInfo(name = COL_TITLE)
    private String title;

    @Nullable
    @ColumnInfo(name = COL_SUB_TEXT)
    private String subText;

    @Nullable
    @ColumnInfo(name = COL_BIG_TEXT)
    private String bigText;

    /**
     * Carries no nullness annotation, and its column allows NULL.
     */
    @ColumnInfo(name = COL_DESC)
    private String description;

    @Nullable
    @ColumnInfo(name = COL_THREAT_SCORE)
    private Float threatScore;

    /**
     * Filled from the now argument of the payload constructor.
     */
    @NonNull
    @ColumnInfo(name = COL_NOTIFY_TIME)
    private Date notifyTime;

    public NotificationEntity() {
    }

    /**
     * Compares all nine columns: the required fields are dereferenced directly, and the nullable
     * ones go through Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationEntity that = (NotificationEntity) o;
        return eventUUID.equals(that.eventUUID)
                && notifiableEventType == that.notifiableEventType
                && eventSubjectJsonRaw.equals(that.eventSubjectJsonRaw)
                && title.equals(that.title)
                && Objects.equals(subText, that.subText)
                && Objects.equals(bigText, that.bigText)
                && Objects.equals(description, that.description)
                && Objects.equals(threatScore, that.threatScore)
                && notifyTime.equals(that.notifyTime);
    }

    /**
     * Hashes the same nine fields that equals compares, so equal entities hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(eventUUID, notifiableEventType, eventSubjectJsonRaw, title, subText, bigText, description, threatScore, notifyTime);
    }

    public NotificationEntity(@NonNull String eventUUID, @NonNull NotifiableEventType notifiableEventType, @NonNull String eventSubjectJsonRaw, @NonNull String title, @Nullable String subText, @Nullable String bigText, String description, @Nullable Float threatScore, Date notifyTime) {
        this.eventUUID = eventUUID;
        this.notifiableEventType = notifiableEventType;
        this.eventSubjectJsonRaw = eventSubjectJsonRaw;
        this.title = title;
        this.subText = subText;
        this.bigText = bigText;
        this.description = description;
        this.threatScore = threatScore;
        this.notifyTime = notifyTime;
    }

    /**
     * Two entries show the same content only when every column matches; for example, a changed
     * title or threatScore counts as a change.
     */
    @Override
    public boolean areContentsTheSame(@NonNull NotificationEntity oldEntity, @NonNull NotificationEntity newEntity){
        return oldEntity.equals(newEntity);
    }

    /**
     * Entries with equal eventUUID are treated as the same item even if other columns differ; only
     * areContentsTheSame looks at the rest.
     */
    @Override
    public boolean areItemsTheSame(@NonNull NotificationEntity oldEntity, @NonNull NotificationEntity newEntity){
        return Objects.equals(oldEntity.eventUUID,newEntity.eventUUID);
    }

    /**
     * A payload without a uid gets a random UUID. Building twice from the same such payload
     * therefore yields two entities with different keys, which neither areItemsTheSame nor equals
     * treats as equal.
     */
    public NotificationEntity(NotificationPayload notificationPayload, @NotNull Date now) {
        this(
                notificationPayload.getUid() == null
                ? UUID.randomUUID().toString()
                : notificationPayload.getUid(),
                notificationPayload.getSubject().getEventType(),
                AppServices.getGson().toJson(notificationPayload.getSubject()),
                notificationPayload.getTitle(),
                notificationPayload.getSubtext(),
                notificationPayload.getBigText(),
                notificationPayload.getDescription(),
                notificationPayload.getThreatScore(),
                now);
    }
    public @Nullable String getBigText() {
        return bigText;
    }
    public String getDescription() {
        return description;
    }
    public @NonNull String getEventSubjectJsonRaw() {
        return eventSubjectJsonRaw;
    }

    /**
     * Parses the stored JSON as ZalleniaEventSubject with the shared Gson. Throws
     * NullPointerException when Gson returns null, and a Gson exception for malformed JSON.
     */
    public @NotNull ZalleniaEventSubject getEventSubjectOrThrow() {
        return Objects.requireNonNull(AppServices.getGson()
                .fromJson(getEventSubjectJsonRaw(), ZalleniaEventSubject.class));
    }
    public @NonNull String getEventUUID() {
        return eventUUID;
    }
    public @NonNull NotifiableEventType getNotifiableEventType() {
        return notifiableEventType;
    }
    public @NonNull Date getNotifyTime() {
        return notifyTime;
    }
    public @Nullable String getSubText() {
        return subText;
    }
    public @Nullable Float getThreatScore() {
        return threatScore;
    }
    public @NonNull String getTitle() {
        return title;
    }
    public void setBigText(@Nullable String bigText) {
        this.bigText = bigText;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * getEventSubjectOrThrow parses this value, so it needs to be JSON that Gson can read as a
     * ZalleniaEventSubject.
     */
    public void setEventSubjectJsonRaw(@NonNull String eventSubjectJsonRaw) {
        this.eventSubjectJsonRaw = eventSubjectJsonRaw;
    }
    /**
     * Changing the UUID changes the row's primary key and its diff identity.
     */
    public void setEventUUID(@NonNull String eventUUID) {
        this.eventUUID = eventUUID;
    }
    public void setNotifiableEventType(@NonNull NotifiableEventType notifiableEventType) {
        this.notifiableEventType = notifiableEventType;
    }
    public void setNotifyTime(@NonNull Date notifyTime) {
        this.notifyTime = notifyTime;
    }
    public void setSubText(@Nullable String subText) {
        this.subText = subText;
    }
    public void setThreatScore(@Nullable Float threatScore) {
        this.threatScore = threatScore;
    }
    public void setTitle(@NonNull String title) {
        this.title = title;
    }
}
