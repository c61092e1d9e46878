package app.cast.session;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.cast.LaunchOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable.Field;
import com.google.android.gms.internal.cast.v3_2;

import e.m0_2;
import e.o0_2;
import ob.d0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Configuration class for casting.
 */
@SafeParcelable.Class(creator = "CastOptionsCreator")
@SafeParcelable.Reserved(1)
public class CastOptions extends AbstractSafeParcelable {

    /**
     * Parcel readers rebuild instances through this creator, which must read the same field ids
     * that writeToParcel writes.
     */
    @m0_2
    public static final Parcelable.Creator<CastOptions> CREATOR = new CastOptionsCreator();

    /**
     * Receiver application ID.
     */
    @Field(id = 2, getter = "getReceiverApplicationId")
    public String receiverApplicationId;

    /**
     * List of namespaces supported by this application.
     */
    @Field(id = 3, getter = "getSupportedNamespaces")
    public final List supportedNamespaces;

    /**
     * Flag to stop receiver application when the session is ended.
     */
    @Field(id = 4, getter = "getStopReceiverApplicationWhenEndingSession")
    public final boolean stopReceiverApplicationWhenEndingSession;

    /**
     * Options to be used when launching the receiver application.
     */
    @Field(id = 5, getter = "getLaunchOptions")
    public LaunchOptions launchOptions;

    /**
     * Flag to be used to decide if the previous session needs to be resumed
     */
    @Field(id = 6, getter = "getResumeSavedSession")
    public final boolean resumeSavedSession;

    /**
     * Options to be used with media controller.
     */
    @o0_2
    @Field(id = 7, getter = "getCastMediaOptions")
    public final CastMediaOptions castMediaOptions;

    /**
     * Flag to indicate whether the framework should enable the reconnection service
     */
    @Field(id = 8, getter = "getEnableReconnectionService")
    public final boolean enableReconnectionService;

    /**
     * Delta step used for the volume increment/decrement before Ice Cream Sandwich.
     */
    @Field(id = 9, getter = "getVolumeDeltaBeforeIceCreamSandwich")
    public final double volumeDeltaBeforeIceCreamSandwich;

    /**
     * Flag to indicate whether Ipv6 connections should be used.
     */
    @Field(id = 10, getter = "getEnableIpv6Support")
    public final boolean enableIpv6Support;

    /**
     * Flag to indicate whether output switcher is enabled.
     */
    @Field(id = 11, getter = "getOutputSwitcherEnabled")
    public final boolean outputSwitcherEnabled;

    /**
     * Flag to indicate whether remote to local playback switching is enabled.
     */
    @Field(id = 12, getter = "isRemoteToLocalEnabled")
    public final boolean remoteToLocalEnabled;

    /**
     * List of receiver application IDs for routes that should be discoverable.
     */
    @Field(id = 13, getter = "getRouteDiscoveryReceiverApplicationIds")
    public final List routeDiscoveryReceiverApplicationIds;

    /**
     * Flag to indicate if session transfer should be enabled.
     */
    @Field(id = 14, getter = "isSessionTransferEnabled")
    public final boolean sessionTransferEnabled;

    /**
     * Persistent Cast button setting; 1 means enabled.
     */
    @Field(id = 15, getter = "getPersistCastButtonEnabled")
    public final int persistCastButtonEnabled;

    /**
     * Flag to indicate whether the session is resumed after a transfer.
     */
    @Field(id = 16, getter = "isResumeSessionAfterTransferEnabled")
    public final boolean resumeSessionAfterTransferEnabled;

