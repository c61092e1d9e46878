/*
 * Rebuilds a MediaStatus from a Parcel written in the SafeParcel layout. createFromParcel reads
 * entries up to the end position, keeps each value in a local chosen by its id, and passes the
 * twenty-one values for ids 2 to 22 to the MediaStatus constructor in id order, with a MediaInfo
 * read nested under id 2. Absent entries keep zero, false or null. newArray supplies typed
 * MediaStatus arrays.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaInfo;

import java.util.ArrayList;

public final class MediaInfoCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        AdBreakStatus adBreakStatus = null;
        QueueData queueData = null;
        MediaSeekOptions mediaSeekOptions = null;
        MediaStatusDetails mediaStatusDetails = null;
        String field15 = null;
        ArrayList queueItems = null;
        MediaInfo mediaInfo = null;
        long[] field12 = null;
        // end bounds the loop below, which reads only while the data position is before it.
        int end = qb.b_2.i0(parcel);
        long field3 = 0L;
        long field8 = 0L;
        long field9 = 0L;
        boolean field11 = false;
        double field5 = 0.0;
        double field10 = 0.0;
        int field4 = 0;
        int field6 = 0;
        int field7 = 0;
        int field13 = 0;
        int field14 = 0;
        int field16 = 0;
        boolean field18 = false;
        // Reads each field by its SafeParcel id until the end of the object.
        while (parcel.dataPosition() < end) {
            int header = qb.b_2.X(parcel);
            switch (qb.b_2.O(header)) {
                case 22: {
                    // Ids 19 to 22 are nested objects, each read with its own type's CREATOR and
                    // passed as the last four constructor arguments in id order.
                    adBreakStatus = qb.b_2.C(parcel, header, AdBreakStatus.CREATOR);
                    break;
                }
                case 21: {
                    queueData = qb.b_2.C(parcel, header, QueueData.CREATOR);
                    break;
                }
                case 20: {
                    mediaSeekOptions = qb.b_2.C(parcel, header, MediaSeekOptions.CREATOR);
                    break;
                }
                case 19: {
                    mediaStatusDetails = qb.b_2.C(parcel, header, MediaStatusDetails.CREATOR);
                    break;
                }
                case 18: {
                    field18 = qb.b_2.P(parcel, header);
                    break;
                }
                case 17: {
                    // Id 17 is a list read with MediaQueueItem.CREATOR; in the constructor call it
                    // sits between the int from id 16 and the boolean from id 18.
                    queueItems = qb.b_2.L(parcel, header, MediaQueueItem.CREATOR);
                    break;
                }
                case 16: {
                    field16 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 15: {
                    field15 = qb.b_2.G(parcel, header);
                    break;
                }
                case 14: {
                    field14 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 13: {
                    field13 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 12: {
                    field12 = qb.b_2.w(parcel, header);
                    break;
                }
                case 11: {
                    field11 = qb.b_2.P(parcel, header);
                    break;
                }
                case 10: {
                    field10 = qb.b_2.T(parcel, header);
                    break;
                }
                case 9: {
                    field9 = qb.b_2.c0(parcel, header);
                    break;
                }
                case 8: {
                    field8 = qb.b_2.c0(parcel, header);
                    break;
                }
                case 7: {
                    field7 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 6: {
                    field6 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 5: {
                    field5 = qb.b_2.T(parcel, header);
                    break;
                }
                case 4: {
                    field4 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 3: {
                    field3 = qb.b_2.c0(parcel, header);
                    break;
                }
                case 2: {
                    // The nested MediaInfo is read with its own CREATOR; with no id 2 entry the
                    // status gets a null MediaInfo.
                    mediaInfo = qb.b_2.C(parcel, header, MediaInfo.CREATOR);
                    break;
                }
                // Any id without a case, including 1, is handed to h0 with its header.
                default: {
                    qb.b_2.h0(parcel, header);
                }
            }
        }
        qb.b_2.N(parcel, end);
        // Argument order is id order; for example the double read under id 5 is the fourth
        // argument, after the MediaInfo, the long from id 3 and the int from id 4.
        return new MediaStatus(mediaInfo, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16, queueItems, field18, mediaStatusDetails, mediaSeekOptions, queueData, adBreakStatus);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a MediaStatus array of the given length with every slot null.
        return new MediaStatus[size];
    }
}
