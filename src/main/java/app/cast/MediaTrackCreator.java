/*
 * Rebuilds a MediaTrack from a SafeParcel-encoded Parcel by reading tagged fields up to the
 * object's end offset and passing them to the MediaTrack constructor. It also allocates typed
 * arrays for bulk Parcelable reads.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import app.cast.internal.CastValues;

import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class MediaTrackCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Every field starts as null or 0, so any id absent from the parcel leaves that default in
        // the built track.
        String customData = null;
        // Reads the object header and returns the absolute position where this object's data ends.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String contentId = null;
        String contentType = null;
        String name = null;
        String language = null;
        ArrayList<String> roles = null;
        long trackId = 0;
        int subtype = 0;
        int type = 0;
        // Fields may arrive in any order, and each header encodes both the field id and the
        // field's size.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    trackId = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    type = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    contentId = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    contentType = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    language = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    subtype = SafeParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    roles = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 10:
                    // Custom data arrives as a JSON string and is converted only after the loop,
                    // by CastValues.parseCustomData.
                    customData = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped using their encoded size, so parcels that carry
                    // extra fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws unless reading stopped exactly at the end offset, which catches inconsistent
        // field sizes.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new MediaTrack(trackId, type, contentId, contentType, name, language, subtype, roles,
                CastValues.parseCustomData(customData));
    }

    @Override
    public final Object[] newArray(int i) {
        return new MediaTrack[i];
    }
}
