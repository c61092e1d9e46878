/*
 * Wraps one MediaPlayer at a time and tracks its state in mState, which the main-thread progress
 * task, pause, resume and playRange all read. playUrlAt releases any earlier player and prepares
 * the new one asynchronously. When preparation finishes, the callback seeks to any pending start
 * position and starts playback only if mPlayWhenReady is still set, so a pause or playRange call
 * made during preparation decides what happens then. While playing, mProgressTask reports the
 * position and pauses at a range end. Completion returns to idle, and an error or a failed setup
 * releases the player.
 */
package app.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a URL with pause, resume, seek and range playback (a range stops at its end). getState
 * gives 0 idle, 1 preparing, 2 playing, 3 paused. While playing, the progress listener gets the
 * position and the length every 50 ms.
 */
public class AudioPlayManager {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    public interface ProgressListener {
        void onProgress(int current, int total);
    }

    /** Player events; each has an empty body, so callers override the ones they show. */
    public interface AudioPlayListener {
        default void onPrepared() {
        }

        default void onStart() {
        }

        default void onPlaying() {
        }

        default void onPause() {
        }

        default void onPaused() {
        }

        default void onResume() {
        }

        default void onResumed() {
        }

        default void onStop() {
        }

        default void onCompleted() {
        }

        default void onSeek(int position) {
        }

        default void onPositionChanged(int position) {
        }

        default void onError(Exception e) {
        }
    }

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    /**
     * True from the prepared callback until destroy; resume and seekTo2 depend on it.
     */
    private boolean mPrepared;
    /**
     * Whether the prepared callback should start playback; pause clears it, while resume and
     * playRange set it.
     */
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    /**
     * Position in ms to seek to once prepared; it is applied only when above 0.
     */
    private int mStartAt;
    private int mRangeEnd;
    private boolean mRangeEnabled;
    private ProgressListener mProgressListener;
    /**
     * A listener with empty methods, so events can be sent without null checks; setPlayerCallback
     * should therefore get a non-null listener.
     */
    private AudioPlayListener mListener = new AudioPlayListener() {
    };

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_PLAYING || mPlayer == null) {
                return;
            }
            int position = mPlayer.getCurrentPosition();
            if (mProgressListener != null) {
                mProgressListener.onProgress(position, mPlayer.getDuration());
            }
            mListener.onPositionChanged(position);
            // Checked after reporting, so the listeners see the position that crossed the end.
            // With a range end of 5000 and ticks every 50 ms, playback pauses at the first tick at
            // or past 5000 ms, roughly up to 50 ms late.
            if (mRangeEnabled && mRangeEnd > 0 && position >= mRangeEnd) {
                pause();
                return;
            }
            mHandler.postDelayed(this, 50);
        }
    };

    public AudioPlayManager(Activity activity) {
        mActivity = activity;
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    public void setPlayerCallback(AudioPlayListener listener) {
        mListener = listener;
    }

    public int getState() {
        return mState;
    }

    public void playUrl(String url) {
        playUrlAt(url, 0);
    }

    /** Loads the URL and plays it from position (ms) once it is prepared. */
    public void playUrlAt(String url, int position) {
        // Releases any previous player and clears the range, so each URL starts unbounded from the
        // given position.
        destroy();
        mRangeEnabled = false;
        mRangeEnd = 0;
        mStartAt = position;
        mPlayWhenReady = true;
        mState = STATE_PREPARING;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            mListener.onPrepared();
            if (mStartAt > 0) {
                mp.seekTo(mStartAt);
            }
            if (mPlayWhenReady) {
                start();
            }
        });
        // Natural end: stops the progress task and goes idle. The player is kept, so mPrepared
        // stays true.
        mPlayer.setOnCompletionListener(mp -> {
            mHandler.removeCallbacks(mProgressTask);
            mState = STATE_IDLE;
            mListener.onCompleted();
            mListener.onStop();
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            destroy();
            mListener.onError(new Exception("MediaPlayer error " + what + ", " + extra));
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mPlayer.setDataSource(mActivity, android.net.Uri.parse(url));
            mPlayer.prepareAsync();
        } catch (Exception e) {
            destroy();
            mListener.onError(e);
        }
    }

    /**
     * Needs a prepared player. Posting the progress task starts the 50 ms reporting loop.
     */
    private void start() {
        mPlayer.start();
        mState = STATE_PLAYING;
        mListener.onStart();
        mListener.onPlaying();
        mHandler.post(mProgressTask);
    }

    public void pause() {
        mPlayWhenReady = false;
        // Pausing during preparation only records the intent: the state reads paused and the
        // prepared callback skips start. When idle or already paused, nothing changes and no
        // events fire.
        if (mState == STATE_PLAYING) {
            mPlayer.pause();
            mHandler.removeCallbacks(mProgressTask);
        } else if (mState != STATE_PREPARING) {
            return;
        }
        mState = STATE_PAUSED;
        mListener.onPause();
        mListener.onPaused();
    }

    public void resume() {
        if (mState != STATE_PAUSED) {
            return;
        }
        // Not yet prepared: the call goes back to waiting, and the prepared callback starts
        // playback.
        if (!mPrepared) {
            mPlayWhenReady = true;
            mState = STATE_PREPARING;
            return;
        }
        start();
        mListener.onResume();
        mListener.onResumed();
    }

    /** Plays from start to end (ms), then pauses; before the source is prepared it waits for it. */
    public void playRange(int start, int end) {
        // Works only on a player loaded by playUrlAt. A range set before preparation is stored and
        // starts from its start position once the player is prepared.
        if (mPlayer == null) {
            return;
        }
        mRangeEnabled = true;
        mRangeEnd = end;
        if (!mPrepared) {
            mStartAt = start;
            mPlayWhenReady = true;
            mState = STATE_PREPARING;
            return;
        }
        mPlayer.seekTo(start);
        // If playback is already running, only the seek and the new end take effect.
        if (mState != STATE_PLAYING) {
            start();
        }
    }

    /**
     * With the range off, the progress task keeps reporting past mRangeEnd without pausing.
     */
    public void setRangeEnabled(boolean enabled) {
        mRangeEnabled = enabled;
    }

    /**
     * Ignored until the player is prepared, so a seek made during preparation is dropped, not
     * queued.
     */
    public void seekTo2(int position) {
        if (mPrepared) {
            mPlayer.seekTo(position);
            mListener.onSeek(position);
            mListener.onPositionChanged(position);
        }
    }

    /**
     * Leaves the listeners and range fields unchanged; only playUrlAt resets the range.
     */
    public void destroy() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mState = STATE_IDLE;
    }
}
