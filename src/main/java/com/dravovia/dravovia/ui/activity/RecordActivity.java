/*
 * Runs a step-by-step audio recording task in which one topic at a time is shown, recorded as a
 * WAV take, replayed, uploaded and reported as finished. topicBean holds the whole topic list and
 * currentPosition picks the shown item. Every navigation path ends in showAudioData, which reloads
 * taskTopicBean from that list and rebuilds the panels from the first audio entry's url, local
 * path and status. recordType and playType are shared flags that block navigation during a take
 * and block overlapping playback. The recorder's result listener writes each finished take back
 * into the current topic. uploadAudio then finishTaskTopic submit it and advance, while
 * ProgressHandler drives the waveform during playback.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.masoudss.lib.WaveformSeekBar;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.FinishTopicApi;
import com.dravovia.dravovia.api.ImageApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.app.AppApplication;
import com.dravovia.dravovia.bean.AudioTaskTopicBean;
import com.dravovia.dravovia.bean.AudioTaskTopicPathBean;
import com.dravovia.dravovia.bean.AudioTopicBean;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.bean.FinishTopicBean;
import com.dravovia.dravovia.bean.ImageBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.RippleBackground;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;

import androidx.annotation.NonNull;

import app.task.adapter.AudioTaskStepAdapter;

import app.ui.ObjectCallback;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import app.dialog.MessageDialogs;
import app.dialog.ScrollDialogs;
import file.FileUtils;
import dialog.AudioDataDialog;
import json.GsonUtils;
import keyboard.SoftKeyboardHelper;
import manager.ActivityStack;
import player.AudioPlayer;
import player.AudioPlayerCallback;
import player.AudioPlayerListener;
import toast.ToastUtils;
import app.util.AppUtils;
import app.util.ClickFilter;
import app.util.CountdownHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends AppActivity implements SoftKeyboardHelper
        .SoftKeyboardListener {

    private LinearLayout mLlRoot;
    private LinearLayout mLlHide;
    private ImageView mIvBlur;
    private ShapeTextView mStvFocus;
    private ShapeTextView mStvMyData;
    private TextView mTvTitle, mTvTid, mTvFailedReason;
    private ShapeTextView mStvRecordingRequirements;
    private TextView mTvStep2;
    private ShapeTextView mStvRecordingText;
    private ShapeTextView mStvPrevious;
    private ShapeTextView mStvNext;
    private ShapeTextView mStvTry;
    private ShapeTextView mStvTryCount;
    private LinearLayout mLlDataCheck;
    private RelativeLayout mRlProgress;
    private ImageView mIvPlay;
    private TextView mTvDuration;
    private TextView mTvStep3;
    private RelativeLayout mRlDataRecord;
    private LinearLayout mLlAudioCtrl;
    private ImageView mIvRecord;
    private ShapeLinearLayout mSllExample;
    private ShapeLinearLayout mSllDataConfirm;
    private ShapeTextView mStvOncemore;
    private ShapeTextView mStvRecordingNext;
    private WaveformSeekBar mWsbAudio;
    private RippleBackground mRbRecord;
    private ImageView mIvExamplePlay;
    private TextView mTvReviewRequirements, mTvNumberAnim;
    private LinearLayout mLlTextualContent;
    private ShapeEditText mSetTextualContent;
    private AudioPlayer playerUtils;
    /**
     * Recording flag: 0 when idle and 1 while a take runs. It is set to 1 in the permission grant
     * callback and back to 0 only inside the delayed stop runnable, and the step list ignores taps
     * while it is 1.
     */
    private int recordType = 0;
    /**
     * Playback flag: the player's start callback sets it to 1, and completion or stop sets it back
     * to 0. playAudio refuses to start a second clip while it is 1.
     */
    private int playType = 0;
    /**
     * Index into topicBean.getData() of the topic on screen. Every change to it is followed by
     * showAudioData and a recomputation of the previous/next button states.
     */
    private int currentPosition = 0;
    private String userTaskid, taskNo, taskTitle;
    private long taskId;
    private String recordingRequirements;
    private boolean isFollow, isNeedDescribe;
    /**
     * The topic currently shown, loaded by showAudioData from topicBean at currentPosition and
     * null until that first runs. Most handlers read and mutate its first audio entry and write it
     * back into the same list slot.
     */
    private AudioTaskTopicBean taskTopicBean;
    /**
     * Bound to the main looper, so waveform progress ticks run on the UI thread; its queue is
     * cleared whenever playback ends, a take starts or the activity is destroyed.
     */
    private final ProgressHandler myHandler = new ProgressHandler(Looper.getMainLooper(), this);
    private AudioTopicBean topicBean;
    private AudioTaskStepAdapter mStepAdapter;
    private RecyclerView mRvStep;
    /**
     * Read with a default of 2. It is also handed to the step adapter as its selected index, and
     * showAudioData uses it to choose between the formal and trial label colours.
     */
    private int topicType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    /**
     * Reads the launch extras, binds the views and wires the scroll touch handling and the step
     * list. It then initialises the shared RecordManager singleton with a 44100 sample rate and
     * installs its listeners, which onDestroy removes again.
     */
    @Override
    public void initView() {
        // The topic list arrives serialised under "bean"; topicType falls back to 2 when the extra
        // is absent.
        topicBean = (AudioTopicBean) getSerializable("bean");
        taskTitle = getString("task_title");
        taskNo = getString("task_no");
        userTaskid = getString("user_taskid");
        taskId = getLong("task_id");
        recordingRequirements = getString("recording_requirements");
        isFollow = getBoolean("is_follow");
        isNeedDescribe = getBoolean("is_need_describe");
        topicType = getInt("topicType", 2);
        mLlRoot = findViewById(R.id.ll_root);
        mLlHide = findViewById(R.id.ll_hide);
        mIvBlur = findViewById(R.id.iv_blur);
        mStvFocus = findViewById(R.id.stv_focus);
        mStvMyData = findViewById(R.id.stv_my_data);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTid = findViewById(R.id.tv_tid);
        mStvRecordingRequirements = findViewById(R.id.stv_recording_requirements);
        mTvStep2 = findViewById(R.id.tv_step2);
        mStvRecordingText = findViewById(R.id.stv_recording_text);
        mStvPrevious = findViewById(R.id.stv_previous);
        mStvNext = findViewById(R.id.stv_next);
        mLlDataCheck = findViewById(R.id.ll_data_check);
        mIvPlay = findViewById(R.id.iv_play);
        mTvDuration = findViewById(R.id.tv_duration);
        mTvStep3 = findViewById(R.id.tv_step3);
        mRlDataRecord = findViewById(R.id.rl_data_record);
        mLlAudioCtrl = findViewById(R.id.ll_audio_ctrl);
        mIvRecord = findViewById(R.id.iv_record);
        mSllExample = findViewById(R.id.sll_example);
        mSllDataConfirm = findViewById(R.id.sll_data_confirm);
        mStvOncemore = findViewById(R.id.stv_oncemore);
        mStvRecordingNext = findViewById(R.id.stv_recording_next);
        mWsbAudio = findViewById(R.id.wsb_audio);
        mRbRecord = findViewById(R.id.rb_record);
        mIvExamplePlay = findViewById(R.id.iv_example_play);
        mTvReviewRequirements = findViewById(R.id.tv_review_requirements);
        mTvNumberAnim = findViewById(R.id.tv_number_anim);
        mTvFailedReason = findViewById(R.id.tv_failed_reason);
        mRlProgress = findViewById(R.id.rl_progress);
        mLlTextualContent = findViewById(R.id.ll_textual_content);
        mSetTextualContent = findViewById(R.id.set_textual_content);
        mRvStep = findViewById(R.id.rv_step);
        mStvTry = findViewById(R.id.stv_try);
        mStvTryCount = findViewById(R.id.stv_try_count);
        // Seeking is disabled so the waveform's progress only moves through ProgressHandler ticks.
        mWsbAudio.setEnabled(false);
        mStvRecordingRequirements.setMovementMethod(ScrollingMovementMethod.getInstance());
        mStvRecordingText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Claims the gesture from the parent so a drag scrolls the requirement text inside its own
        // view instead of the page, and hands it back on ACTION_UP; returning false lets the
        // scrolling movement method still consume the event.
        mStvRecordingRequirements.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        // Same parent-intercept handling for the recording text, so it can scroll independently of
        // the surrounding layout.
        mStvRecordingText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        mStepAdapter = new AudioTaskStepAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvStep.setLayoutManager(manager);
        mStepAdapter.setSelectedIndex(topicType);
        mStepAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            // Only steps whose status is not 0 can be opened from the step list, and none while a take runs.
            if (recordType == 0 && topicBean.getData().get(position).getStatus() != 0) {
                currentPosition = position;
                showAudioData();
                // Previous is enabled above index 0, and next only while another item follows; for
                // example, with 5 topics at position 4, next is disabled because 5 > 5 is false.
                mStvPrevious.setEnabled(currentPosition > 0);
                mStvNext.setEnabled(topicBean.getData().size() > currentPosition + 1);
            }
        });
        mRvStep.setAdapter(mStepAdapter);
        setOnClickListener(mStvFocus, mStvMyData, mStvPrevious, mStvNext, mIvPlay, mIvRecord,
                mSllExample, mStvOncemore, mStvRecordingNext, mTvReviewRequirements);
        // RecordManager is a process-wide singleton, so these listeners belong to this activity
        // only until onDestroy clears them.
        RecordManager.getInstance().init(AppApplication.getInstance(), false);
        // This rate matches the "44100Hz" value reported to the server in finishTaskTopic.
        RecordManager.getInstance().getRecordConfig().setSampleRate(44100);
        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordState state) {

            }

            @Override
            public void onError(String s) {

            }
        });

        // Fires after RecordManager.stop and stores the new take in the first audio entry,
        // creating the list if it is empty. It writes the duration, the absolute local path and
        // status 0, then refreshes the waveform and duration text.
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File file) {
                // Ignores results that arrive once the activity is finishing or destroyed, since
                // the views and topic state are no longer used.
                if (!isFinishing() && !isDestroyed()) {
                    if (taskTopicBean == null) {
                        return;
                    }
                    if (AppUtils.isListEmpty(taskTopicBean.getAudio_data())) {
                        taskTopicBean.setAudio_data(new ArrayList<>());
                        AudioTaskTopicPathBean pathBean = new AudioTaskTopicPathBean();
                        taskTopicBean.getAudio_data().add(pathBean);
                    }
                    taskTopicBean.getAudio_data().get(0).setDuration(AppUtils.getAudioDuration(file));
                    taskTopicBean.getAudio_data().get(0).setLocalFilePath(file.getAbsolutePath());
                    // Status 0 marks an unsent local take, which the Next button treats as
                    // requiring an upload before it advances.
                    taskTopicBean.getAudio_data().get(0).setStatus(0);
                    // Writes the topic back into its list slot so the list and taskTopicBean stay
                    // consistent for the step adapter and later navigation.
                    topicBean.getData().set(currentPosition, taskTopicBean);
                    mWsbAudio.setSampleFrom(file);
                    mTvDuration.setText(AppUtils.formatDuration(taskTopicBean.getAudio_data().get(0).getDuration()));
                }
            }
        });

        RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int i) {

            }
        });
    }

    @Override
    public void initData() {
        // The keyboard listener is attached 500 ms later rather than immediately; its callbacks
        // shift the root layout above the keyboard.
        postDelayed(() -> SoftKeyboardHelper.attach(this).setListener(this), 500);
        mStepAdapter.setData(topicBean.getData());
        mLlAudioCtrl.setVisibility(View.VISIBLE);
        mStvFocus.setText(isFollow ? R.string.audio_img_text_data_unfocus : R.string
                .audio_img_text_data_focus);
        // The starting topic comes from AppUtils.getNextTopicIndex instead of index 0, and the
        // button states below are derived from it.
        currentPosition = AppUtils.getNextTopicIndex(topicBean, 1);
        showAudioData();
        mStvPrevious.setEnabled(currentPosition > 0);
        mStvNext.setEnabled(topicBean.getData().size() > currentPosition + 1);
        mTvTitle.setText(taskTitle);
        mTvTid.setText(String.format(getString(R.string.task_tid), taskNo));
        AppUtils.showRequirementsOnce(this, recordingRequirements, userTaskid);
    }

    /**
     * Dispatches by view identity. Navigation, recording, playback, re-recording, upload and the
     * requirements dialog are all chosen here.
     */
    @Override
    public void onClick(View view) {
        if (view == mStvFocus) {
            // Unfollowing asks for confirmation first, whereas following calls the request
            // directly. In both cases isFollow flips only in the success callback, so the label
            // follows the request's result.
            if (isFollow) {
                new MessageDialogs.MessageDialog(this).setContents(getString(R.string.common_tips), getString(R.string.main_focus_tasks_cancel),
                        getString(R.string.common_cancel), getString(R.string.common_confirm)).setConfirmTextColor(getResources().getColor(R.color.white)).setContentCentered(true).setListener(new MessageDialogs.MessageDialogListener() {
                    @Override
                    public void onConfirm() {
                        AppUtils.focusTask(RecordActivity.this, taskId, isFollow, new ObjectCallback() {
                            @Override
                            public void accept(Object o) {
                                isFollow = !isFollow;
                                mStvFocus.setText(isFollow ? R.string.audio_img_text_data_unfocus : R.string
                                        .audio_img_text_data_focus);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            } else {
                AppUtils.focusTask(this, taskId, isFollow, new ObjectCallback() {
                    @Override
                    public void accept(Object o) {
                        isFollow = !isFollow;
                        mStvFocus.setText(isFollow ? R.string.audio_img_text_data_unfocus : R.string
                                .audio_img_text_data_focus);
                    }
                });
            }
        } else if (view == mStvMyData) {
            // 我的数据列表弹框
            AudioDataDialog.newInstance(1, userTaskid).show(getSupportFragmentManager(), "SimpleDialogFragment");
        } else if (view == mStvPrevious) {
            // Taps repeated within 1000 ms are dropped so one burst cannot step back several
            // topics.
            if (ClickFilter.isBurstClickWithin(1000L)) {
                return;
            }
            // Stepping back never uploads. Previous is re-evaluated after the decrement, so moving
            // from 1 to 0 disables it, and next is always enabled because the topic just left lies
            // ahead.
            currentPosition -= 1;
            mStvPrevious.setEnabled(currentPosition != 0);
            mStvNext.setEnabled(true);
            showAudioData();
        } else if (view == mIvPlay) {
            // 播放音频
            playAudio(1);
        } else if (view == mIvRecord) {
            // 开始或者结束录制
            if (recordType == 1) {
                // 当前录音,结束录制
                mRlProgress.setVisibility(View.VISIBLE);
                // Stopping keeps the progress overlay up for 2000 ms before the recorder is
                // stopped. recordType stays 1 until the runnable runs, so step-list taps remain
                // blocked during the wait.
                mRbRecord.setVisibility(View.GONE);
                mRbRecord.stopRippleAnimation();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRlProgress.setVisibility(View.GONE);
                        recordType = 0;
                        // stop() leads to the result listener, which fills in the file path and
                        // duration that the confirm panel shown next relies on.
                        RecordManager.getInstance().stop();
                        mTvStep3.setText(R.string.audio_img_text_data_confirm);
                        mRlDataRecord.setVisibility(View.GONE);
                        mSllDataConfirm.setVisibility(View.VISIBLE);
                        mLlDataCheck.setVisibility(View.VISIBLE);
                        mStvPrevious.setEnabled(currentPosition != 0);
                        mStvNext.setEnabled(topicBean.getData().size() > currentPosition + 1);
                    }
                }, 2000);
            } else {
                // 没有录音，开始录制
                if (playerUtils != null) {
                    // Any playback and its progress ticks are stopped before a new take starts.
                    playerUtils.stop();
                    myHandler.removeCallbacksAndMessages(null);
                }
                // Both the audio-record and media-audio permissions must already be granted to
                // start at once; otherwise an explanation dialog comes first and only its confirm
                // button goes on to request them.
                if (XXPermissions.isGranted(this, "android.permission.RECORD_AUDIO",
                        "android.permission.READ_MEDIA_AUDIO")) {
                    getRecordAudioByPermissions();
                } else {
                    new MessageDialogs.MessageDialog(this).setContents(getString(R.string.common_tips), getString(R.string.common_record_audio_permission_file),
                            getString(R.string.common_reject), getString(R.string.common_agree))
                            .setConfirmTextColor(getResources().getColor(R.color.white)).setContentCentered(true)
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
        } else if (view == mSllExample) {
            // 实例录音
            playAudio(2);
        } else if (view == mStvOncemore) {
            // 再录一遍
            mLlDataCheck.setVisibility(View.GONE);
            mSllDataConfirm.setVisibility(View.GONE);
            mTvStep3.setVisibility(View.VISIBLE);
            mTvStep3.setText(R.string.audio_img_text_data_start);
            mRlDataRecord.setVisibility(View.VISIBLE);
            // Clearing the path and zeroing the duration make Next and the recording-next button
            // answer "record first" until a new take arrives from the result listener.
            if (taskTopicBean != null && !AppUtils.isListEmpty(taskTopicBean.getAudio_data())) {
                taskTopicBean.getAudio_data().get(0).setLocalFilePath("");
                taskTopicBean.getAudio_data().get(0).setDuration(0);
                topicBean.getData().set(currentPosition, taskTopicBean);
            }
        } else if (view == mStvNext) {
            if (ClickFilter.isBurstClickWithin(1000L)) {
                return;
            }
            // 音频下一条
            if (taskTopicBean == null) {
                return;
            }
            // A topic with no audio entry, or whose first entry has status 0 or 3, must be
            // uploaded before moving on; any other status (1 after a successful submit, for
            // example) just advances. The inner check also requires a non-empty path to an
            // existing file larger than zero bytes.
            if (AppUtils.isListEmpty(taskTopicBean.getAudio_data())
                    || (taskTopicBean.getAudio_data().get(0).getStatus() == 0
                    || taskTopicBean.getAudio_data().get(0).getStatus() == 3)) {
                // 判断文件是否已录制成功
                if (AppUtils.isListEmpty(taskTopicBean.getAudio_data())
                        || AppUtils.isEmptyText(taskTopicBean.getAudio_data().get(0).getLocalFilePath())
                        || !FileUtils.isFileExists(taskTopicBean.getAudio_data().get(0).getLocalFilePath())
                        || FileUtils.getFileSize(taskTopicBean.getAudio_data().get(0).getLocalFilePath()) <= 0) {
                    ToastUtils.show(R.string.recording_record_first);
                } else {
                    // With a valid file, an upload starts only if the description box has text
                    // when one is required; the upload chain itself advances the position on
                    // success.
                    if (isNeedDescribe) {
                        // 需要作文本描述
                        if (AppUtils.isEmptyText(mSetTextualContent.getText().toString())) {
                            ToastUtils.show(R.string.audio_img_text_textual_content_hint);
                        } else {
                            uploadAudio(new File(taskTopicBean.getAudio_data().get(0).getLocalFilePath()));
                        }

                    } else {
                        //不需要作文本描述
                        uploadAudio(new File(taskTopicBean.getAudio_data().get(0).getLocalFilePath()));
                    }
                }
            } else {
                // Advance without upload; next is disabled once no item follows. For 3 topics,
                // moving from 0 to 1 gives 3 <= 2, which is false, so next stays enabled, while
                // moving to 2 gives 3 <= 3 and disables it.
                currentPosition += 1;
                mStvPrevious.setEnabled(true);
                mStvNext.setEnabled(topicBean.getData().size() <= currentPosition + 1 ? false :
                        true);
                showAudioData();
            }
        } else if (view == mStvRecordingNext) {
            // Unlike Next, this button ignores the entry's status and always uploads once the same
            // file and description checks pass.
            if (taskTopicBean == null) {
                return;
            }
            // 判断文件是否已录制成功
            if (AppUtils.isListEmpty(taskTopicBean.getAudio_data())
                    || AppUtils.isEmptyText(taskTopicBean.getAudio_data().get(0).getLocalFilePath())
                    || !FileUtils.isFileExists(taskTopicBean.getAudio_data().get(0).getLocalFilePath())
                    || FileUtils.getFileSize(taskTopicBean.getAudio_data().get(0).getLocalFilePath()) <= 0) {
                ToastUtils.show(R.string.recording_record_first);
            } else {
                if (isNeedDescribe) {
                    // 需要作文本描述
                    if (AppUtils.isEmptyText(mSetTextualContent.getText().toString())) {
                        ToastUtils.show(R.string.audio_img_text_textual_content_hint);
                    } else {
                        uploadAudio(new File(taskTopicBean.getAudio_data().get(0).getLocalFilePath()));
                    }
                } else {
                    //不需要作文本描述
                    uploadAudio(new File(taskTopicBean.getAudio_data().get(0).getLocalFilePath()));
                }
            }
        } else if (view == mTvReviewRequirements) {
            // 查看录制要求
            new ScrollDialogs.ScrollDialog(this).setContent(recordingRequirements)
                    .show();
        }
    }

    /**
     * Requests the recording permissions and, only on a full grant, starts a take. It deletes the
     * previous local file, names the new one, starts the recorder and locks both navigation
     * buttons, then sets recordType to 1 and covers the screen with the blur during the countdown.
     */
    private void getRecordAudioByPermissions() {
        XXPermissions.with(this).permission("android.permission.RECORD_AUDIO",
                "android.permission.READ_MEDIA_AUDIO").request(new OnPermissionCallback() {

            @Override
            public void onGranted(@NonNull List<String> permissions, boolean all) {
                // A partial grant stops here with a toast, so no recording starts.
                if (!all) {
                    ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                    return;
                }
                if (taskTopicBean != null && !AppUtils.isListEmpty(taskTopicBean.getAudio_data())) {
                    if (!AppUtils.isEmptyText(taskTopicBean.getAudio_data().get(0).getLocalFilePath())) {
                        FileUtils.deleteFile(new File(taskTopicBean.getAudio_data().get(0).getLocalFilePath()));
                    }
                }
                // The file name is taskTitle followed by the formatted topic index, so
                // taskTopicBean must already be set by showAudioData.
                RecordManager.getInstance().getRecordConfig().setFileName(taskTitle + AppUtils.formatIndex(taskTopicBean.getIndex()));
                // 开始录制
                RecordManager.getInstance().start();
                mRbRecord.setVisibility(View.VISIBLE);
                mRbRecord.startRippleAnimation();
                mSllExample.setVisibility(View.GONE);
                // Navigation stays locked for the whole take; the delayed stop runnable in onClick
                // re-enables it.
                if (mStvNext.isEnabled()) {
                    mStvNext.setEnabled(false);
                }
                if (mStvPrevious.isEnabled()) {
                    mStvPrevious.setEnabled(false);
                }
                recordType = 1;
                mIvBlur.setVisibility(View.VISIBLE);
                // Recording has already started when the countdown begins; only the blur overlay
                // waits for the countdown to end.
                CountdownHelper.startCountdown(mTvNumberAnim, new CountdownHelper.CountdownListener() {
                    @Override
                    public void onCountdownEnd() {
                        mIvBlur.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onDenied(@NonNull List<String> permissions, boolean never) {
                // When the permissions are permanently denied, the user is sent to the permission
                // settings screen through XXPermissions; a plain denial only shows a toast.
                if (never) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                    XXPermissions.startPermissionActivity(RecordActivity.this, permissions);
                } else {
                    ToastUtils.show("获取权限失败");
                }
            }
        });
    }

    /**
     * Plays either the user's take (source 1) or the topic's example clip (any other value, 2 from
     * the example button). Each call builds a new AudioPlayer whose callbacks capture source to
     * decide which icon to swap and whether to run waveform ticks; playType blocks a second start.
     */
    private void playAudio(int source) {
        if (playType == 0) {
            if (playerUtils != null && playerUtils.isPlaying()) {
                playerUtils.stop();
            }
            // The previous player is stopped only if it is still playing, then replaced; its
            // listeners stay attached to the old instance.
            playerUtils = new AudioPlayer();
            playerUtils.setPlayerListener(new AudioPlayerListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                }

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // On completion of the take, the icon, the waveform position and any pending
                    // ticks are reset so the next play starts from zero.
                    playType = 0;
                    if (source == 1) {
                        mIvPlay.setImageResource(R.mipmap.icon_record_data_pause);
                        playerUtils.stop();
                        mWsbAudio.setProgress(0);
                        myHandler.removeCallbacksAndMessages(null);
                    } else {
                        mIvExamplePlay.setImageResource(R.mipmap.icon_record_example);
                    }
                }

                @Override
                public void onError(MediaPlayer mediaPlayer, int i, int i1) {

                }

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                }

                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {

                }
            });
            playerUtils.setPlayerCallback(new AudioPlayerCallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onRelease() {

                }

                @Override
                public void onResume() {
                }

                @Override
                public void start() {
                    // For the take, the tick chain starts with arg1 = 1, which ProgressHandler
                    // turns into waveform progress 2.
                    playType = 1;
                    if (source == 1) {
                        mIvPlay.setImageResource(R.mipmap.icon_record_data_play);
                        Message message = Message.obtain();
                        message.what = 0;
                        message.arg1 = 1;
                        myHandler.sendMessage(message);
                    } else {
                        mIvExamplePlay.setImageResource(R.mipmap.icon_record_example_play);
                    }
                }

                @Override
                public void stop() {
                    playType = 0;
                }
            });
            // Returns without playing when there is nothing to play, leaving playType at 0 so
            // another attempt is allowed.
            if (source == 1) {
                if (taskTopicBean == null || AppUtils.isListEmpty(taskTopicBean.getAudio_data())) {
                    return;
                }
                // A local path wins over the url: an unsent take plays from its file, while a
                // submitted one, whose path finishTaskTopic clears, plays from its url.
                if (!AppUtils.isEmptyText(taskTopicBean.getAudio_data().get(0).getLocalFilePath())) {
                    playerUtils.setDataSource(new File(taskTopicBean.getAudio_data().get(0).getLocalFilePath()));
                } else {
                    if (taskTopicBean == null || AppUtils.isListEmpty(taskTopicBean.getAudio_data())) {
                        return;
                    }
                    playerUtils.setDataSource(taskTopicBean.getAudio_data().get(0).getUrl());
                }
            } else {
                if (taskTopicBean == null || AppUtils.isEmptyText(taskTopicBean.getEx_url())) {
                    return;
                }
                playerUtils.setDataSource(taskTopicBean.getEx_url());
            }
            playerUtils.play();
        } else {
            // Reached while playType is 1, meaning some clip is already playing.
            ToastUtils.show(R.string.audio_data_playing);
        }
    }

    /**
     * Loads the topic at currentPosition into taskTopicBean, makes it the only highlighted step
     * and fills the texts. It then picks a panel from the first audio entry: a url means already
     * submitted, a local path alone means a take awaiting confirmation, and no entry means a fresh
     * recording area.
     */
    private void showAudioData() {
        taskTopicBean = topicBean.getData().get(currentPosition);
        // Clears every highlight before setting one, so exactly one step appears selected.
        for (AudioTaskTopicBean bean : topicBean.getData()) {
            bean.setClick(false);
        }
        taskTopicBean.setClick(true);
        mStepAdapter.notifyDataSetChanged();
        mStvRecordingRequirements.setText(taskTopicBean.getDemand());
        mStvRecordingText.setText(taskTopicBean.getText());
        mTvStep2.setText(String.format(getString(R.string.audio_img_text_data_recording_text),
                taskTopicBean.getIndex(), topicBean.getCount()));
        // Entries with a url were submitted. Status 1 or 2 hides the recording area; any other
        // status shows it again together with the rejection reason, using the entry's remark or
        // falling back to the topic's remark.
        if (!AppUtils.isListEmpty(taskTopicBean.getAudio_data())) {
            if (!AppUtils.isEmptyText(taskTopicBean.getAudio_data().get(0).getUrl())) {
                if (taskTopicBean.getAudio_data().get(0).getStatus() == 1
                        || taskTopicBean.getAudio_data().get(0).getStatus() == 2) {
                    mRlDataRecord.setVisibility(View.GONE);
                    mTvStep3.setVisibility(View.GONE);
                    mTvFailedReason.setVisibility(View.GONE);
                } else {
                    mTvStep3.setVisibility(View.VISIBLE);
                    mTvStep3.setText(R.string.audio_img_text_data_start);
                    mRlDataRecord.setVisibility(View.VISIBLE);
                    mTvFailedReason.setVisibility(View.VISIBLE);
                    String remark = taskTopicBean.getAudio_data().get(0).getRemark();
                    if (AppUtils.isEmptyText(remark)) remark = taskTopicBean.getRemark();
                    mTvFailedReason.setText(String.format(getString(R.string.task_reason_for_nopass), remark));
                }
                // The review controls appear without the confirm buttons because the take is
                // already on the server; the waveform is sampled from the url on a separate
                // thread.
                mLlDataCheck.setVisibility(View.VISIBLE);
                mSllDataConfirm.setVisibility(View.GONE);
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mWsbAudio.setSampleFrom(taskTopicBean.getAudio_data().get(0).getUrl());
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An entry with a local path but no url is an unsent take, so the confirm buttons
                // are shown; an entry with neither value leaves these panels unchanged.
                if (!AppUtils.isEmptyText(taskTopicBean.getAudio_data().get(0).getLocalFilePath())) {
                    mLlDataCheck.setVisibility(View.VISIBLE);
                    mSllDataConfirm.setVisibility(View.VISIBLE);
                    mTvStep3.setText(R.string.audio_img_text_data_confirm);
                    mWsbAudio.setSampleFrom(new File(taskTopicBean.getAudio_data().get(0).getLocalFilePath()));
                    mRlDataRecord.setVisibility(View.GONE);
                }
            }
            mTvDuration.setText(AppUtils.formatDuration(taskTopicBean.getAudio_data().get(0).getDuration()));
        } else {
            // Without any audio entry, the review and confirm panels are hidden and the
            // start-recording prompt is shown.
            mLlDataCheck.setVisibility(View.GONE);
            mSllDataConfirm.setVisibility(View.GONE);
            mTvStep3.setVisibility(View.VISIBLE);
            mTvStep3.setText(R.string.audio_img_text_data_start);
            mRlDataRecord.setVisibility(View.VISIBLE);
        }
        mStvTryCount.setText(String.format(getString(R.string.task_try_count), taskTopicBean.getIndex(), topicBean.getCount()));
        // topicType 2 selects the formal label and colours; every other value selects the trial
        // ones.
        if (topicType == 2) {
            mStvTry.setText(R.string.task_formal);
            mStvTry.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_9A1E2E)).intoBackground();
            mStvTryCount.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_1A9A1E2E)).intoBackground();
            mStvTryCount.setTextColor(getResources().getColor(R.color.color_9A1E2E));
        } else {
            mStvTry.setText(R.string.task_try);
            mStvTry.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_FC9E09)).intoBackground();
            mStvTryCount.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_1AFC9E09)).intoBackground();
            mStvTryCount.setTextColor(getResources().getColor(R.color.color_FC9E09));
        }
        // The last topic is detected from getCount(), while the next button's state is derived
        // from the list size.
        mStvRecordingNext.setText(currentPosition == topicBean.getCount() - 1 ?
                R.string.recording_finish : R.string.audio_img_text_data_recording_next);
        mSllExample.setVisibility(AppUtils.isEmptyText(taskTopicBean.getEx_url()) ? View.GONE :
                View.VISIBLE);
        // The description box is refilled from the topic's stored text or emptied, so text typed
        // for one topic does not carry over to the next.
        if (isNeedDescribe) {
            mLlTextualContent.setVisibility(View.VISIBLE);
            mSetTextualContent.setText(AppUtils.isEmptyText(taskTopicBean.getText_data()) ?
                    "" : taskTopicBean.getText_data());
        } else {
            mLlTextualContent.setVisibility(View.GONE);
        }
    }

    /**
     * First step of submitting a take. It uploads the file and, when the response carries data,
     * passes the returned url and relative url to finishTaskTopic with the progress dialog still
     * showing. Every other outcome hides the dialog here.
     */
    private void uploadAudio(File file) {
        showDialog();
        EasyHttp.post(this).api(new ImageApi().setFile(file)).request(new OnUpdateListener<HttpData<ImageBean>>() {
            @Override
            public void onUpdateSuccess(HttpData<ImageBean> result) {
                if (result != null) {
                    if (result.getData() != null) {
                        finishTaskTopic(result.getData().getUrl(), result.getData().getRelativeUrl());
                    } else {
                        hideDialog();
                        ToastUtils.show(result.getMsg());
                    }
                } else {
                    hideDialog();
                }
            }

            @Override
            public void onUpdateFail(Exception e) {
                hideDialog();
                ToastUtils.show(String.format(getString(R.string.audio_img_text_dataupload),
                        AppUtils.isEmptyText(e.getMessage()) ? getString(R.string.audio_img_text_dataupload1) : e.getMessage()));
                // Upload failures are also passed to AppUtils.reportCrash with the "ImageApi" tag.
                AppUtils.reportCrash(RecordActivity.this, "ImageApi", e);
            }

            @Override
            public void onUpdateProgressChange(int progress) {
            }
        });
    }

    /**
     * Reports the uploaded take as a one-element JSON list. The list holds the entry id, local
     * file size and MD5, fixed WAV/44100Hz values, duration and relative url, together with the
     * user task, task id, description text and topic id. The local file must still exist here
     * because size and MD5 are read from it, and it is deleted only after success.
     */
    private void finishTaskTopic(String url, String relativeUrl) {

        List<FinishTopicBean> pathBeans = new ArrayList<>();

        FinishTopicBean bean = new FinishTopicBean();
        bean.setId(taskTopicBean.getAudio_data().get(0).getId());
        bean.setSize(FileUtils.getFileSize(taskTopicBean.getAudio_data().get(0).getLocalFilePath()));
        bean.setFormat("WAV");
        bean.setRate("44100Hz");
        bean.setDuration(taskTopicBean.getAudio_data().get(0).getDuration());
        bean.setUrl(relativeUrl);
        bean.setMd5(FileUtils.getFileMd5(taskTopicBean.getAudio_data().get(0).getLocalFilePath()));
        pathBeans.add(bean);
        EasyHttp.post(this).api(new FinishTopicApi().setUserTaskId(userTaskid)
                .setTaskId(taskId).setTextData(mSetTextualContent.getText().toString())
                .setAudioData(GsonUtils.getGson().toJson(pathBeans))
                .setResultId(taskTopicBean.getId())).request(new OnHttpListener<HttpData<Void>>() {
            @Override
            public void onHttpSuccess(HttpData<Void> result) {
                hideDialog();

                // A type 5 event is posted on RxBus after every successful submit, whether or not
                // this was the last topic.
                BusBean busBean = new BusBean();
                busBean.setType(5);
                RxBus.getDefault().post(busBean);

                // After the last topic, the task details screen is closed through ActivityStack
                // and TaskActivity is opened; this activity does not finish itself here.
                if (topicBean != null && currentPosition == topicBean.getCount() - 1) {
                    ToastUtils.show(R.string.recording_finish_all);
                    ActivityStack.getInstance().finishActivity(TaskDetailsActivity.class);
                    Intent intent = new Intent(RecordActivity.this, TaskActivity.class);
                    startActivity(intent);
                } else {
                    // Marks the entry submitted by deleting the local file, storing the full url,
                    // setting status 1 and clearing the path. showAudioData then shows it as done,
                    // and Next would advance past it without uploading.
                    if (taskTopicBean != null && !AppUtils.isListEmpty(taskTopicBean.getAudio_data())) {
                        AudioTaskTopicPathBean pathBean = taskTopicBean.getAudio_data().get(0);
                        if (!AppUtils.isEmptyText(pathBean.getLocalFilePath())) {
                            FileUtils.deleteFile(new File(pathBean.getLocalFilePath()));
                        }
                        pathBean.setUrl(url);
                        pathBean.setStatus(1);
                        pathBean.setLocalFilePath("");
                        if (isNeedDescribe) {
                            taskTopicBean.setText_data(mSetTextualContent.getText().toString());
                        }
                        taskTopicBean.setStatus(1);
                        topicBean.getData().set(currentPosition, taskTopicBean);
                    }
                    // Advances with the same next-button rule as the Next handler.
                    currentPosition = currentPosition + 1;
                    mStvPrevious.setEnabled(true);
                    mStvNext.setEnabled(topicBean.getData().size() <= currentPosition + 1 ? false :
                            true);
                    showAudioData();
                }
            }

            @Override
            public void onHttpFail(Exception e) {
                hideDialog();
                ToastUtils.show(String.format(getString(R.string.audio_img_text_upload),
                        AppUtils.isEmptyText(e.getMessage()) ? getString(R.string.audio_img_text_dataupload1) : e.getMessage()));
                AppUtils.reportCrash(RecordActivity.this, "FinishAudioTopicApi", e);
            }
        });
    }

    /**
     * Stops playback, ticks and the recorder, then detaches all three listeners from the
     * RecordManager singleton so later recorder events do not reach this destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTvNumberAnim != null) mTvNumberAnim.clearAnimation();
        if (playerUtils != null) playerUtils.stop();
        myHandler.removeCallbacksAndMessages(null);
        RecordManager.getInstance().stop();
        RecordManager.getInstance().setRecordStateListener(null);
        RecordManager.getInstance().setRecordResultListener(null);
        RecordManager.getInstance().setRecordSoundSizeListener(null);
    }

    /**
     * Drives the playback waveform through a chain of what = 0 messages, where arg1 counts ticks.
     * Each tick sets progress to arg1 * 2 and schedules the next one after duration / 50; for a
     * duration of 10000, ticks come every 200 and tick 50 sets progress 100. The chain ends only
     * when its messages are removed or the topic has no audio entry.
     */
    public static class ProgressHandler extends Handler {
        /**
         * The activity is held weakly so queued tick messages do not keep a closed activity in
         * memory.
         */
        public WeakReference<RecordActivity> activityRef;

        public ProgressHandler(Looper looper, RecordActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            RecordActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 0) {
                    if (!AppUtils.isListEmpty(activity.taskTopicBean.getAudio_data())) {
                        long l = activity.taskTopicBean.getAudio_data().get(0).getDuration() / 50;
                        int index = msg.arg1;
                        activity.mWsbAudio.setProgress(index * 2);
                        android.os.Message message = android.os.Message.obtain();
                        message.what = 0;
                        message.arg1 = msg.arg1 + 1;
                        sendMessageDelayed(message, l);
                    }
                }
            }
        }
    }

    /**
     * Hides mLlHide and lifts the root layout by the keyboard height minus 50dp, so the
     * description box stays visible.
     */
    @Override
    public void onSoftKeyboardOpened(int distance) {
        mLlHide.setVisibility(View.GONE);
        showBotttom(distance - (int)getResources().getDimension(com.hjq.base.R.dimen.dp_50) );
    }

    @Override
    public void onSoftKeyboardClosed() {
        mLlHide.setVisibility(View.VISIBLE);
        showBotttom(0);
    }

    /**
     * Sets only the root's bottom margin; 0 returns the layout to its original position when the
     * keyboard closes.
     */
    private void showBotttom(int distance) {
        //动态设置布局margin位置，使之键盘收起后回到原位
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLlRoot.getLayoutParams();
        params.setMargins(0, 0, 0, distance);
        mLlRoot.setLayoutParams(params);

    }

}
