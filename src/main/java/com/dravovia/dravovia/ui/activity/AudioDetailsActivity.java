/*
 * Plays one audio item and shows its details; the item arrives as the serializable extra "bean".
 * initView reads the item and sizes the seek bar, and initData fills the text, avatar and labels
 * and creates the player with its listener and callback. Clicking play toggles pause and resume,
 * or loads the source on first use. The player created in initData is released in onDestroy.
 */
package com.dravovia.dravovia.ui.activity;

import flow.MultiTypeAdapter;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.AudioImgTextMyDataBean;
import com.dravovia.dravovia.views.RoundCircleImageView;
import com.dravovia.dravovia.views.flow.FlowView;

import app.util.AppUtils;

import image.ImageLoader;

import player.AudioPlayer;
import player.AudioPlayerCallback;
import player.AudioPlayerListener;

import toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioDetailsActivity extends AppActivity {

    private TextView mTvAudioName;
    private SeekBar mSbAudio;
    private TextView mTvProgress;
    private TextView mTvTotal;
    private ImageView mIvPlay;
    private TextView mTvSamplingRate;
    private TextView mTvFormat;
    private TextView mTvDuration;
    private RoundCircleImageView mCivAvatar;
    private TextView mTvUserName;
    private TextView mTvPrice;
    private FlowView mFvLabel;
    private ShapeTextView mStvContent;

    private AudioImgTextMyDataBean bean;

    private AudioPlayer playerUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_details;
    }

    @Override
    public void initView() {
        // Every later step reads from this item, including onClick's source URL check.
        bean = getSerializable("bean");
        mTvAudioName = findViewById(R.id.tv_audio_name);
        mSbAudio = findViewById(R.id.sb_audio);
        mTvProgress = findViewById(R.id.tv_progress);
        mTvTotal = findViewById(R.id.tv_total);
        mIvPlay = findViewById(R.id.iv_play);
        mTvSamplingRate = findViewById(R.id.tv_sampling_rate);
        mTvFormat = findViewById(R.id.tv_format);
        mTvDuration = findViewById(R.id.tv_duration);
        mCivAvatar = findViewById(R.id.civ_avatar);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvPrice = findViewById(R.id.tv_price);
        mFvLabel = findViewById(R.id.fv_label);
        mStvContent = findViewById(R.id.stv_content);
        // Duration is taken as seconds and scaled to milliseconds, so 90 gives a max of 90000.
        // This matches the millisecond positions that onProgress passes to formatDuration and
        // setProgress.
        mSbAudio.setMax(bean.getDuration() * 1000);
        setOnClickListener(mIvPlay);
    }

    @Override
    public void initData() {
        showFlow();
        mTvAudioName.setText(bean.getFile_name());
        // The long literal makes the multiplication run in long arithmetic before formatting.
        mTvTotal.setText(AppUtils.formatDuration(bean.getDuration() * 1000L));
        mTvSamplingRate.setText(bean.getAudio_rate());
        mTvFormat.setText(bean.getAudio_format());
        mTvDuration.setText(AppUtils.formatDuration(bean.getDuration() * 1000L));
        ImageLoader.with(getContext())
                .load(bean.getUser_avatar()).placeholder(R.mipmap.icon_default_avatar).into(mCivAvatar);
        mTvUserName.setText(bean.getUser_name());
        mTvPrice.setText(bean.getPrice());

        // The only instance; onClick and onDestroy both use this reference.
        playerUtils = new AudioPlayer();
        playerUtils.setPlayerListener(new AudioPlayerListener() {
            @Override
            public void onProgress(int position) {
                // The same position drives both the time label and the seek bar, keeping them in
                // step.
                mTvProgress.setText(AppUtils.formatDuration(position));
                mSbAudio.setProgress(position);
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the label and the seek bar return to zero and the idle icon is
                // restored.
                mTvProgress.setText("00:00");
                mSbAudio.setProgress(0);
                mIvPlay.setImageResource(R.mipmap.icon_lyp_shiting);
            }

            @Override
            public void onError(MediaPlayer mp, int what, int extra) {

            }

            @Override
            public void onPrepared(MediaPlayer mp) {

            }

            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }
        });

        playerUtils.setPlayerCallback(new AudioPlayerCallback() {
            @Override
            public void onReady() {

            }

            @Override
            public void onReset() {

            }

            @Override
            public void onPause() {
                // Pause and stop both show the same idle icon as completion, so the button always
                // reflects a not-playing state.
                mIvPlay.setImageResource(R.mipmap.icon_lyp_shiting);
            }

            @Override
            public void start() {
                // Start resets the time label before progress updates arrive and switches to the
                // playing icon.
                mTvProgress.setText("00:00");
                mIvPlay.setImageResource(R.mipmap.icon_lyp_play);
            }

            @Override
            public void stop() {
                mIvPlay.setImageResource(R.mipmap.icon_lyp_shiting);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy and set to null so the reference is not reused.
        if (playerUtils != null) {
            playerUtils.release();
            playerUtils = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mIvPlay) {
            // getResult is the source passed to setDataSource; an empty value stops playback with
            // a toast.
            if (AppUtils.isEmptyText(bean.getResult())) {
                ToastUtils.show("数据有误，请退出重试");
                return;
            }
            if (playerUtils.isPlaying()) {
                playerUtils.pause();
            } else {
                // A positive duration is taken to mean a source is already loaded, so playback
                // resumes. Otherwise the source is set and playback starts fresh.
                int duration = playerUtils.getDuration();
                if (duration > 0) {
                    playerUtils.resume();
                } else {
                    playerUtils.setDataSource(bean.getResult());
                    playerUtils.play();
                }
            }
        }
    }

    //展示标签
    private void showFlow() {
        List<String> dataList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            dataList.add("aaa");
        }
        // A single item type, 0, backed by item_data_label. The bind listener styles only that
        // type.
        MultiTypeAdapter<String> flowAdapter1 = new MultiTypeAdapter(dataList);
        flowAdapter1.addItemType(0, R.layout.item_data_label);
        flowAdapter1.setOnItemBindListener((position, data, holder) -> {
            if (holder.getItemType() == 0) {
                ShapeLinearLayout sllLabel = holder.getView(R.id.sll_label);
                // Each label gets a light red background and red text through the shape builder.
                sllLabel.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#FDE7E7")).intoBackground();
                TextView tvName = holder.getView(R.id.tv_name);
                tvName.setText(data);
                tvName.setTextColor(Color.parseColor("#FF0047"));
                ImageView ivClose = holder.getView(R.id.iv_close);
            }
        });
        mFvLabel.setAdapter(flowAdapter1);
    }

}
