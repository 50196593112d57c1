/*
 * Rebuilds ParcelableData objects from a Parcel. createFromParcel reads field headers until the
 * parcel position reaches the object's end. It keeps each known field id, 2 through 9, in its own
 * local and skips any other id. It then checks the end and passes all eight values to the
 * ParcelableData constructor. Any field missing from the parcel stays null.
 */
package app.transport;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class ParcelableDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        String field2Text = null;
        byte[] field3Bytes = null;
        byte[][] field4Arrays = null;
        byte[][] field5Arrays = null;
        byte[][] field6Arrays = null;
        byte[][] field7Arrays = null;
        int[] field8Ints = null;
        byte[][] field9Arrays = null;

        // The end value read above bounds this loop, so reading stops at this object's fields and
        // does not run into data that follows it.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);

            // Each case only assigns a value, so if a field id appears twice, the later value
            // replaces the earlier one.
            switch (ParcelReader.getFieldId(header)) {
                case 2: {
                    field2Text = ParcelReader.readString(parcel, header);
                    break;
                }
                case 3: {
                    field3Bytes = ParcelReader.readByteArray(parcel, header);
                    break;
                }
                case 4: {
                    field4Arrays = ParcelReader.readByteArrays(parcel, header);
                    break;
                }
                case 5: {
                    field5Arrays = ParcelReader.readByteArrays(parcel, header);
                    break;
                }
                case 6: {
                    field6Arrays = ParcelReader.readByteArrays(parcel, header);
                    break;
                }
                case 7: {
                    field7Arrays = ParcelReader.readByteArrays(parcel, header);
                    break;
                }
                case 8: {
                    field8Ints = ParcelReader.readIntArray(parcel, header);
                    break;
                }
                case 9: {
                    field9Arrays = ParcelReader.readByteArrays(parcel, header);
                    break;
                }
                default: {
                    // Ids outside 2 to 9 are passed to skipField and are not stored in any local.
                    ParcelReader.skipField(parcel, header);
                    break;
                }
            }
        }

        ParcelReader.checkEnd(parcel, end);
        // The arguments follow field ids 2 to 9 in order, so a change to the constructor's
        // parameter order must be made here as well.
        return new ParcelableData(field2Text, field3Bytes, field4Arrays, field5Arrays, field6Arrays, field7Arrays, field8Ints, field9Arrays);
    }

    @Override
    public final Object[] newArray(int size) {
        // The returned array holds null elements, as the Parcelable.Creator contract expects for
        // newArray.
        return new ParcelableData[size];
    }
}
