/*
 * Lets the user cut an audio clip into segments. A waveform editor shows the clip and its
 * segments, a list shows segment rows, and a player plays either the whole clip or one segment's
 * range. New segments come from the crop dialog, which is opened from a list row. Each segment is
 * inserted into segmentBeans, the adapter and the editor, with segmentBeans and the adapter kept
 * in the same order. The editor reports its position into audioPosition, and the play button uses
 * that value to choose between segment-range playback and whole-clip playback.
 */
package com.dravovia.dravovia.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.AudioSegmentBean;
import com.dravovia.dravovia.views.audioprocess.AudioWaveformEditorView;

import app.ui.ObjectCallback;
import app.ui.ToggleCallback;

import app.task.adapter.AudioProcessingAdapter;

import base.BaseBindAdapter;

import app.dialog.AudioDialogs;

import app.util.AppUtils;
import app.util.AudioPlayManager;

import waveform.OnPositionChangeListener;
import waveform.OnSegmentClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @Desc: 音频上传预处理
 */
public class ProcessingAudioActivity extends AppActivity {

    private TextView mTvSaveDraft;
    private ShapeTextView mStvFinish;
    private TextView mTvTitle;
    private TextView mTvTid;
    private TextView mTvCurrentPosition;
    private TextView mTvTotalPosition;
    private AudioWaveformEditorView mWaveformEditorView;
    private AudioProcessingAdapter mAudioAdapter;
    private ImageView mIvPlay;

    /**
     * The cut segments only. The adapter also holds an extra blank row that is not in this list.
     */
    private List<AudioSegmentBean> segmentBeans = new ArrayList<>();
    private AudioPlayManager mPlayManager;
    /**
     * Last position reported by the waveform editor. It is read by the play button.
     */
    private long audioPosition = 0;


    /**
     * Returns the end time of the last entry in segmentBeans, or 0 when there are none. The crop
     * dialog uses it as its minimum length.
     */
    private long getLastAudioCropPosition() {
        if (AppUtils.isListEmpty(segmentBeans)) {
            return 0;
        } else {
            return segmentBeans.get(segmentBeans.size() - 1).getEndTimeMillis();
        }
    }

    /**
     * Returns 1 plus the number of segments whose name is not empty. For example, two named
     * segments give 3. The result is passed to the crop dialog as its crop mode.
     */
    private int getValidPosition() {
        int position = 1;
        if (AppUtils.isListEmpty(segmentBeans)) {
            return position;
        } else {
            for (AudioSegmentBean segmentBean : segmentBeans) {
                if (!AppUtils.isEmptyText(segmentBean.getName())) {
                    position++;
                }
            }
        }
        return position;
    }

