package com.zallenia.zallenia.services.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.utilities.GsonSerializable;

/**
 * The event a notification is about: its kind and its key. Breaches are keyed by pbid, antigena
 * actions by their identifier, the other kinds by a string id. Travels in launch intents as a
 * Parcelable and in the notification history as JSON.
 */
@GsonSerializable
public class ZalleniaEventSubject implements Parcelable {

    private NotifiableEventType eventType;
    private long id;
    private String strId;
    private SolririaIdentifier solririaIdentifier;

    public ZalleniaEventSubject(NotifiableEventType eventType, long id) {
        this.eventType = eventType;
        this.id = id;
    }

    public ZalleniaEventSubject(SolririaIdentifier solririaIdentifier) {
        this.eventType = NotifiableEventType.SOLRIRIA_ACTION;
        this.solririaIdentifier = solririaIdentifier;
    }

    private ZalleniaEventSubject(NotifiableEventType eventType, String strId) {
        this.eventType = eventType;
        this.strId = strId;
    }

    protected ZalleniaEventSubject(Parcel in) {
        eventType = NotifiableEventType.values()[in.readInt()];
        id = in.readLong();
        strId = in.readString();
        solririaIdentifier = in.readParcelable(SolririaIdentifier.class.getClassLoader());
    }

    public static ZalleniaEventSubject forIncidentEvent(String incidentId) {
        return new ZalleniaEventSubject(NotifiableEventType.INCIDENT_EVENT, incidentId);
    }

    public static ZalleniaEventSubject forNocAlert(String uuid) {
        return new ZalleniaEventSubject(NotifiableEventType.NOC_ALERT, uuid);
    }

    public static ZalleniaEventSubject forPTN(String uuid) {
        return new ZalleniaEventSubject(NotifiableEventType.PTN, uuid);
    }

    public static final Creator<ZalleniaEventSubject> CREATOR = new Creator<ZalleniaEventSubject>() {
        @Override
        public ZalleniaEventSubject createFromParcel(Parcel in) {
            return new ZalleniaEventSubject(in);
        }

        @Override
        public ZalleniaEventSubject[] newArray(int size) {
            return new ZalleniaEventSubject[size];
        }
    };

    public NotifiableEventType getEventType() {
        return eventType;
    }

    public long getId() {
        return id;
    }

    public String getStrId() {
        return strId;
    }

    public SolririaIdentifier getSolririaIdentifier() {
        return solririaIdentifier;
    }

    /**
     * The key of the subject's kind: the pbid (Long) for a breach, the numeric or string id of an
     * antigena action, the string id otherwise.
     */
    public Object getCorrectIdentifer() {
        switch (eventType) {
            case BREACH:
                return id;
            case SOLRIRIA_ACTION:
                return solririaIdentifier.hasNumericActionID()
                        ? solririaIdentifier.getNumericActionID() : solririaIdentifier.getStrActionID();
            default:
                return strId;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType.ordinal());
        dest.writeLong(id);
        dest.writeString(strId);
        dest.writeParcelable(solririaIdentifier, flags);
    }
}
