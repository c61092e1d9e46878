/*
 * Shows an audio trimming dialog with a waveform whose start and end handles pick a range, three
 * time labels, and play, handle and save buttons. The AudioPlayManager created in the constructor
 * feeds playback progress into the waveform's playhead. The waveform's range listener writes the
 * labels and pauses playback when the range really moves. Callers chain setAudioPath, setMinLength
 * and setCropListener before showing the dialog. Play parses the stored path for an expiry, so
 * setAudioPath must come first. Save passes the selected start and end in milliseconds to the
 * listener and then dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.AudioSegmentBean;
import com.dravovia.dravovia.views.audioprocess.AudioWaveformCropView;

import waveform.CropRangeListener;
import toast.ToastUtils;
import app.ui.ObjectCallback;
import app.util.AppUtils;
import app.util.AudioPlayManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 音频裁剪功能对话框
 */
public class AudioDialogs {

    /**
     * 音频裁剪对话框
     */
    public static final class AudioCropDialog extends BaseDialog.Builder<AudioCropDialog> {

        // 音频路径
        private String audioPath;
        
        // 最小长度
        private long minLength = 0L;
        
        // 裁剪模式
        private int cropMode = 1;
        
        // UI组件
        private final TextView startTimeView;
        private final TextView selectedTimeView;
        private final TextView endTimeView;
        private final AudioWaveformCropView waveformView;
        private final ImageView closeButton;
        private final ShapeTextView startButton;
        private final ShapeTextView endButton;
        private final ImageView playButton;
        private final ShapeTextView saveButton;
        
        // 裁剪监听
        private ObjectCallback cropListener;
        
        // 音频播放管理器
        private AudioPlayManager audioPlayer;
        
        // 跟踪裁剪范围是否发生变化
        private boolean needsSeek = true;
        
        // 记录上一次的裁剪起始和结束时间
        private long lastStart = 0L;
        /**
         * lastStart and lastEnd hold the last range edges counted as a real change. The range
         * listener compares new edges with them using a 10 ms tolerance. Both start at 0, so the
         * first non-zero range always counts.
         */
        private long lastEnd = 0L;

        public AudioCropDialog(Activity activity) {
            super(activity);
            setContentView(R.layout.dialog_audio_crop);
            
            // 初始化UI组件
            startTimeView = findViewById(R.id.tv_start_time);
            selectedTimeView = findViewById(R.id.tv_selected_time);
            endTimeView = findViewById(R.id.tv_end_time);
            waveformView = findViewById(R.id.waveform_crop_view);
            closeButton = findViewById(R.id.iv_close);
            startButton = findViewById(R.id.stv_start);
            endButton = findViewById(R.id.stv_end);
            playButton = findViewById(R.id.iv_play);
            saveButton = findViewById(R.id.stv_save);

            // 设置点击监听
            setOnClickListener(closeButton, startButton, endButton, saveButton, playButton);

            // 初始化音频播放器
            audioPlayer = new AudioPlayManager(getActivity());
            // Each progress tick moves the waveform's playhead to the player's current position,
            // so the cursor follows playback.
            audioPlayer.setProgressListener(new AudioPlayManager.ProgressListener() {
                @Override
                public void onProgress(int current, int total) {
                    waveformView.seek(current);
                }
            });
            // Playing and paused switch the play icon and the waveform's drag state together, and
            // prepared and resumed set the pause icon. Completion, errors and position changes
            // leave the icon and waveform untouched.
            audioPlayer.setPlayerCallback(new AudioPlayManager.AudioPlayListener() {
                @Override
                public void onPlaying() {
                    playButton.setImageResource(R.mipmap.icon_record_data_pause);
                    waveformView.startDrag();
                }
                @Override
                public void onPaused() {
                    playButton.setImageResource(R.mipmap.icon_record_data_play);
                    waveformView.endDrag();
                }
                @Override
                public void onPrepared() {
                    playButton.setImageResource(R.mipmap.icon_record_data_pause);
                }
                @Override
                public void onCompleted() {
                }
                @Override
                public void onResumed() {
                    playButton.setImageResource(R.mipmap.icon_record_data_pause);
                }
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onPositionChanged(int position) {

                }
            });
            // Runs as the handles move. The start label is refreshed on every call, but the end
            // and length labels and the change tracking run only when endTimeMillis is positive.
            waveformView.setCropRangeListener(new CropRangeListener() {
                @Override
                public void onRangeChanged(long startTimeMillis, long endTimeMillis) {
                    // 更新时间显示
                    startTimeView.setText(AppUtils.formatMillis(startTimeMillis));
                    if (endTimeMillis > 0) {
                        endTimeView.setText(AppUtils.formatMillis(endTimeMillis));
                        selectedTimeView.setText(AppUtils.formatMillis(endTimeMillis - startTimeMillis));
                        // An edge counts as changed only when it moves more than 10 ms from its
                        // last value. For example, with lastStart 1000 a start of 1005 is ignored,
                        // while 1020 sets needsSeek and becomes the new lastStart.
                        if (lastStart + 10L < startTimeMillis || lastStart - 10L > startTimeMillis) {
                            needsSeek = true;
                            lastStart = startTimeMillis;
                        }
                        if (lastEnd + 10L < endTimeMillis || lastEnd - 10L > endTimeMillis) {
                            needsSeek = true;
                            lastEnd = endTimeMillis;
                        }
                        // 如果正在播放，并且裁剪范围已变化，则暂停播放
                        if (needsSeek) {
                            // needsSeek is cleared only when playback was actually paused. A
                            // change made while not playing stays pending, and the next range
                            // event during playback pauses it even if that event is small.
                            if (audioPlayer.getState() == AudioPlayManager.STATE_PLAYING) {
                                audioPlayer.pause();
                                needsSeek = false;
                            }
                        }
                    }
                }
            });
        }