    /**
     * Returns the first segment where start <= position < end. If no segment matches, whatPosition
     * stays 0 and the first segment is returned. For example, with segments [0,1000) and
     * [1000,2000), position 2500 returns the segment at index 0. The method returns null only when
     * the list is empty.
     */
    private AudioSegmentBean getWhatBean(int audioPosition) {
        if (AppUtils.isListEmpty(segmentBeans)) {
            return null;
        } else {
            int whatPosition = 0;
            for (int i = 0; i < segmentBeans.size(); i++) {
                if (segmentBeans.get(i).getStartTimeMillis() <= audioPosition && audioPosition < segmentBeans.get(i).getEndTimeMillis()) {
                    whatPosition = i;
                    break;
                }
            }
            return segmentBeans.get(whatPosition);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_processing_audio;
    }

    @Override
    public void initData() {
        // The total time label is formatted from the same duration value that is passed to
        // setWaveform below.
        mTvTotalPosition.setText(new StringBuilder().append("/").append(AppUtils.formatDuration(7268)).toString());

        ArrayList<Float> dataList = new ArrayList<>();
        for (int i = 0; i < 72680; i++) {
            // Each sample is a random value between 0.3 and 1.0.
            float data = 0.3f + new Random().nextFloat() * (1.0f - 0.3f);
            dataList.add(data);
        }
        mWaveformEditorView.setWaveform(7268, dataList);

        // Existing segments are redrawn only if any are already present.
        if (!AppUtils.isListEmpty(segmentBeans)) {
            mWaveformEditorView.addSegments(segmentBeans);
        }

        // Seeds the adapter with one blank-named row that is not in segmentBeans. Every later
        // insert goes before it, so it stays last.
        ArrayList<AudioSegmentBean> beans = new ArrayList<>();
        AudioSegmentBean bean = new AudioSegmentBean();
        bean.setName("");
        beans.add(bean);
        // 设置Adapter数据
        mAudioAdapter.setData(beans);

    }

    @Override
    public void initView() {
        mTvSaveDraft = findViewById(R.id.tv_save_draft);
        mStvFinish = findViewById(R.id.stv_finish);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTid = findViewById(R.id.tv_tid);
        mTvCurrentPosition = findViewById(R.id.tv_current_position);
        mTvTotalPosition = findViewById(R.id.tv_total_position);
        mIvPlay = findViewById(R.id.iv_play);
        mWaveformEditorView = findViewById(R.id.waveform_editor_view);
        RecyclerView rvProcessing = findViewById(R.id.rv_processing);
        // 初始化Adapter
        mAudioAdapter = new AudioProcessingAdapter(this);
        mAudioAdapter.setListener(new ToggleCallback() {
            @Override
            public void onToggle(boolean isChecked, int position) {
                List<AudioSegmentBean> data = mAudioAdapter.getData();
                if (AppUtils.isListEmpty(data)) {
                    return;
                }

                // Stores the switch state on that row's bean and redraws only that row.
                data.get(position).setValid(isChecked);
                mAudioAdapter.notifyItemChanged(position);
            }
        });
        // A tap on srl_before in any row pauses playback if it is playing, then opens the crop
        // dialog.
        mAudioAdapter.setOnItemChildClickListener(R.id.srl_before, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, int position) {
                if (mPlayManager.getState() == AudioPlayManager.STATE_PLAYING) {
                    mPlayManager.pause();
                }
                // 音频裁剪
                new AudioDialogs.AudioCropDialog(ProcessingAudioActivity.this)
                        .setAudioPath("https://static.audio-cdn.example/app/20250520/f4aaae5c6713f81692b5607749073618.m4a?Expires=1747742742&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE")
                        .setMinLength(getLastAudioCropPosition())
                        .setCropMode(getValidPosition())
                        .setCropListener(new ObjectCallback() {
                            @Override
                            public void accept(Object object) {
                                // The dialog delivers the new segment as a plain Object, which is
                                // cast here.
                                AudioSegmentBean segmentBean = (AudioSegmentBean) object;
                                Log.e("aaaa", segmentBean.getStartTimeMillis() + "---" + segmentBean.getEndTimeMillis());

                                // 添加音频片段信息并进行显示
                                if (segmentBeans.size() > 1) {
                                    // The list index here is the old size minus 1, and the
                                    // adapter gets the same index, so both keep one order.
                                    segmentBeans.add((segmentBeans.size() - 1), segmentBean);
                                    mAudioAdapter.addItem((segmentBeans.size() - 2), segmentBean);
                                } else {
                                    // Used while the list has 0 or 1 entries, and both lists
                                    // insert at the head. For example, after two crops
                                    // segmentBeans is [second, first] and the adapter holds
                                    // [second, first, blank].
                                    segmentBeans.add(0, segmentBean);
                                    mAudioAdapter.addItem(0, segmentBean);
                                }
                                // Set after insertion, so the size already counts this segment.
                                // The third segment is formatted with 3.
                                segmentBean.setName(String.format(getString(R.string.audio_crop_segment), segmentBeans.size()));
                                // Draws the new segment on the waveform editor.
                                mWaveformEditorView.addSegment(segmentBean);
                            }
                        })
                        .show();
            }
        });
        mAudioAdapter.setOnItemChildClickListener(R.id.iv_show_all, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, int position) {
                List<AudioSegmentBean> data = mAudioAdapter.getData();
                if (AppUtils.isListEmpty(data)) {
                    return;
                }
                // Tapping an expanded row collapses only that row. Tapping a collapsed row
                // collapses every row and expands that one, so at most one row is ever expanded.
                // The full refresh is needed because other rows may have changed.
                if (data.get(position).isShowAll()) {
                    data.get(position).setShowAll(false);
                    mAudioAdapter.notifyItemChanged(position);
                } else {
                    for (AudioSegmentBean segmentBean : data) {
                        segmentBean.setShowAll(false);
                    }
                    data.get(position).setShowAll(true);
                    mAudioAdapter.notifyDataSetChanged();
                }

            }
        });
        rvProcessing.setAdapter(mAudioAdapter);

        mPlayManager = new AudioPlayManager(getActivity());
        // Playback progress moves the editor cursor and updates the current-time label.
        mPlayManager.setProgressListener(new AudioPlayManager.ProgressListener() {
            @Override
            public void onProgress(int currentPosition, int totalDuration) {
                mWaveformEditorView.seekTo(currentPosition);
                mTvCurrentPosition.setText(AppUtils.formatDuration(currentPosition));
            }
        });
        // The play icon and the editor lock follow the player state. Pause locks the editor, while
        // prepare, start and resume unlock it. Prepare also moves the editor to its end.
        mPlayManager.setPlayerCallback(new AudioPlayManager.AudioPlayListener() {
            @Override
            public void onPrepared() {
                mIvPlay.setImageResource(R.mipmap.icon_audio_processing_pause);
                mWaveformEditorView.setLocked(false);
                mWaveformEditorView.seekToEnd();
            }

            @Override
            public void onStart() {
                mIvPlay.setImageResource(R.mipmap.icon_audio_processing_pause);
                mWaveformEditorView.setLocked(false);
            }

            @Override
            public void onPause() {
                mIvPlay.setImageResource(R.mipmap.icon_audio_processing_play);
                mWaveformEditorView.setLocked(true);
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onResume() {
                mIvPlay.setImageResource(R.mipmap.icon_audio_processing_pause);
                mWaveformEditorView.setLocked(false);
            }

            @Override
            public void onSeek(int position) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
        mWaveformEditorView.setSegmentSelectListener(new OnSegmentClickListener() {
            @Override
            public void onSegmentClick(AudioSegmentBean segment) {
                // Segments whose length is zero or negative are ignored.
                if (segment.getStartTimeMillis() < segment.getEndTimeMillis()) {
                    if (mPlayManager.getState() == AudioPlayManager.STATE_PLAYING) {
                        mPlayManager.pause();
                    } else {
                        // From idle, the clip is loaded and paused right away before playRange
                        // starts the segment's range.
                        if (mPlayManager.getState() == AudioPlayManager.STATE_IDLE) {
                            mPlayManager.playUrl("https://static.audio-cdn.example/app/20250520/f4aaae5c6713f81692b5607749073618.m4a?Expires=1747742742&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE");
                            mPlayManager.pause();
                        }
                        mPlayManager.playRange((int) segment.getStartTimeMillis(), (int) segment.getEndTimeMillis());
                    }
                }
            }
        });
        mWaveformEditorView.setProgressListener(new OnPositionChangeListener() {
            @Override
            public void onPositionChanged(long position, boolean byMe) {
                Log.e("aaaa", position + "----" + byMe);
                // Stores the position for the play button. Range playback is enabled only when
                // byMe is true.
                audioPosition = position;
                if (mPlayManager != null) {
                    mPlayManager.setRangeEnabled(byMe);
                }
            }
        });

        setOnClickListener(mTvSaveDraft, mStvFinish, mIvPlay);
    }

    @Override
    public void onClick(View view) {
        if (view == mTvSaveDraft) {

        } else if (view == mStvFinish) {

        } else if (view == mIvPlay) {
            // getWhatBean returns a segment whenever any segment exists, so the segment-range
            // branch runs as long as segmentBeans is non-empty.
            AudioSegmentBean whatBean = getWhatBean((int) audioPosition);
            if (whatBean != null) {
                if (mPlayManager.getState() == AudioPlayManager.STATE_PLAYING) {
                    mPlayManager.pause();
                } else if (mPlayManager.getState() == AudioPlayManager.STATE_PAUSED) {
                    mPlayManager.resume();
                } else {
                    // From any state other than playing or paused, the clip is loaded first if the
                    // player is idle, then only this segment's range is played.
                    if (mPlayManager.getState() == AudioPlayManager.STATE_IDLE) {
                        mPlayManager.playUrl("https://static.audio-cdn.example/app/20250520/f4aaae5c6713f81692b5607749073618.m4a?Expires=1747742742&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE");
                        mPlayManager.pause();
                    }
                    mPlayManager.playRange((int) whatBean.getStartTimeMillis(), (int) whatBean.getEndTimeMillis());
                }
            } else {
                // With no segments, the button toggles whole-clip playback.
                if (mPlayManager.getState() == AudioPlayManager.STATE_PLAYING) {
                    mPlayManager.pause();
                } else if (mPlayManager.getState() == AudioPlayManager.STATE_PAUSED) {
                    mPlayManager.resume();
                    // After resuming, playback jumps to the editor's position when that position
                    // is greater than 0.
                    if (audioPosition > 0) {
                        mPlayManager.seekTo2((int) audioPosition);
                    }
                } else {
                    // Range mode is turned off before full playback starts. Playback starts at
                    // audioPosition when it is greater than 0, and from the beginning otherwise.
                    mPlayManager.setRangeEnabled(false);
                    if (audioPosition > 0) {
                        mPlayManager.playUrlAt("https://static.audio-cdn.example/app/20250520/f4aaae5c6713f81692b5607749073618.m4a?Expires=1747742742&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE", (int) audioPosition);
                    } else {
                        mPlayManager.playUrl("https://static.audio-cdn.example/app/20250520/f4aaae5c6713f81692b5607749073618.m4a?Expires=1747742742&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE");
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initView never created the player. Otherwise the
        // player is destroyed when the activity ends.
        if (mPlayManager != null) {
            mPlayManager.destroy();
        }
    }
}
