/*
 * Plays a remote MP3 and drives an AudioWaveformCropView with it, so the user can move crop
 * handles and read the selected range. initData wires the crop listeners, creates the player and
 * starts playback right away. When the player reports it is prepared, the crop view gets 200
 * random amplitudes as its waveform. Player start calls startDrag on the view, pause, completion
 * and stop call endDrag, and any range change pauses the player and shows the new start and end
 * times.
 */
package com.dravovia.dravovia.ui.activity;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.views.audioprocess.AudioWaveformCropView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import player.AudioPlayer;
import player.AudioPlayerCallback;
import player.AudioPlayerListener;
import waveform.CropRangeListener;

public class TestTwoActivity extends AppActivity {
    private AudioWaveformCropView waveform_crop_view;
    /**
     * The end button stays disabled until one of the handle buttons has been pressed (see
     * updateButtonState).
     */
    private Button btn_set_start, btn_set_end;
    private TextView tv_status;
    private Button btn_gettime;
    private String path = "https://static.audio-files.example/app/20250513/04ec426b6a3b295312d81e8318c20f56.mp3";
    private boolean isPlaying = false;
    private AudioPlayer playerUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_two;
    }

    @Override
    public void initView() {
        waveform_crop_view = findViewById(R.id.waveform_crop_view);
        btn_set_start = findViewById(R.id.btn_set_start);
        btn_set_end = findViewById(R.id.btn_set_end);
        tv_status = findViewById(R.id.tv_status);
        btn_gettime = findViewById(R.id.btn_gettime);
        btn_set_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waveform_crop_view.enableLeftHandle();
                // Either handle button enables the end button, so selecting the right handle first
                // also unlocks it.
                updateButtonState(true);
            }
        });
        btn_set_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waveform_crop_view.enableRightHandle();
                updateButtonState(true);
            }
        });
        btn_gettime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is read as a two-element array, with the start at index 0 and the end
                // at index 1.
                long[] cropRange = waveform_crop_view.getSelectedRangeMs();
                tv_status.setText("当前开始裁剪时间是："+cropRange[0]+"--------当前结束裁剪时间是："+cropRange[1]);
            }
        });
    }

    @Override
    public void initData() {
        // Starts with the end button disabled, and the start button stays enabled in every state.
        updateButtonState(false);
        // 设置裁剪范围变化监听
        waveform_crop_view.setOnCropChangeListener((startTime, endTime) -> {
        });
        waveform_crop_view.setCropRangeListener(new CropRangeListener() {
            @Override
            public void onRangeChanged(long startTime, long endTime) {
                // This listener is registered before playerUtils is created a few lines below, so
                // a range change that arrives first skips the pause.
                if (playerUtils != null) {
                    playerUtils.pause();
                }
                tv_status.setText("当前开始裁剪时间是："+startTime+"--------当前结束裁剪时间是："+endTime);
            }
        });

        if (playerUtils == null) {
            playerUtils = new AudioPlayer();
        }
        playerUtils.setPlayerListener(new AudioPlayerListener() {
            @Override
            public void onProgress(int progress) {
                // Progress is forwarded to seek only between start() and the next pause,
                // completion or stop.
                if (isPlaying) {
                    Log.e("aaaa", progress + "----");
                    waveform_crop_view.seek(progress);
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
                    // The waveform is random and is not read from the audio: 200 values, each in
                    // [0, 1) from Random.nextFloat, passed with the fixed value 196000L as the
                    // second argument.
                    List<Float> waveform = generateRandomWaveform(200);
                    waveform_crop_view.setWaveform(waveform, 196000L);
            }

            @Override
            public void onPause() {
                // Each state that ends playback calls endDrag, pairing it with the startDrag in
                // start().
                isPlaying = false;
                waveform_crop_view.endDrag();
            }

            @Override
            public void onComplete() {
                isPlaying = false;
                waveform_crop_view.endDrag();
            }

            @Override
            public void start() {
                isPlaying = true;
                // This is the only place isPlaying becomes true, and the only place startDrag is
                // called.
                waveform_crop_view.startDrag();
            }

            @Override
            public void stop() {
                isPlaying = false;
                waveform_crop_view.endDrag();
            }
        });
        // Playback starts as soon as the page loads, with no user action. The waveform only
        // appears once the player's onPrepared callback fires.
        startPlayback();
    }

    /**
     * Returns the given number of independent floats in [0.0, 1.0). A count of 0 gives an empty
     * list, and a negative count makes the ArrayList constructor throw IllegalArgumentException.
     */
    private List<Float> generateRandomWaveform(int samples) {
        Random random = new Random();
        List<Float> waveform = new ArrayList<>(samples);
        for (int i = 0; i < samples; i++) {
            waveform.add(random.nextFloat());
        }
        return waveform;
    }

    private void startPlayback() {
        playerUtils.setDataSource(path);
        playerUtils.play();
    }

    private void updateButtonState(boolean hasStart) {
        // hasStart only controls the end button: false leaves start enabled and end disabled, and
        // true enables both.
        btn_set_start.setEnabled(true);
        btn_set_end.setEnabled(hasStart);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on initData having created playerUtils.
        playerUtils.stop();
    }
}
