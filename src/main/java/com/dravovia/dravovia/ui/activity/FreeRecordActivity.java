/*
 * Records a single audio clip and lets the user play it back before passing it on to
 * FreeFileActivity. A tap on the record button asks for audio permissions if needed, then starts
 * the shared RecordManager, which writes a timestamped file. A second tap stops it after a
 * two-second delay. RecordManager's result listener stores the file path and duration, draws the
 * waveform and ends the seconds counter. The recordType and playType flags, plus ActivityHandler
 * messages, hold the state: what 0 drives playback progress and what 1 drives the recording timer.
 * A successful return from FreeFileActivity resets the screen through the re-record button.
 */
package com.dravovia.dravovia.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.view.ShapeTextView;
import com.masoudss.lib.WaveformSeekBar;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.app.AppApplication;
import com.dravovia.dravovia.views.RippleBackground;

import app.dialog.MessageDialogs;

import file.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import player.AudioPlayer;
import player.AudioPlayerCallback;
import player.AudioPlayerListener;

import toast.ToastUtils;

import app.util.AppUtils;

public class FreeRecordActivity extends AppActivity {

    private TextView mTvCancel;
    private ShapeTextView mStvNext;
    private TextView mTvDuration;
    private LinearLayout mLlRecord;
    private ImageView mIvRecord;
    private RippleBackground mRbRecord;
    private LinearLayout mLlRecordAfter;
    private ImageView mIvPlay;
    private WaveformSeekBar mWsbAudio;
    private TextView mTvDurationTime;
    private ShapeTextView mStvOncemore;
    private ShapeTextView mStvRecordingNext;

    /**
     * Only the record button reads this flag. It is set to 1 once permissions are granted and
     * recording starts, and set back to 0 inside the delayed stop runnable.
     */
    private int recordType = 0;//0启动录音 1录音中
    private int playType = 0;//0停止播放 1播放中
    /**
     * Absolute path of the last finished recording, set in the RecordResultListener and cleared to
     * an empty string on re-record. The Next buttons refuse to continue while it is empty or the
     * file is gone.
     */
    private String recordPath;
    /**
     * Length reported by AppUtils.getAudioDuration for the recorded file. It is passed to
     * FreeFileActivity and divided by 50 to get the playback tick delay.
     */
    private long recordDuration;
    private AudioPlayer playerUtils;
    /**
     * Built on the main looper, so every handleMessage call runs on the UI thread and can touch
     * views directly.
     */
    private ActivityHandler myHandler = new ActivityHandler(Looper.getMainLooper(), this);
    //录音计时与播放进度刷新
    public static class ActivityHandler extends Handler {
        /**
         * A weak reference, so queued delayed messages do not keep a finished activity in memory.
         * Once it has been collected, messages are dropped and their chains end.
         */
        public WeakReference<FreeRecordActivity> activityRef;

        public ActivityHandler(Looper looper, FreeRecordActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            FreeRecordActivity activity = activityRef.get();
            if (activity != null) {
                switch (message.what) {
                    case 0://播放
                        // The clip is split into 50 ticks. Each tick adds 2 to the progress, so
                        // tick 50 reaches 100. For example, recordDuration 10000 gives a 200 ms
                        // delay, and 50 × 200 ms covers the whole clip.
                        long duration = activity.recordDuration / 50L;
                        int arg1 = message.arg1;
                        activity.mWsbAudio.setProgress(arg1 * 2);
                        Message update = Message.obtain();
                        update.what = 0;
                        update.arg1 = message.arg1 + 1;
                        // Each tick posts the next one, so the chain runs until onCompletion, the
                        // record or re-record buttons, or onDestroy remove the messages.
                        sendMessageDelayed(update, duration);
                        break;
                    case 1://录音
                        int updateTime = message.arg1;
                        // arg1 counts elapsed seconds. The first message carries 1 and is sent one
                        // second after recording starts, so the label reads "1s" at that point.
                        activity.mTvDuration.setText(updateTime + "s");
                        Message time = Message.obtain();
                        time.what = 1;
                        time.arg1 = message.arg1 + 1;
                        // The next second is posted only from here. Removing what 1 messages (in
                        // onResult or onDestroy) freezes the counter at its last value.
                        sendMessageDelayed(time, 1000L);
                        break;
                }
            }
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_free_record;
    }

    private ActivityResultLauncher < Intent > jumpLauncher;

