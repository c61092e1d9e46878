/*
 * Plays one remote MP3 through AudioPlayer and keeps an AudioWaveformEditorView in step with it,
 * and five text views are wired to a click handler. The play button reads isPlaying, which only
 * the player callbacks change: start sets it true, and pause, complete and stop set it false.
 * While isPlaying is true, onProgress passes each progress value to the editor's seekTo. initData
 * creates and configures the player, so it must run before the button is tapped or onDestroy runs.
 */
package com.dravovia.dravovia.ui.activity;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.AudioSegmentBean;
import com.dravovia.dravovia.views.audioprocess.AudioWaveformEditorView;

import player.AudioPlayer;
import player.AudioPlayerCallback;
import player.AudioPlayerListener;
import waveform.OnSegmentClickListener;

public class TestActivity extends AppActivity {
    private TextView mTvGame1;
    private TextView mTvGame2;
    private TextView mTvGame3;
    private TextView mTvGame4;
    private TextView mTvGame5;

    private AudioWaveformEditorView waveform_editor_view;
    private Button btn_play;
    private TextView status_text;
    private String path = "https://static.audio-files.example/app/20250513/04ec426b6a3b295312d81e8318c20f56.mp3";
    private AudioPlayer playerUtils;
    /**
     * Follows the player's state as AudioPlayerCallback reports it. The button handler never sets
     * it, so the button label changes before this flag does.
     */
    private boolean isPlaying = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }


    @Override
    public void initView() {
        mTvGame1 = findViewById(R.id.tv_game1);
        mTvGame2 = findViewById(R.id.tv_game2);
        mTvGame3 = findViewById(R.id.tv_game3);
        mTvGame4 = findViewById(R.id.tv_game4);
        mTvGame5 = findViewById(R.id.tv_game5);
        waveform_editor_view = findViewById(R.id.waveform_editor_view);

        waveform_editor_view.setSegmentSelectListener(new OnSegmentClickListener() {
            @Override
            public void onSegmentClick(AudioSegmentBean segment) {

            }
        });
        btn_play = findViewById(R.id.btn_play);
        status_text = findViewById(R.id.status_text);
        setOnClickListener(mTvGame1, mTvGame2, mTvGame3, mTvGame4, mTvGame5);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play or stop is chosen from the flag, not from the button label. For example, a
                // tap before start() fires still takes the play branch.
                if (!isPlaying) {
                    // The editor is locked while playing and unlocked again on stop, pause or
                    // completion.
                    waveform_editor_view.setLocked(true);
                    btn_play.setText("暂停");
                    startPlayback();
                } else {
                    // The stop branch resets the lock and label here, and the callback's stop()
                    // clears isPlaying.
                    waveform_editor_view.setLocked(false);
                    btn_play.setText("播放");
                    playerUtils.stop();
                }
            }
        });
    }

    @Override
    public void initData() {

        // Keeps the existing player if initData runs more than once.
        if (playerUtils == null) {
            playerUtils = new AudioPlayer();
        }
        playerUtils.setPlayerListener(new AudioPlayerListener() {
            @Override
            public void onProgress(int progress) {
                // Progress that arrives before start() or after pause, stop or completion is
                // ignored, so the waveform does not move while the editor is unlocked.
                if (isPlaying) {
                    Log.e("aaaa", progress + "----");
                    waveform_editor_view.seekTo(progress);
                }

            }

            @Override
            public void onPrepared(MediaPlayer mp) {

            }

            @Override
            public void onCompletion(MediaPlayer mp) {

            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }

            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }

            @Override
            public void onError(MediaPlayer mp, int what, int extra) {

            }
        });

        playerUtils.setPlayerCallback(new AudioPlayerCallback() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onPause() {
                // Pause and completion both undo the play branch: they unlock the editor and
                // restore the play label.
                isPlaying = false;
                waveform_editor_view.setLocked(false);
                btn_play.setText("播放");
            }

            @Override
            public void onComplete() {
                isPlaying = false;
                waveform_editor_view.setLocked(false);
                btn_play.setText("播放");
            }

            @Override
            public void start() {
                // This is the only place isPlaying becomes true.
                isPlaying = true;
            }

            @Override
            public void stop() {
                // Clears the flag only and leaves the lock and label to the caller.
                isPlaying = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mTvGame1) {
            login(1);
        } else if (v == mTvGame2) {
            login(2);
        } else if (v == mTvGame3) {
            login(3);
        } else if (v == mTvGame4) {
            login(4);
        } else if (v == mTvGame5) {
            login(5);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on initData having created playerUtils.
        playerUtils.stop();
    }

    private void login(int dir) {

    }

    private void startPlayback() {
        // Sets the data source again before every play.
        playerUtils.setDataSource(path);
        playerUtils.play();
    }
}