    @SafeParcelable.Constructor
    public CastOptions(@SafeParcelable.Param(id = 2) String receiverApplicationId, @SafeParcelable.Param(id = 3) List supportedNamespaces, @SafeParcelable.Param(id = 4) boolean stopReceiverApplicationWhenEndingSession, @SafeParcelable.Param(id = 5) LaunchOptions launchOptions, @SafeParcelable.Param(id = 6) boolean resumeSavedSession, @o0_2 @SafeParcelable.Param(id = 7) CastMediaOptions castMediaOptions, @SafeParcelable.Param(id = 8) boolean enableReconnectionService, @SafeParcelable.Param(id = 9) double volumeDeltaBeforeIceCreamSandwich, @SafeParcelable.Param(id = 10) boolean enableIpv6Support, @SafeParcelable.Param(id = 11) boolean outputSwitcherEnabled, @SafeParcelable.Param(id = 12) boolean remoteToLocalEnabled, @SafeParcelable.Param(id = 13) List routeDiscoveryReceiverApplicationIds, @SafeParcelable.Param(id = 14) boolean sessionTransferEnabled, @SafeParcelable.Param(id = 15) int persistCastButtonEnabled, @SafeParcelable.Param(id = 16) boolean resumeSessionAfterTransferEnabled) {
        // Null and empty IDs are both stored as an empty string, so the getter's non-null contract
        // holds for constructed objects.
        this.receiverApplicationId = true == TextUtils.isEmpty(receiverApplicationId) ? "" : receiverApplicationId;

        // Copies the caller's list, so later changes to the builder's list do not reach this
        // object; a null list yields an empty one.
        int listSize = supportedNamespaces == null ? 0 : supportedNamespaces.size();
        this.supportedNamespaces = new ArrayList<>(listSize);
        if (listSize > 0) {
            this.supportedNamespaces.addAll(supportedNamespaces);
        }

        this.stopReceiverApplicationWhenEndingSession = stopReceiverApplicationWhenEndingSession;
        // A null value is replaced by default launch options, so getLaunchOptions returns non-null
        // for constructed objects.
        this.launchOptions = launchOptions == null ? new LaunchOptions() : launchOptions;
        this.resumeSavedSession = resumeSavedSession;
        // May stay null; writeToParcel then leaves field 7 out of the parcel.
        this.castMediaOptions = castMediaOptions;
        this.enableReconnectionService = enableReconnectionService;
        this.volumeDeltaBeforeIceCreamSandwich = volumeDeltaBeforeIceCreamSandwich;
        this.enableIpv6Support = enableIpv6Support;
        this.outputSwitcherEnabled = outputSwitcherEnabled;
        this.remoteToLocalEnabled = remoteToLocalEnabled;
        // Stored as the passed list, not copied; unlike supportedNamespaces, later changes to that
        // list show through the getter.
        this.routeDiscoveryReceiverApplicationIds = routeDiscoveryReceiverApplicationIds;
        this.sessionTransferEnabled = sessionTransferEnabled;
        // Kept as an int; only the value 1 counts as enabled in isPersistCastButtonEnabled.
        this.persistCastButtonEnabled = persistCastButtonEnabled;
        this.resumeSessionAfterTransferEnabled = resumeSessionAfterTransferEnabled;
    }

    /**
     * Returns an unmodifiable view of the namespaces supported by this application.
     */
    @m0_2
    public List<String> getSupportedNamespaces() {
        // Callers get a read-only view, so the copy made in the constructor cannot be changed from
        // outside.
        return Collections.unmodifiableList(this.supportedNamespaces);
    }

    /**
     * Returns the list of receiver application IDs for routes that should be discoverable.
     */
    @m0_2
    @d0_2
    public final List getRouteDiscoveryReceiverApplicationIds() {
        return Collections.unmodifiableList(routeDiscoveryReceiverApplicationIds);
    }

