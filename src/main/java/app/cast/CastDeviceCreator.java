/*
 * Rebuilds a CastDevice from a Parcel written in the SafeParcel layout. createFromParcel walks the
 * entries up to the end position, keeps each value in a local chosen by its id, and passes the
 * seventeen values for ids 2 to 18 to the CastDevice constructor in id order. Entries that are
 * absent keep their starting values. newArray supplies the typed array the Parcelable contract
 * asks for.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;

public final class CastDeviceCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        gb.x0_2 field18 = null;
        String field2 = null;
        String field16 = null;
        // end bounds the loop below, which reads only while the data position is before it.
        int end = qb.b_2.i0(parcel);
        String field11 = null;
        String field4 = null;
        ArrayList images = null;
        byte[] field15 = null;
        int field9 = 0;
        int field7 = 0;
        String field6 = null;
        // Unlike the other ints this one starts at -1, so a parcel with no id 10 entry builds the
        // device with -1 in that argument.
        int field10 = -1;
        String field5 = null;
        String field3 = null;
        String field14 = null;
        boolean field17 = false;
        int field13 = 0;
        String field12 = null;
        // Reads each field by its SafeParcel id until the end of the object.
        while (parcel.dataPosition() < end) {
            int header = qb.b_2.X(parcel);
            // Each id has at most one case; ids without one, including 1, reach default and are
            // handed to h0 with their header.
            switch (qb.b_2.O(header)) {
                default: {
                    qb.b_2.h0(parcel, header);
                    break;
                }
                case 18: {
                    field18 = qb.b_2.C(parcel, header, gb.x0_2.CREATOR);
                    break;
                }
                case 17: {
                    field17 = qb.b_2.P(parcel, header);
                    break;
                }
                case 16: {
                    field16 = qb.b_2.G(parcel, header);
                    break;
                }
                case 15: {
                    field15 = qb.b_2.h(parcel, header);
                    break;
                }
                case 14: {
                    field14 = qb.b_2.G(parcel, header);
                    break;
                }
                case 13: {
                    field13 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 12: {
                    field12 = qb.b_2.G(parcel, header);
                    break;
                }
                case 11: {
                    field11 = qb.b_2.G(parcel, header);
                    break;
                }
                case 10: {
                    field10 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 9: {
                    field9 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 8: {
                    // Id 8 is a list read with the images CREATOR; it becomes the seventh
                    // constructor argument, between the ints from ids 7 and 9.
                    images = qb.b_2.L(parcel, header, com.google.android.gms.common.images.b_2.CREATOR);
                    break;
                }
                case 7: {
                    field7 = qb.b_2.Z(parcel, header);
                    break;
                }
                case 6: {
                    field6 = qb.b_2.G(parcel, header);
                    break;
                }
                case 5: {
                    field5 = qb.b_2.G(parcel, header);
                    break;
                }
                case 4: {
                    field4 = qb.b_2.G(parcel, header);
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
        // Arguments follow id order; for example the string read under id 3 becomes the second
        // argument, right after the one from id 2.
        return new CastDevice(field2, field3, field4, field5, field6, field7, images, field9, field10, field11, field12, field13, field14, field15, field16, field17, field18);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a CastDevice array of the given length with every slot null.
        return new CastDevice[size];
    }
}
