/*
 * Holds the settings for launching a receiver application: whether to relaunch one that is already
 * running, a language tag, Android receiver compatibility and optional credentials. writeToParcel
 * stores them under SafeParcel field ids 2 to 5, and CREATOR reads them back. The nested builder
 * changes a single LaunchOptions instance and hands that same instance out from build. equals and
 * hashCode both use all four fields, so two instances are equal only when every field matches.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cast.internal.CastValues;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Locale;

/** Options for how to "launch" a receiver application. */
@SafeParcelable.Class(creator = "LaunchOptionsCreator")
@SafeParcelable.Reserved(1)
public class LaunchOptions extends AbstractSafeParcelable {
    /**
     * Android uses this to rebuild instances from a Parcel; the field ids it reads must match the
     * ones writeToParcel writes.
     */
    @NonNull
    public static final Parcelable.Creator<LaunchOptions> CREATOR = new LaunchOptionsCreator();
    @Nullable
    @SafeParcelable.Field(getter = "getCredentialsData", id = 5)
    public CredentialsData credentialsData;
    @SafeParcelable.Field(getter = "getLanguage", id = 3)
    public String language;
    @SafeParcelable.Field(getter = "getAndroidReceiverCompatible", id = 4)
    public boolean androidReceiverCompatible;
    @SafeParcelable.Field(getter = "getRelaunchIfRunning", id = 2)
    public boolean relaunchIfRunning;

    /**
     * Defaults are no relaunch, no Android receiver compatibility, no credentials, and the
     * language tag of the default locale at construction time.
     */
    public LaunchOptions() {
        this(false, CastValues.toLanguageTag(Locale.getDefault()), false, null);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof LaunchOptions)) {
            return false;
        } else {
            LaunchOptions launchOptions = (LaunchOptions) obj;
            // Compares the same four fields that hashCode hashes, so equal objects also have equal
            // hash codes.
            if (relaunchIfRunning == launchOptions.relaunchIfRunning
                    && CastValues.areEqual(language, launchOptions.language)
                    && androidReceiverCompatible == launchOptions.androidReceiverCompatible
                    && CastValues.areEqual(credentialsData, launchOptions.credentialsData)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean getAndroidReceiverCompatible() {
        return androidReceiverCompatible;
    }

    @Nullable
    public CredentialsData getCredentialsData() {
        return credentialsData;
    }

    @NonNull
    public String getLanguage() {
        return language;
    }

    public boolean getRelaunchIfRunning() {
        return relaunchIfRunning;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(relaunchIfRunning, language, androidReceiverCompatible, credentialsData);
    }

    public final void setAndroidReceiverCompatible(boolean receiverCompatible) {
        androidReceiverCompatible = receiverCompatible;
    }

    /**
     * A static setter rather than an instance one; the builder calls it to attach credentials.
     */
    public static void setCredentialsData(LaunchOptions options, CredentialsData data) {
        options.credentialsData = data;
    }

    public void setLanguage(@NonNull String lang) {
        language = lang;
    }

    public void setRelaunchIfRunning(boolean relaunch) {
        relaunchIfRunning = relaunch;
    }

    @Override
    @NonNull
    public String toString() {
        // Credentials are left out of the text.
        return String.format("LaunchOptions(relaunchIfRunning=%b, language=%s, androidReceiverCompatible: %b)",
                relaunchIfRunning, language, androidReceiverCompatible);
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        // The header start returned here must be passed to finishObjectHeader, which records the
        // object's total length once all fields have been written.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 2, getRelaunchIfRunning());
        // The false flag means a null language is skipped rather than written as an explicit null
        // field.
        SafeParcelWriter.writeString(parcel, 3, getLanguage(), false);
        SafeParcelWriter.writeBoolean(parcel, 4, getAndroidReceiverCompatible());
        // A null credentials object is likewise left out of the parcel.
        SafeParcelWriter.writeParcelable(parcel, 5, getCredentialsData(), flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    /**
     * Parcel constructor; each parameter id matches the field id that writeToParcel writes.
     */
    @SafeParcelable.Constructor
    public LaunchOptions(@SafeParcelable.Param(id = 2) boolean relaunch,
            @SafeParcelable.Param(id = 3) String lang,
            @SafeParcelable.Param(id = 4) boolean receiverCompatible,
            @Nullable @SafeParcelable.Param(id = 5) CredentialsData credentialsData) {
        relaunchIfRunning = relaunch;
        language = lang;
        androidReceiverCompatible = receiverCompatible;
        this.credentialsData = credentialsData;
    }

    public static final class LaunchOptionsBuilder {
        public final LaunchOptions options;

        /**
         * Starts from the defaults of the no-argument constructor.
         */
        public LaunchOptionsBuilder() {
            options = new LaunchOptions();
        }

        /**
         * Copies the four fields into a new instance, so builder changes do not alter the given
         * options, but the credentials object itself is shared.
         */
        public LaunchOptionsBuilder(@NonNull LaunchOptions launchOptions) {
            options = new LaunchOptions(launchOptions.getRelaunchIfRunning(), launchOptions.getLanguage(),
                    launchOptions.getAndroidReceiverCompatible(), launchOptions.getCredentialsData());
        }

        @NonNull
        public LaunchOptionsBuilder setAndroidReceiverCompatible(boolean receiverCompatible) {
            options.setAndroidReceiverCompatible(receiverCompatible);
            return this;
        }

        @NonNull
        public LaunchOptionsBuilder setCredentialsData(@NonNull CredentialsData credentialsData) {
            LaunchOptions.setCredentialsData(options, credentialsData);
            return this;
        }

        @NonNull
        public LaunchOptionsBuilder setLanguage(@NonNull Locale locale) {
            // Converts the Locale to a language tag string before storing it.
            options.setLanguage(CastValues.toLanguageTag(locale));
            return this;
        }

        @NonNull
        public LaunchOptionsBuilder setRelaunchIfRunning(boolean relaunch) {
            options.setRelaunchIfRunning(relaunch);
            return this;
        }

        @NonNull
        public LaunchOptions build() {
            // Returns the builder's own instance rather than a copy, so later setter calls on the
            // builder still change it.
            return options;
        }
    }
}