        /**
         * 设置音频路径
         */
        public AudioCropDialog setAudioPath(String audioPath) {
            // The path is only stored here. The waveform gets 200 values from
            // generateRandomWaveform and a fixed duration of 7268 ms, so what is drawn does not
            // come from the file at audioPath.
            this.audioPath = audioPath;
            // 加载波形数据并设置时长
            if (waveformView != null) {
                // 生成随机波形数据
                List<Float> waveformData = generateRandomWaveform(200);
                
                // 设置波形数据和时长（7.268秒）
                waveformView.setWaveform(waveformData, 7268);

            }
            return this;
        }

        /**
         * 设置最小长度
         */
        public AudioCropDialog setMinLength(long minLength) {
            // Read only on save, where it is compared with the start of the selected range in
            // milliseconds.
            this.minLength = minLength;
            return this;
        }

        /**
         * 设置裁剪模式
         */
        public AudioCropDialog setCropMode(int cropMode) {
            this.cropMode = cropMode;
            return this;
        }
        
        /**
         * 设置裁剪监听
         */
        public AudioCropDialog setCropListener(ObjectCallback listener) {
            // On an accepted save the callback receives an AudioSegmentBean holding the selected
            // start and end in milliseconds.
            this.cropListener = listener;
            return this;
        }
        
        /**
         * 生成随机波形数据
         */
        private List<Float> generateRandomWaveform(int count) {
            // Each value is uniform in [0, 1) from nextFloat. A fresh unseeded Random gives a
            // different shape on every call.
            Random random = new Random();
            List<Float> waveform = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                waveform.add(random.nextFloat());
            }
            return waveform;
        }
        
        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                dismiss();
                return;
            }
            if (v == playButton) {
                // parseExpires is multiplied by 1000 before it is compared with currentTimeMillis,
                // so the code treats it as seconds. An expiry at or before now blocks playback and
                // shows a toast.
                if (AppUtils.parseExpires(audioPath) * 1000L <= System.currentTimeMillis()) {
                    ToastUtils.show("音频已过期，退出重新刷新");
                    return;
                }
                long[] range = waveformView.getSelectedRangeMs();
                // A non-empty selection plays only that range. An empty one, where start is not
                // before end, falls back to toggling playback of the whole file.
                if (range[0] < range[1]) {
                    // 如果音频正在播放，则暂停播放
                    if (audioPlayer.getState() == AudioPlayManager.STATE_PLAYING){
                        audioPlayer.pause();
                    } else {
                        // From the idle state the URL is first loaded with playUrl and paused at
                        // once, and then playRange plays the selection. In any other non-playing
                        // state playRange runs directly.
                        if (audioPlayer.getState() == AudioPlayManager.STATE_IDLE) {
                            audioPlayer.playUrl(audioPath);
                            audioPlayer.pause();
                        }
                        audioPlayer.playRange((int) range[0], (int) range[1]);
                    }
                } else {
                    // Empty selection: pause if playing, resume if paused, otherwise start the
                    // whole file from its URL.
                    if (audioPlayer.getState() == AudioPlayManager.STATE_PLAYING) {
                        audioPlayer.pause();
                    } else if (audioPlayer.getState() == AudioPlayManager.STATE_PAUSED) {
                        audioPlayer.resume();
                    } else {
                        audioPlayer.playUrl(audioPath);
                    }
                }
                return;
            }
            if (v == startButton) {
                // Start enables the waveform's left handle and also enables the end button. End
                // only enables the right handle.
                waveformView.enableLeftHandle();
                endButton.setEnabled(true);
                return;
            }
            if (v == endButton) {
                waveformView.enableRightHandle();
                return;
            }
            if (v == saveButton) {
                long []range = waveformView.getSelectedRangeMs();
                // Only the range start is checked against minLength. For example, with minLength
                // 2000 and a start of 1500 the toast shows the formatted 1500 and the dialog stays
                // open.
                if (range[0] < minLength) {
                    ToastUtils.show(String.format(getString(R.string.audio_crop_already), AppUtils.formatMillis(range[0])));
                    return;
                }
                // Both times come from the same range array that passed the check.
                AudioSegmentBean result = new AudioSegmentBean();
                result.setStartTimeMillis(range[0]);
                result.setEndTimeMillis(range[1]);
                // With no listener the range is dropped, but dismiss() still runs.
                if (cropListener != null) {
                    cropListener.accept(result);
                }
                dismiss();
            }
        }

        @Override
        public void dismiss() {
            // Every close path (close button, save and direct calls) passes through here, so the
            // player is destroyed once the dialog goes through dismiss().
            super.dismiss();
            // 释放音频播放器资源
            if (audioPlayer != null) {
                audioPlayer.destroy();
            }
        }
    }
}