    @Override
    public final void writeToParcel(@m0_2 Parcel dest, int flags) {
        // Every field write must sit between beginObjectHeader and finishObjectHeader, which fills
        // in the object length reserved here.
        int header = SafeParcelWriter.beginObjectHeader(dest);

        // Each id must match its @Field id, with id 1 reserved; the creator reads by id, so
        // renumbering breaks reading parcels written by the other side.
        SafeParcelWriter.writeString(dest, 2, this.getReceiverApplicationId(), false);
        SafeParcelWriter.writeStringList(dest, 3, this.getSupportedNamespaces(), false);
        SafeParcelWriter.writeBoolean(dest, 4, this.getStopReceiverApplicationWhenEndingSession());
        SafeParcelWriter.writeParcelable(dest, 5, this.getLaunchOptions(), flags, false);
        SafeParcelWriter.writeBoolean(dest, 6, this.getResumeSavedSession());
        // With writeNull false, a null media options value writes no field at all.
        SafeParcelWriter.writeParcelable(dest, 7, this.getCastMediaOptions(), flags, false);
        SafeParcelWriter.writeBoolean(dest, 8, this.getEnableReconnectionService());
        SafeParcelWriter.writeDouble(dest, 9, this.getVolumeDeltaBeforeIceCreamSandwich());
        SafeParcelWriter.writeBoolean(dest, 10, this.enableIpv6Support);
        SafeParcelWriter.writeBoolean(dest, 11, this.outputSwitcherEnabled);
        SafeParcelWriter.writeBoolean(dest, 12, this.remoteToLocalEnabled);
        SafeParcelWriter.writeStringList(dest, 13, Collections.unmodifiableList(this.routeDiscoveryReceiverApplicationIds), false);
        SafeParcelWriter.writeBoolean(dest, 14, this.sessionTransferEnabled);
        SafeParcelWriter.writeInt(dest, 15, this.persistCastButtonEnabled);
        SafeParcelWriter.writeBoolean(dest, 16, this.resumeSessionAfterTransferEnabled);

        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    /**
     * Returns the options to be used with the media controller.
     */
    @o0_2
    public CastMediaOptions getCastMediaOptions() {
        return this.castMediaOptions;
    }

    /**
     * Indicates whether the framework should enable the reconnection service.
     */
    public boolean getEnableReconnectionService() {
        return this.enableReconnectionService;
    }

    /**
     * Returns the options to be used when launching the receiver application.
     */
    @m0_2
    public LaunchOptions getLaunchOptions() {
        return this.launchOptions;
    }

    /**
     * Returns the Receiver Application ID to be used.
     */
    @m0_2
    public String getReceiverApplicationId() {
        return this.receiverApplicationId;
    }

    /**
     * Indicates whether the previous session should be resumed.
     */
    public boolean getResumeSavedSession() {
        return this.resumeSavedSession;
    }

    /**
     * Indicates whether to stop the receiver application when the session ends.
     */
    public boolean getStopReceiverApplicationWhenEndingSession() {
        return this.stopReceiverApplicationWhenEndingSession;
    }

    /**
     * Returns the volume delta used when volume is changed before ICS.
     */
    @Deprecated
    public double getVolumeDeltaBeforeIceCreamSandwich() {
        return this.volumeDeltaBeforeIceCreamSandwich;
    }

    /**
     * Sets the options to be used when launching the receiver application.
     */
    public final void setLaunchOptions(@m0_2 LaunchOptions launchOptions) {
        this.launchOptions = launchOptions;
    }

    /**
     * Sets the Receiver Application ID.
     */
    public final void setReceiverApplicationId(@m0_2 String receiverApplicationId) {
        this.receiverApplicationId = receiverApplicationId;
    }

    /**
     * Indicates whether output switcher is enabled.
     */
    public final boolean getOutputSwitcherEnabled() {
        return this.outputSwitcherEnabled;
    }

    /**
     * Indicates whether the Cast Button should stay visible.
     *
     * @return whether Cast Button should always stay visible.
     */
    @d0_2
    public final boolean isPersistCastButtonEnabled() {
        // Any value other than exactly 1, such as 0 or 2, reads as disabled.
        return persistCastButtonEnabled == 1;
    }

    /**
     * Indicates whether remote-to-local playback switching is enabled.
     *
     * @return whether or not remote-to-local playback switch should be enabled.
     */
    public final boolean isRemoteToLocalEnabled() {
        return remoteToLocalEnabled;
    }

    /**
     * Indicates whether to resume the session after a transfer.
     */
    public final boolean isResumeSessionAfterTransferEnabled() {
        return resumeSessionAfterTransferEnabled;
    }

    /**
     * Indicates whether session transfer is enabled.
     *
     * @return whether or not session transfer should be enabled.
     */
    public final boolean isSessionTransferEnabled() {
        return sessionTransferEnabled;
    }

    /**
     * Builder class for {@link CastOptions} objects.
     */
    public static final class Builder {

        public List supportedNamespaces;
        public String receiverApplicationId;
        public LaunchOptions launchOptions;
        @o0_2
        public v3_2 castMediaOptions;
        public boolean stopReceiverApplicationWhenEndingSession;
        public boolean resumeSavedSession;
        public boolean enableReconnectionService;
        public double volumeDeltaBeforeIceCreamSandwich;
        public boolean remoteToLocalEnabled;
        /**
         * Final and never filled by any builder method, so built objects get an empty discovery
         * list unless a caller adds to this field directly.
         */
        public final List routeDiscoveryReceiverApplicationIds;

        public Builder() {
            this.supportedNamespaces = new ArrayList<>();
            this.launchOptions = new LaunchOptions();
            // Resuming a saved session and the reconnection service start on; the other builder
            // flags start false.
            this.resumeSavedSession = true;
            this.castMediaOptions = null;
            this.enableReconnectionService = true;
            // This is 0.05f widened to double, a 5% volume step, inside the (0, 0.5] range the
            // setter enforces.
            this.volumeDeltaBeforeIceCreamSandwich = 0.05000000074505806;
            this.remoteToLocalEnabled = false;
            this.routeDiscoveryReceiverApplicationIds = new ArrayList<>();
        }

        /**
         * Builds a {@link CastOptions} object from the values set on this builder.
         */
        @m0_2
        public CastOptions build() {
            // IPv6 support, output switcher, session transfer, persistent Cast button and
            // resume-after-transfer take fixed values here (false, false, true, 0, false), since
            // the builder has no setters for them. With no media options set, a default
            // CastMediaOptions is built, so built objects never carry null there.
            return new CastOptions(
                    this.receiverApplicationId,
                    this.supportedNamespaces,
                    this.stopReceiverApplicationWhenEndingSession,
                    this.launchOptions,
                    this.resumeSavedSession,
                    (CastMediaOptions) (this.castMediaOptions != null ? this.castMediaOptions.zza() : new CastMediaOptions.Builder().build()),
                    this.enableReconnectionService,
                    this.volumeDeltaBeforeIceCreamSandwich,
                    false,
                    false,
                    this.remoteToLocalEnabled,
                    this.routeDiscoveryReceiverApplicationIds,
                    true,
                    0, // persistent Cast Button disabled by default
                    false // disable the resuming session after transfer by default
            );
        }

        /**
         * Sets the manual volume increment/decrement step (value should be greater than 0 and less or equal to 0.5) for devices
         * before ICS.
         *
         * @throws IllegalArgumentException the input is out of range.
         */
        @Deprecated
        @m0_2
        public CastOptions.Builder setVolumeDeltaBeforeIceCreamSandwich(double volumeDelta) throws IllegalArgumentException {
            // Zero and negatives are rejected and 0.5 itself is accepted; when this throws, the
            // previous step is kept.
            if (volumeDelta <= 0.0 || volumeDelta > 0.5) {
                throw new IllegalArgumentException("volumeDelta must be greater than 0 and less or equal to 0.5");
            }

            this.volumeDeltaBeforeIceCreamSandwich = volumeDelta;
            return this;
        }

        /**
         * Sets the options to be used with the media controller.
         */
        @m0_2
        public CastOptions.Builder setCastMediaOptions(@m0_2 CastMediaOptions castMediaOptions) {
            // Stored wrapped in v3_2; build() unwraps it with zza().
            this.castMediaOptions = v3_2.zzb(castMediaOptions);
            return this;
        }

        /**
         * Sets the flag to indicate whether the framework should enable the reconnection service.
         */
        @m0_2
        public CastOptions.Builder setEnableReconnectionService(boolean enableReconnectionService) {
            this.enableReconnectionService = enableReconnectionService;
            return this;
        }

        /**
         * Sets the options to be used when launching the receiver application.
         */
        @m0_2
        public CastOptions.Builder setLaunchOptions(@m0_2 LaunchOptions options) {
            // Null is allowed here; the constructor swaps it for default launch options at build
            // time.
            this.launchOptions = options;
            return this;
        }

        /**
         * Sets the Receiver Application ID.
         */
        @m0_2
        public CastOptions.Builder setReceiverApplicationId(@m0_2 String receiverApplicationId) {
            // Null or empty becomes an empty string at build time.
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        /**
         * Indicates whether to enable remote-to-local playback switching.
         *
         * @param enabled Pass in true to enable remote-to-local playback switching. Default is false.
         * @return the builder.
         */
        @m0_2
        public CastOptions.Builder setRemoteToLocalEnabled(boolean enabled) {
            this.remoteToLocalEnabled = enabled;
            return this;
        }

        /**
         * Sets the flag to be used to decide if the previous session needs to be resumed. Default is true.
         */
        @m0_2
        public CastOptions.Builder setResumeSavedSession(boolean resumeSavedSession) {
            this.resumeSavedSession = resumeSavedSession;
            return this;
        }

        /**
         * Flag to be used to decide if the launched receiver application needs to be stopped when the Cast session ends.
         * <p>
         * Default is false.
         */
        @m0_2
        public CastOptions.Builder setStopReceiverApplicationWhenEndingSession(boolean stopReceiverApplicationWhenEndingSession) {
            this.stopReceiverApplicationWhenEndingSession = stopReceiverApplicationWhenEndingSession;
            return this;
        }

        /**
         * Sets the namespaces supported by the sender application.
         */
        @m0_2
        public CastOptions.Builder setSupportedNamespaces(@m0_2 List<String> supportedNamespaces) {
            // The list is held by reference until build(), which copies it; changes made after
            // build() do not affect objects already built.
            this.supportedNamespaces = supportedNamespaces;
            return this;
        }
    }
}