    @Override
    public void initData() {
        // When FreeFileActivity returns RESULT_OK, the re-record click is simulated. That deletes
        // the recording and returns the screen to its pre-recording layout.
        jumpLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                if (o.getResultCode() == RESULT_OK) {
                    mStvOncemore.performClick();
                }
            }
        });
    }

    @Override
    public void initView() {
        mTvCancel = findViewById(R.id.tv_cancel);
        mStvNext = findViewById(R.id.stv_next);
        mTvDuration = findViewById(R.id.tv_duration);
        mLlRecord = findViewById(R.id.ll_record);
        mIvRecord = findViewById(R.id.iv_record);
        mRbRecord = findViewById(R.id.rb_record);
        mLlRecordAfter = findViewById(R.id.ll_record_after);
        mIvPlay = findViewById(R.id.iv_play);
        mWsbAudio = findViewById(R.id.wsb_audio);
        mTvDurationTime = findViewById(R.id.tv_duration_time);
        mStvOncemore = findViewById(R.id.stv_oncemore);
        mStvRecordingNext = findViewById(R.id.stv_recording_next);
        setOnClickListener(mTvCancel, mStvNext, mIvPlay, mIvRecord,mStvRecordingNext, mStvOncemore);

        // RecordManager is a process-wide singleton. It is configured here with the application
        // context and a 44100 Hz sample rate, and every later start, stop and result goes through
        // this one instance.
        RecordManager.getInstance().init(AppApplication.getInstance(), false);
        RecordManager.getInstance().getRecordConfig().setSampleRate(44100);
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File file) {
                // The result arrives only after stop, which is run 2 s after the tap, so the
                // activity may already be finishing. In that case the views are left untouched.
                if (!isFinishing() && !isDestroyed()) {
                    myHandler.removeMessages(1);
                    recordPath = file.getAbsolutePath();
                    // The duration is read back from the file rather than from the seconds
                    // counter. Both this value and the waveform come from the saved file.
                    recordDuration = AppUtils.getAudioDuration(file);
                    mWsbAudio.setSampleFrom(file);
                    mTvDurationTime.setText(AppUtils.formatDuration(recordDuration));
                }
            }
        });
    }

    /**
     * 录音权限申请
     */
    private void getRecordAudioByPermissions() {
        // Both permissions must be granted before recording. If they are already held, onGranted
        // runs without a prompt, which is why the record button calls this method directly in that
        // case.
        XXPermissions.with(this)
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List < String > permissions, boolean neverAskAgain) {
                        if (neverAskAgain) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                            // Permanent denial cannot be undone by asking again, so the user is
                            // sent to the system permission screen.
                            XXPermissions.startPermissionActivity(FreeRecordActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                    @Override
                    public void onGranted(@NonNull List < String > permissions, boolean allRecord) {
                        if (allRecord) {
                            // Any earlier recording is deleted before a new one starts, so at most
                            // one clip from this screen stays on disk.
                            if (!AppUtils.isEmptyText(recordPath)) {
                                if (FileUtils.isFileExists(recordPath)) {
                                    FileUtils.deleteFile(recordPath);
                                }
                            }
                            // The millisecond timestamp gives each take a new file name, so a new
                            // take does not reuse the deleted file's name.
                            RecordManager.getInstance().getRecordConfig().setFileName("FreeAudio_" + System.currentTimeMillis());
                            RecordManager.getInstance().start();
                            mRbRecord.setVisibility(View.VISIBLE);
                            mRbRecord.startRippleAnimation();
                            recordType = 1;
                            //开启计时
                            Message info = Message.obtain();
                            info.what = 1;
                            info.arg1 = 1;
                            myHandler.sendMessageDelayed(info, 1000);
                        } else {
                            ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                        }
                    }
                });
    }

    /**
     * 音频播放
     */
    private void playAudio() {
        // Playback starts only when nothing is playing; a tap during playback just shows a toast.
        if (playType == 0) {
            if (playerUtils != null && playerUtils.isPlaying()) {
                playerUtils.stop();
            }
            // A new AudioPlayer is built for every playback, and its listener and callback are
            // attached before play() is called.
            playerUtils = new AudioPlayer();
            playerUtils.setPlayerListener(new AudioPlayerListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                }
                @Override
                public void onProgress(int percent) {
                }
                @Override
                public void onError(MediaPlayer mediaPlayer, int what, int extra) {
                }
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                }
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Playback has finished, so the flag, icon and waveform are reset. Clearing
                    // every handler message also ends the progress chain.
                    playType = 0;
                    mIvPlay.setImageResource(R.mipmap.icon_record_data_pause);
                    playerUtils.stop();
                    mWsbAudio.setProgress(0);
                    myHandler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i2) {

                }
            });
            playerUtils.setPlayerCallback(new AudioPlayerCallback() {
                @Override
                public void start() {
                    playType = 1;
                    mIvPlay.setImageResource(R.mipmap.icon_record_data_play);
                    Message update = Message.obtain();
                    update.what = 0;
                    update.arg1 = 1;
                    // The first progress tick is sent with no delay, so the waveform shows 2 right
                    // away, and later ticks follow at the recordDuration/50 spacing.
                    myHandler.sendMessage(update);
                }
                @Override
                public void stop() {
                    playType = 0;
                }
                @Override
                public void onPause() {
                }
                @Override
                public void onResume() {
                }
                @Override
                public void onReset() {
                }
            });
            playerUtils.setDataSource(new File(recordPath));
            playerUtils.play();
        } else {
            ToastUtils.show(R.string.audio_data_playing);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCancel) {
            finish();
        } else if (v == mStvNext || v == mStvRecordingNext) {
            // Both Next buttons lead here. They proceed only once a recording has been saved and
            // its file still exists.
            if (AppUtils.isEmptyText(recordPath) || !FileUtils.isFileExists(recordPath)) {
                ToastUtils.show(R.string.recording_record_first);
                return;
            }
            Intent intent = new Intent(this, FreeFileActivity.class);
            // FreeFileActivity receives type 1, the file path and the duration in milliseconds
            // under these extra keys.
            intent.putExtra("type", 1);
            intent.putExtra("path", recordPath);
            intent.putExtra("duration", recordDuration);
            jumpLauncher.launch(intent);
        } else if (v == mIvPlay) {
            playAudio();
        } else if (v == mIvRecord) {//录音
            if (recordType == 1) {//录音中
                // The ripple is hidden at once, but the recorder keeps running for another 2000 ms
                // before stop is called and the playback layout appears.
                mRbRecord.setVisibility(View.GONE);
                mRbRecord.stopRippleAnimation();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordType = 0;
                        RecordManager.getInstance().stop();
                        mStvNext.setVisibility(View.VISIBLE);
                        mLlRecord.setVisibility(View.GONE);
                        mLlRecordAfter.setVisibility(View.VISIBLE);
                    }
                }, 2000);
            } else {//非录音中
                // Playback and its progress ticks are stopped before a new recording begins, so
                // the waveform is not updated while the microphone is in use.
                if (playerUtils != null) {
                    playerUtils.stop();
                }
                myHandler.removeMessages(0);
                if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO)) {
                    getRecordAudioByPermissions();
                } else {
                    // If the permissions are not yet held, an explanation dialog comes first. Only
                    // a confirm leads to the system request; cancel does nothing.
                    new MessageDialogs.MessageDialog(this)
                            .setContents(getString(R.string.common_tips), getString(R.string.common_record_audio_permission_file),
                                    getString(R.string.common_reject), getString(R.string.common_agree))
                            .setConfirmTextColor(getResources().getColor(R.color.white))
                            .setContentCentered(true)
                            .setListener(new MessageDialogs.MessageDialogListener() {
                                @Override
                                public void onConfirm() {
                                    getRecordAudioByPermissions();
                                }
                                @Override
                                public void onCancel() {
                                }
                            })
                            .show();
                }
            }
        } else if (v == mStvOncemore) {//重录
            if (playerUtils != null) {
                playerUtils.stop();
            }
            myHandler.removeMessages(0);
            // This deletes the file and clears recordPath, so Next is blocked until a new take
            // finishes.
            if (!AppUtils.isEmptyText(recordPath)) {
                if (FileUtils.isFileExists(recordPath)) {
                    FileUtils.deleteFile(recordPath);
                }
            }
            recordPath = "";
            mLlRecord.setVisibility(View.VISIBLE);
            mLlRecordAfter.setVisibility(View.GONE);
            mStvNext.setVisibility(View.GONE);
            mTvDuration.setText("0S");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerUtils != null) {
            playerUtils.stop();
        }
        // The recorder is stopped and its listener removed, so the singleton no longer calls back
        // into this destroyed activity.
        RecordManager.getInstance().stop();
        RecordManager.getInstance().setRecordResultListener(null);
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }
}
