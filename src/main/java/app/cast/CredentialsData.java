/*
 * Parcelable value holding a credentials string and its type. fromJson and the nested builder
 * create instances, writeToParcel stores both strings under ids 1 and 2, and CREATOR, a
 * CredentialsDataCreator, reads them back. The builder's default type is the same string as
 * ANDROID.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import e.g1_2;

import org.json.JSONObject;

@qb.d_2.a_2(creator="CredentialsDataCreator")
public class CredentialsData
extends qb.a_2 {
    @e.m0_2
    public static final String CLOUD = "cloud";
    @e.m0_2
    public static final String ANDROID = "android";
    @e.m0_2
    public static final String IOS = "ios";
    @e.m0_2
    public static final String WEB = "web";
    @qb.d_2.c_2(id=1, getter="getCredentials")
    @e.o0_2
    public final String credentials;
    @qb.d_2.c_2(id=2, getter="getCredentialsType")
    @e.o0_2
    public final String credentialsType;
    /**
     * Assigned in the static block at the end of the class.
     */
    @e.m0_2
    @jb.a_2
    public static final Parcelable.Creator<CredentialsData> CREATOR;

    @g1_2
    @qb.d_2.b_2
    public CredentialsData(@e.o0_2 @qb.d_2.e_2(id=1) String credentials, @e.o0_2 @qb.d_2.e_2(id=2) String credentialsType) {
        this.credentials = credentials;
        this.credentialsType = credentialsType;
    }

    @e.o0_2
    @jb.a_2
    public static CredentialsData fromJson(@e.o0_2 JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String credentials = gb.a_2.c(jsonObject, "credentials");
        String credentialsType = gb.a_2.c(jsonObject, "credentialsType");
        return new CredentialsData(credentials, credentialsType);
    }

    @Override
    public boolean equals(@e.o0_2 Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CredentialsData)) {
            return false;
        }
        object = (CredentialsData)object;
        return ob.w_2.b(this.credentials, ((CredentialsData)object).credentials) && ob.w_2.b(this.credentialsType, ((CredentialsData)object).credentialsType);
    }

    @Override
    public int hashCode() {
        return ob.w_2.c(this.credentials, this.credentialsType);
    }

    @Override
    public void writeToParcel(@e.m0_2 Parcel parcel, int flags) {
        int start = qb.c_2.a(parcel);
        qb.c_2.Y(parcel, 1, this.getCredentials(), false);
        qb.c_2.Y(parcel, 2, this.getCredentialsType(), false);
        qb.c_2.b(parcel, start);
    }

    @e.o0_2
    public String getCredentials() {
        return this.credentials;
    }

    @e.o0_2
    public String getCredentialsType() {
        return this.credentialsType;
    }

    static {
        CREATOR = new CredentialsDataCreator();
    }

    public static class CredentialsDataBuilder {
        public String credentials;
        /**
         * Stays "android" unless setCredentialsType is called; credentials stays null until
         * setCredentials is called.
         */
        public String credentialsType = "android";

        @e.m0_2
        public CredentialsData build() {
            CredentialsData credentialsData = new CredentialsData(this.credentials, this.credentialsType);
            return credentialsData;
        }

        @e.m0_2
        public CredentialsDataBuilder setCredentials(@e.m0_2 String credentials) {
            this.credentials = credentials;
            return this;
        }

        @e.m0_2
        public CredentialsDataBuilder setCredentialsType(@e.m0_2 String credentialsType) {
            this.credentialsType = credentialsType;
            return this;
        }
    }
}
