package com.zallenia.zallenia.models.json.zensaVex;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.utilities.GsonSerializable;

import java.util.Objects;

import app.suggest.DiffCallbacks;

/**
 * A NOC alert and its local metadata.
 */
@GsonSerializable
public class NocAlertAndMetadata implements DiffCallbacks<NocAlertAndMetadata> {

    /**
     * isRead is local state, not server data. Equality includes it, so marking an alert read is a
     * content change for the same item.
     */
    private final NocAlert nocAlert;
    private final boolean isRead;

    /**
     * Creates a NocAlertAndMetadata.
     * @param nocAlert the NOC alert
     * @param isRead whether it's read
     */
    public NocAlertAndMetadata(NocAlert nocAlert, boolean isRead) {
        this.nocAlert = nocAlert;
        this.isRead = isRead;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NocAlertAndMetadata that = (NocAlertAndMetadata) o;
        return isRead == that.isRead && Objects.equals(nocAlert, that.nocAlert);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nocAlert, isRead);
    }

    @Override
    public boolean areItemsTheSame(@NonNull NocAlertAndMetadata oldItem, @NonNull NocAlertAndMetadata newItem) {
        // Same identity rule as NocAlert.areItemsTheSame. Both wrapped alerts must be non-null, or
        // this throws NullPointerException.
        return Objects.equals(oldItem.getNocAlert().getUuid(), newItem.getNocAlert().getUuid());
    }

    @Override
    public boolean areContentsTheSame(@NonNull NocAlertAndMetadata oldItem, @NonNull NocAlertAndMetadata newItem) {
        return oldItem.equals(newItem);
    }

    /**
     * Gets the underlying NOC alert.
     * @return the underlying NOC alert
     */
    public NocAlert getNocAlert() {
        return nocAlert;
    }

    /**
     * Checks if the NOC alert has been read.
     * @return true if read (seen), false otherwise
     */
    public boolean isRead() {
        return isRead;
    }

    @Override
    public String toString() {
        return "NocAlertAndMetadata{" +
                "nocAlert=" + nocAlert +
                ", isRead=" + isRead +
                '}';
    }
}
