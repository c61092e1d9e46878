package player;

import android.media.MediaPlayer;

/**
 * MediaPlayer events of an AudioPlayer, plus onProgress with the position in milliseconds while it plays.
 */
public interface AudioPlayerListener {

    void onPrepared(MediaPlayer mp);

    void onCompletion(MediaPlayer mp);

    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onSeekComplete(MediaPlayer mp);

    void onError(MediaPlayer mp, int what, int extra);

    void onProgress(int position);
}
