/*
 * Wraps a MediaPlayer that play() creates fresh on each call from the path given to setDataSource.
 * play wires the listeners and prepares asynchronously; once prepared, playback starts along with
 * a main-thread task that reports the position every PROGRESS_INTERVAL ms while playing. mPrepared
 * guards each query on the player, because MediaPlayer must not be asked for state or duration
 * before preparation. AudioPlayerListener receives the raw MediaPlayer events and progress, and
 * AudioPlayerCallback receives state changes. pause, resume, stop and release stop or restart the
 * progress task together with the player.
 */
package player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Plays one local file or URL through MediaPlayer. play() prepares the source and starts it;
 * while it plays the listener gets the position every 100 ms.
 */
public class AudioPlayer {

    private static final int PROGRESS_INTERVAL = 100;

    /**
     * Bound to the main looper, so progress reports and their rescheduling run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private String mPath;
    private AudioPlayerListener mListener;
    /**
     * An empty callback by default, so calls to it need no null check.
     */
    private AudioPlayerCallback mCallback = new AudioPlayerCallback() {
    };

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself once playback is no longer running, for example
            // after pause or completion.
            if (isPlaying()) {
                if (mListener != null) {
                    mListener.onProgress(mPlayer.getCurrentPosition());
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public void setPlayerListener(AudioPlayerListener listener) {
        mListener = listener;
    }

    public void setPlayerCallback(AudioPlayerCallback callback) {
        mCallback = callback;
    }

    public void setDataSource(String path) {
        mPath = path;
    }

    public void setDataSource(File file) {
        setDataSource(file.getAbsolutePath());
    }

    /** Prepares the source set last and starts it once prepared. */
    public void play() {
        // Any previous player is released first, so each play() starts from a new, unprepared
        // MediaPlayer.
        releasePlayer();
        mCallback.onReset();
        mPlayer = new MediaPlayer();
        // Runs when prepareAsync finishes: the three prepared callbacks are called in turn before
        // playback starts.
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            mCallback.onPrepare();
            mCallback.onReady();
            mCallback.onPrepared();
            if (mListener != null) {
                mListener.onPrepared(mp);
            }
            mp.start();
            mCallback.start();
            // Posted without a delay, so the first position, near 0, is reported at once and then
            // every 100 ms.
            mHandler.post(mProgressTask);
        });
        mPlayer.setOnCompletionListener(mp -> {
            mHandler.removeCallbacks(mProgressTask);
            mCallback.onComplete();
            if (mListener != null) {
                mListener.onCompletion(mp);
            }
        });
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (mListener != null) {
                mListener.onBufferingUpdate(mp, percent);
            }
        });
        mPlayer.setOnSeekCompleteListener(mp -> {
            if (mListener != null) {
                mListener.onSeekComplete(mp);
            }
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mListener != null) {
                mListener.onError(mp, what, extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            stop();
            return true;
        });
        try {
            mPlayer.setDataSource(mPath);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad path or a failing call throws here: the listener gets MEDIA_ERROR_UNKNOWN and
            // the player is freed, with no stop callback.
            if (mListener != null) {
                mListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            releasePlayer();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    /** The source's length in milliseconds, or 0 before it is prepared. */
    public int getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            mHandler.removeCallbacks(mProgressTask);
            mCallback.onPause();
        }
    }

    public void resume() {
        // Only a prepared player that is not playing restarts, so resume does nothing before
        // preparation.
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            mCallback.onResume();
            mHandler.post(mProgressTask);
        }
    }

    /** Ends playback and frees the MediaPlayer; play() may start again later. */
    public void stop() {
        // With no player, either never started or already released, stop calls no callback.
        if (mPlayer != null) {
            releasePlayer();
            mCallback.stop();
        }
    }

    public void release() {
        // Unlike stop, release always calls onRelease, even when there is no player.
        releasePlayer();
        mCallback.onRelease();
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Reset so that isPlaying, getDuration and resume treat the player as not ready until the
        // next onPrepared.
        mPrepared = false;
    }
}
