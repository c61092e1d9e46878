package player;

/**
 * State changes of an AudioPlayer. Every method has an empty body, so a screen overrides only the
 * states it shows; the player calls each form of a state (onPrepare, onReady and onPrepared alike).
 */
public interface AudioPlayerCallback {

    default void onPrepare() {
    }

    default void onReady() {
    }

    default void onPrepared() {
    }

    default void start() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onComplete() {
    }

    default void stop() {
    }

    default void onReset() {
    }

    default void onRelease() {
    }
}
