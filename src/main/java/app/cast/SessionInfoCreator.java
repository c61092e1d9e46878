/*
 * Rebuilds an AdBreakStatus from a Parcel written in the SafeParcel layout. createFromParcel reads
 * entries up to the end position into locals chosen by id and passes the ten values for ids 2 to
 * 11 to the AdBreakStatus constructor in id order, with a nested AdBreakStatusDetails under id 6
 * and a MediaQueueItem list under id 8. Absent entries keep zero, false or null.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SessionInfoCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = qb.b_2.i0(parcel);
        String field2 = null;
        String field3 = null;
        String field5 = null;
        AdBreakStatusDetails adBreakStatusDetails = null;
        ArrayList queueItems = null;
        long field10 = 0L;
        int field4 = 0;
        int field7 = 0;
        int field9 = 0;
        boolean field11 = false;
        // Reads each field by its SafeParcel id until the end of the object.
        while (parcel.dataPosition() < end) {
            int header = qb.b_2.X(parcel);
            switch (qb.b_2.O(header)) {
                // Ids without a case, including 1, are handed to h0 with their header.
                default: {
                    qb.b_2.h0(parcel, header);
                    break;
                }
                case 11: {
                    field11 = qb.b_2.P(parcel, header);
                    break;
                }
                case 10: {
                    field10 = qb.b_2.c0(parcel, header);
                    break;
                }
                case 9: {
                    field9 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 8: {
                    queueItems = qb.b_2.L(parcel, header, MediaQueueItem.CREATOR);
                    break;
                }
                case 7: {
                    field7 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 6: {
                    // The only nested single object; it stays null when id 6 is absent and becomes
                    // the fifth argument, after the string from id 5.
                    adBreakStatusDetails = qb.b_2.C(parcel, header, AdBreakStatusDetails.CREATOR);
                    break;
                }
                case 5: {
                    field5 = qb.b_2.G(parcel, header);
                    break;
                }
                case 4: {
                    field4 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 3: {
                    field3 = qb.b_2.G(parcel, header);
                    break;
                }
                // Last case of the switch, so it needs no break.
                case 2: {
                    field2 = qb.b_2.G(parcel, header);
                }
            }
        }
        qb.b_2.N(parcel, end);
        // Argument order mirrors ids; for example the list from id 8 is the seventh argument.
        return new AdBreakStatus(field2, field3, field4, field5, adBreakStatusDetails, field7, queueItems, field9, field10, field11);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an AdBreakStatus array of the given length with every slot null.
        return new AdBreakStatus[size];
    }
}
