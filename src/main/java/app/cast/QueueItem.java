/*
 * Immutable description of a queued media item: autoplay, start time, playback rate, active track
 * ids, custom data, content id and content type. QueueItemBuilder fills in defaults and checks the
 * playback rate range before building it. The constructor performs no checks, so only the builder
 * enforces the rate bounds.
 */
package app.cast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class QueueItem {
    /**
     * Minimum playback rate.
     */
    public static final double PLAYBACK_RATE_MIN = 0.5;
    /**
     * Maximum playback rate.
     */
    public static final double PLAYBACK_RATE_MAX = 2.0;
    public final boolean autoplay;
    public final long startTime;
    public final double playbackRate;
    @Nullable
    public final long[] activeTrackIds;
    @Nullable
    public final JSONObject customData;
    @Nullable
    public final String contentId;
    @Nullable
    public final String contentType;

    @Nullable
    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    @Nullable
    public String getContentId() {
        return contentId;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    @Nullable
    public JSONObject getCustomData() {
        return customData;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }

    /**
     * Takes every value as given, with no validation.
     */
    public QueueItem(boolean autoplay, long startTime, double playbackRate, long[] activeTrackIds, JSONObject customData,
              String contentId, String contentType, QueueItemMarker elementVisitor) {
        this.autoplay = autoplay;
        this.startTime = startTime;
        this.playbackRate = playbackRate;
        this.activeTrackIds = activeTrackIds;
        this.customData = customData;
        this.contentId = contentId;
        this.contentType = contentType;
    }

    public static class QueueItemBuilder {
        /**
         * Defaults are autoplay on, startTime -1 and playbackRate 1; everything else is null.
         */
        public boolean autoplay = true;
        public long startTime = -1;
        public double playbackRate = 1;
        /**
         * Stays null unless setActiveTrackIds is called.
         */
        public long[] activeTrackIds;
        @Nullable
        public JSONObject customData;
        @Nullable
        public String contentId;
        @Nullable
        public String contentType;

        @NonNull
        public QueueItemBuilder setActiveTrackIds(@NonNull long[] activeTrackIds) {
            this.activeTrackIds = activeTrackIds;
            return this;
        }

        @NonNull
        public QueueItemBuilder setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        @NonNull
        public QueueItemBuilder setContentId(@Nullable String contentId) {
            this.contentId = contentId;
            return this;
        }

        @NonNull
        public QueueItemBuilder setContentType(@Nullable String contentType) {
            this.contentType = contentType;
            return this;
        }

        @NonNull
        public QueueItemBuilder setCustomData(@Nullable JSONObject customData) {
            this.customData = customData;
            return this;
        }

        @NonNull
        public QueueItemBuilder setPlaybackRate(double playbackRate) {
            // Rejects values outside [0.5, 2.0] with inclusive bounds, so 2.0 passes and 2.01
            // throws. Double.compare orders NaN above every number, so NaN is rejected as greater
            // than the maximum.
            if (Double.compare(playbackRate, QueueItem.PLAYBACK_RATE_MAX) > 0
                    || Double.compare(playbackRate, QueueItem.PLAYBACK_RATE_MIN) < 0) {
                // The message names the constants rather than their numeric values.
                throw new IllegalArgumentException("playbackRate must be between " + "PLAYBACK_RATE_MIN and " + "PLAYBACK_RATE_MAX");
            }
            this.playbackRate = playbackRate;
            return this;
        }

        @NonNull
        public QueueItemBuilder setStartTime(long startTime) {
            // Any long is accepted, including negative values such as the default -1.
            this.startTime = startTime;
            return this;
        }

        @NonNull
        public QueueItem build() {
            // Each call creates a new QueueItem, but the track id array and the JSON object are
            // shared with the builder.
            return new QueueItem(autoplay, startTime, playbackRate, activeTrackIds, customData, contentId, contentType,
                    null);
        }
    }
}
