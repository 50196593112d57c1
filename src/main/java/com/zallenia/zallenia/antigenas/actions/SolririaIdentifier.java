/*
 * Identifies an action by its type plus either a numeric or a string ID, and writes that key to a
 * Parcel and reads it back. equals and hashCode use all three fields, so it can serve as a map key
 * and as the diff identity in SolririaAction. The same fields also build a localised user label
 * and a plain unique string.
 */
package com.zallenia.zallenia.antigenas.actions;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.models.SolririaType;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.AlertUtils;

import org.jetbrains.annotations.NotNull;

@GsonSerializable
public class SolririaIdentifier implements Parcelable
{
    /**
     * The factory methods set only one of the two IDs; the public constructor accepts any mix,
     * including neither.
     */
    private SolririaType type;
    private Long numericActionID;
    private String strActionID;

    @Override
    public boolean equals(@Nullable Object obj)
    {
        // Also false for null, since instanceof fails on it.
        if(!(obj instanceof SolririaIdentifier))
            return false;
        SolririaIdentifier identifier = (SolririaIdentifier)obj;
        return AlertUtils.objectEquals(type, identifier.type) &&
                AlertUtils.objectEquals(numericActionID, identifier.numericActionID) &&
                AlertUtils.objectEquals(strActionID, identifier.strActionID);
    }

    protected SolririaIdentifier(Parcel in)
    {
        // The type travels as its ordinal, so the SolririaType constant order must be the same on
        // both sides. The read order must match writeToParcel exactly.
        type = SolririaType.values()[in.readInt()];
        // A leading byte marks whether a numeric ID follows, because a Parcel long cannot hold
        // null.
        if (in.readByte() == 0)
            numericActionID = null;
        else
            numericActionID = in.readLong();
        strActionID = in.readString();
    }

    public static final Creator<SolririaIdentifier> CREATOR = new Creator<SolririaIdentifier>()
    {
        @Override
        public SolririaIdentifier createFromParcel(Parcel in)
        {
            return new SolririaIdentifier(in);
        }

        @Override
        public SolririaIdentifier[] newArray(int size)
        {
            return new SolririaIdentifier[size];
        }
    };

    public SolririaIdentifier(SolririaType type, Long numericActionID, String strActionID)
    {
        this.type = type;
        this.numericActionID = numericActionID;
        this.strActionID = strActionID;
    }

    /**
     * Firewall and network actions key on a numeric ID, SaaS actions on a string one.
     */
    public static SolririaIdentifier forFirewall(long actionID)
    {
        return new SolririaIdentifier(SolririaType.FIREWALL, actionID, null);
    }

    public static SolririaIdentifier forNetwork(long actionID)
    {
        return new SolririaIdentifier(SolririaType.NETWORK, actionID, null);
    }

    public static SolririaIdentifier forSaas(@NotNull String actionID)
    {
        return new SolririaIdentifier(SolririaType.SAAS, null, actionID);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // type must be non-null here, as in hashCode; the write order is int, presence byte,
        // optional long, then string.
        dest.writeInt(type.ordinal());
        if (numericActionID == null)
            dest.writeByte((byte) 0);
        else
        {
            dest.writeByte((byte) 1);
            dest.writeLong(numericActionID);
        }
        dest.writeString(strActionID);
    }

    @Nullable
    public Long getNumericActionID()
    {
        return numericActionID;
    }

    @Nullable
    public String getStrActionID()
    {
        return strActionID;
    }

    public SolririaType getType()
    {
        return type;
    }

    public boolean hasNumericActionID()
    {
        return numericActionID != null;
    }

    public boolean hasStrActionID()
    {
        return strActionID != null;
    }

    public String toUniqueUserString(Context context)
    {
        // When both IDs are set the numeric one wins; with neither set, the string part shows as
        // null.
        return getType().toLocalizedString(context) + " - " + (hasNumericActionID() ? getNumericActionID() : getStrActionID());
    }

    public String toUniqueUserString(Context context, Stringifiable uniqueAction)
    {
        return uniqueAction.getLocalizedString(context) + " - " + (hasNumericActionID() ? getNumericActionID() : getStrActionID());
    }

    public String toUniqueString()
    {
        // There is no separator between the parts: forFirewall(42) gives FIREWALL42.
        return getType().name() + (hasNumericActionID() ? getNumericActionID() : getStrActionID());
    }

    @Override
    public int hashCode()
    {
        // Uses the same three fields as equals, so equal identifiers hash alike.
        return AlertUtils.combineHashCodes(type.hashCode(), numericActionID, strActionID);
    }

    @NonNull
    @Override
    public String toString()
    {
        // Gives the unique string rather than the localised one, so it needs no Context.
        return toUniqueString();
    }
}
