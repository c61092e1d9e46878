/*
 * Shows a paged, pull-to-refresh list of audio, image or text data entries for one category, and
 * plays an entry's first audio result inline. initView picks the title and category from the
 * "type" extra, builds the adapter and wires the item buttons. getdata then fetches 15 entries per
 * page and either replaces or appends them, advancing the adapter's page number only when a page
 * returns data. Tapping play resets every entry's progress, then playAudio starts the shared
 * AudioPlayer. Its start callback begins a chain of PlaybackHandler messages that push progress
 * into the adapter until stop or completion clears the handler's queue.
 */
package com.dravovia.dravovia.ui.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.DataIndexApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.AudioImgTextDataBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.dialog.RemarkDialogs;
import app.task.adapter.AudioImgTextAdapter;
import app.ui.StatusView;
import app.util.AppUtils;

import base.BaseBindAdapter;

import dialog.MessageListDialog;

import player.AudioPlayer;
import player.AudioPlayerCallback;
import player.AudioPlayerListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class AudioImgTextDataActivity extends AppActivity implements StatusView {

    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;

    private AudioImgTextAdapter mDataAdapter;
    /**
     * Category id read from the "type" extra and sent as the cate id of each request; 1, 2 and 3
     * choose the audio, image and text titles, and any other value the generic title.
     */
    private int type;
    /**
     * Created lazily on the first play and reused for every later item, so one player serves the
     * whole list.
     */
    private AudioPlayer playerUtils;
    /**
     * Bound to the main looper so handleMessage can update the adapter directly; playAudio and the
     * stop and completion callbacks clear its queue, so earlier tick chains do not keep running
     * alongside a new one.
     */
    private PlaybackHandler myHandler = new PlaybackHandler(Looper.getMainLooper(), this);

    @Override
    public StatusLayout getStatusLayout() {
        // Null until initView has looked it up.
        return mSlCommon;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_old;
    }

    @Override
    public void initData() {
        // Reads mDataAdapter, so it depends on initView having created the adapter first.
        getdata();
    }

    @Override
    public void initView() {
        type = getInt("type", 0);
        if (type == 1){
            setTitle(R.string.audio_data_title);
        }else if (type == 2){
            setTitle(R.string.img_data_title);
        }else if (type == 3){
            setTitle(R.string.text_data_title);
        }else {
            setTitle(R.string.main_my_data);
        }
        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        RecyclerView mRvCommon = findViewById(R.id.rv_common);
        mSflCommon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from page 1, which makes getdata clear and replace the
                // list on success.
                mDataAdapter.setPageNumber(1);
                getdata();
            }
        });
        mSflCommon.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Loading more reuses the current page number, which each successful non-empty
                // response has already advanced.
                getdata();
            }
        });
        mDataAdapter = new AudioImgTextAdapter(this);
        mDataAdapter.setOnItemChildClickListener(R.id.iv_edit, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, int position) {
                new RemarkDialogs.RemarkDialog(AudioImgTextDataActivity.this)
                        .setRemarks(AppUtils.getRemarkTypes(AudioImgTextDataActivity.this))
                        .show();
            }
        });
        mDataAdapter.setOnItemChildClickListener(R.id.rl_message, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, int position) {
                AudioImgTextDataBean item = mDataAdapter.getItem(position);
                // Ignores taps on missing entries or ones without a positive id, since the message
                // dialog is keyed by that id.
                if (item == null || item.getId() <= 0) return;
                MessageListDialog.newInstance(item.getId())
                        .show(getSupportFragmentManager(), "messageFragment");
            }
        });
        mDataAdapter.setOnItemChildClickListener(R.id.stv_more, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, int position) {
                startActivity(MaskMoreActivity.class);
            }
        });
        mDataAdapter.setOnItemChildClickListener(R.id.iv_play, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, int position) {
                // The tapped item is fetched before the reset loop, which clears progress and play
                // state on every entry's first result so only the tapped row can show as playing.
                if (AppUtils.isListEmpty(mDataAdapter.getData())) return;
                AudioImgTextDataBean item = mDataAdapter.getItem(position);
                for (AudioImgTextDataBean bean : mDataAdapter.getData()) {
                    if (!AppUtils.isListEmpty(bean.getResult())) {
                        bean.getResult().get(0).setProgress(0);
                        bean.getResult().get(0).setPlayType(0);
                    }
                }
                mDataAdapter.notifyDataSetChanged();
                // An entry with no results has nothing to play, so the list is only reset.
                if (item != null && !AppUtils.isListEmpty(item.getResult())) {
                    playAudio(position, item);
                }
            }
        });
        mRvCommon.setAdapter(mDataAdapter);
    }

    /**
     * Requests page getPageNumber() with 15 per page for the current category. For example, after
     * pages 1 and 2 both return entries the page number is 3, so the next load-more asks for page
     * 3; a refresh resets it to 1 first.
     */
    private void getdata() {
        DataIndexApi dataIndexApi = new DataIndexApi()
                .setPage(mDataAdapter.getPageNumber())
                .setLimit(15)
                .setCateId(type);
        EasyHttp.post(this)
                .api(dataIndexApi)
                .request(new OnHttpListener<HttpData<List<AudioImgTextDataBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<AudioImgTextDataBean>> data) {
                        // The page number still holds the requested page here, so 1 means this
                        // response answers a refresh or the first load.
                        if (mDataAdapter.getPageNumber() == 1) {
                            mSflCommon.finishRefresh();
                        } else {
                            mSflCommon.finishLoadMore();
                        }
                        if (data != null && data.getData() != null && !AppUtils.isListEmpty(data.getData())) {
                            showContentView();
                            if (mDataAdapter.getPageNumber() == 1) {
                                mDataAdapter.clear();
                                mDataAdapter.setData(data.getData());
                            } else {
                                mDataAdapter.addData(data.getData());
                            }
                            // Advanced only on non-empty data, so an empty page is requested at
                            // the same number next time.
                            mDataAdapter.setPageNumber(mDataAdapter.getPageNumber() + 1);
                        } else {
                            // An empty first page shows the empty state; an empty later page marks
                            // the list as fully loaded.
                            if (mDataAdapter.getPageNumber() == 1) {
                                showInfo(R.mipmap.icon_data_empty, getString(R.string.status_layout_no_data), "");
                            } else {
                                mSflCommon.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {

                        if (mDataAdapter.getPageNumber() == 1) {
                            mSflCommon.finishRefresh();
                            // Only a failed first page replaces the list with the error view,
                            // whose retry runs initData again; a failed later page just ends the
                            // load-more with failure and keeps the current list.
                            showNetworkError((layout) -> initData());
                        } else {
                            mSflCommon.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * The caller must pass an entry with a non-empty result list, since the path of its first
     * result is read without a check. position and audio are captured by the listeners below so
     * their callbacks update the right row.
     */
    private void playAudio(int position, AudioImgTextDataBean audio) {
        if (playerUtils == null) {
            playerUtils = new AudioPlayer();
        }
        // Drops any tick chain from a previous track before a new one starts.
        myHandler.removeCallbacksAndMessages(null);
        if (playerUtils.isPlaying()) {
            playerUtils.stop();
        }
        playerUtils.setPlayerListener(new AudioPlayerListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // On natural end, resets the entry's progress and play state and stops further
                // ticks.
                if (audio != null && !AppUtils.isListEmpty(audio.getResult())) {
                    audio.getResult().get(0).setProgress(0);
                    audio.getResult().get(0).setPlayType(0);
                    mDataAdapter.setItem(position, audio);
                }
                myHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onProgress(int currentPosition) {

            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }

            @Override
            public void onError(MediaPlayer mp, int what, int extra) {

            }

            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }
        });
        playerUtils.setPlayerCallback(new AudioPlayerCallback() {
            @Override
            public void start() {
                // The first tick carries progress 1 in arg1, the row index in arg2 and the entry
                // in obj, and is delivered without delay.
                Message message = Message.obtain();
                message.what = 0;
                message.arg1 = 1;
                message.arg2 = position;
                message.obj = audio;
                myHandler.sendMessage(message);
            }

            @Override
            public void stop() {
                // Clearing the queue first keeps a late tick from marking the row as playing again
                // after the reset below.
                myHandler.removeCallbacksAndMessages(null);
                if (audio != null && !AppUtils.isListEmpty(audio.getResult())) {
                    audio.getResult().get(0).setProgress(0);
                    audio.getResult().get(0).setPlayType(0);
                    mDataAdapter.setItem(position, audio);
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onPrepare() {

            }

            @Override
            public void onRelease() {

            }
        });
        playerUtils.setDataSource(audio.getResult().get(0).getPath());
        playerUtils.play();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only needed if a track was ever played, since the player is created lazily.
        if (playerUtils != null) {
            playerUtils.stop();
        }
    }

    /** Advances the playback progress of the item one step per tick while audio plays. */
    public static class PlaybackHandler extends Handler {
        /**
         * Weak so that delayed messages still queued do not keep a finished activity reachable;
         * ticks are dropped once it has been collected.
         */
        public WeakReference<AudioImgTextDataActivity> activityRef;

        public PlaybackHandler(Looper looper, AudioImgTextDataActivity dataAudioActivity) {
            super(looper);
            activityRef = new WeakReference<>(dataAudioActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            AudioImgTextDataActivity dataAudioActivity = activityRef.get();
            if (dataAudioActivity != null) {
                if (msg.what == 0) {
                    AudioImgTextDataBean audio = (AudioImgTextDataBean) msg.obj;
                    if (!AppUtils.isListEmpty(audio.getResult())) {
                        // Splits the track duration into 100 steps, which sendMessageDelayed
                        // treats as milliseconds: a 30000 duration gives 300 per tick, so progress
                        // reaches 100 after roughly one full duration. A duration below 100 gives
                        // 0, and the ticks then repeat without delay.
                        long delayMillis = audio.getResult().get(0).getDuration() / 100;
                        int progress = msg.arg1;
                        int position = msg.arg2;
                        audio.getResult().get(0).setProgress(progress);
                        audio.getResult().get(0).setPlayType(1);
                        dataAudioActivity.mDataAdapter.setItem(position, audio);
                        Message message = Message.obtain();
                        message.what = 0;
                        // Schedules the next tick with progress one higher; the chain has no upper
                        // bound and ends only when the queue is cleared.
                        message.arg1 = msg.arg1 + 1;
                        message.arg2 = position;
                        message.obj = audio;
                        sendMessageDelayed(message, delayMillis);
                    }
                }
            }
        }
    }

}
