/*
 * Rebuilds a MediaQueueItem from a Parcel written in the SafeParcel layout: createFromParcel reads
 * entries up to the end position into locals chosen by id and passes the eight values for ids 2 to
 * 9, a nested MediaInfo first, to the MediaQueueItem constructor in id order. Absent entries keep
 * zero, false or null.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaInfo;

public final class MediaStatusCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        long[] field8 = null;
        String field9 = null;
        MediaInfo mediaInfo = null;
        int end = qb.b_2.i0(parcel);
        int field3 = 0;
        boolean field4 = false;
        double field5 = 0.0;
        double field6 = 0.0;
        double field7 = 0.0;
        // Reads each field by its SafeParcel id until the end of the object.
        while (parcel.dataPosition() < end) {
            int header = qb.b_2.X(parcel);
            // Ids without a case, including 1, are handed to h0 with their header.
            switch (qb.b_2.O(header)) {
                default: {
                    qb.b_2.h0(parcel, header);
                    break;
                }
                case 9: {
                    field9 = qb.b_2.G(parcel, header);
                    break;
                }
                case 8: {
                    field8 = qb.b_2.w(parcel, header);
                    break;
                }
                case 7: {
                    // Ids 5, 6 and 7 are all doubles; their cases must stay matched to the
                    // constructor's fourth to sixth arguments, or values land in the wrong slot
                    // without any type error.
                    field7 = qb.b_2.T(parcel, header);
                    break;
                }
                case 6: {
                    field6 = qb.b_2.T(parcel, header);
                    break;
                }
                case 5: {
                    field5 = qb.b_2.T(parcel, header);
                    break;
                }
                case 4: {
                    field4 = qb.b_2.P(parcel, header);
                    break;
                }
                case 3: {
                    field3 = qb.b_2.Z(parcel, header);
                    break;
                }
                // Last case of the switch, so it needs no break.
                case 2: {
                    mediaInfo = qb.b_2.C(parcel, header, MediaInfo.CREATOR);
                }
            }
        }
        qb.b_2.N(parcel, end);
        return new MediaQueueItem(mediaInfo, field3, field4, field5, field6, field7, field8, field9);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a MediaQueueItem array of the given length with every slot null.
        return new MediaQueueItem[size];
    }
}
