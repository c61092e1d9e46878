/*
 * Shows a bottom-anchored dialog that lists one task's data items of one category, fetched page by
 * page from DataIndexApi, and plays a row's audio when its play icon is tapped. initView reads the
 * arguments set by newInstance and wires pull-to-refresh and load-more to requestData. The
 * adapter's page number is the shared cursor: requestData sends it and advances it after each
 * non-empty page. A play tap clears every row's play state, then playAudio rebinds the single
 * AudioPlayer to that row. PlayProgressHandler then steps the row's progress on the main thread
 * until completion, stop, the next play or onDestroy removes its messages.
 */
package dialog;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.luck.picture.lib.tools.ScreenUtils;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.DataIndexApi;
import com.dravovia.dravovia.bean.AudioImgTextDataBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.MaxHeightRelativeLayout;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.ui.StatusView;

import app.task.adapter.AudioImgTextAdapter;

import app.util.AppUtils;

import player.AudioPlayer;
import player.AudioPlayerCallback;
import player.AudioPlayerListener;

import base.BaseBindAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * getStatusLayout supplies the StatusLayout behind the StatusView calls showContentView, showInfo
 * and showNetworkError made below.
 */
public class AudioDataDialog  extends DialogFragment implements StatusView, View.OnClickListener{
    private AudioImgTextAdapter adapter;
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private ImageView closeButton;
    /**
     * Category from the "type" argument; besides choosing the title, it is sent as the category id
     * of every page request.
     */
    private int dataType;
    private String taskId;
    private RelativeLayout rootLayout;

    private AudioPlayer player;
    /**
     * Bound to the main looper so progress ticks run on the UI thread; the handler holds this
     * fragment only through a weak reference.
     */
    private PlayProgressHandler handler  = new PlayProgressHandler(Looper.getMainLooper(),this);

    /**
     * Arguments go in a Bundle so a recreated fragment gets the same type and task id back;
     * initView reads them under the same keys.
     */
    public static AudioDataDialog newInstance(int type , String userTaskId) {

        AudioDataDialog fragment = new AudioDataDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("user_task_id",userTaskId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the no-padding theme drops the default dialog frame; the final size
        // and position are set later in setWindowSize.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentNoPaddingStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 将Dialog的背景色设置成透明
            }
        }
        return inflater.inflate(R.layout.fragment_audio_data, container);
    }

    /**
     * The framework re-instantiates fragments through this public no-argument constructor, so
     * values must come in through newInstance and not through constructor parameters.
     */
    public AudioDataDialog() {
    }

    private void initView(View view) {
        // getArguments() must be non-null here, so the dialog has to be created through
        // newInstance.
        dataType = getArguments().getInt("type");
        taskId = getArguments().getString("user_task_id");
        TextView titleView = view.findViewById(R.id.tv_title);
        // Types 1 to 4 each pick their own title; any other value, for example 0 or 5, falls
        // through to the generic my-data title.
        if (1 == dataType) {
            titleView.setText(R.string.audio_data_my_audio);
        } else if (2 == dataType){
            titleView.setText(R.string.img_data_my_img);
        } else if (3 == dataType) {
            titleView.setText(R.string.text_data_my_text);
        } else if (4 == dataType) {
            titleView.setText(R.string.video_data_my);
        }else {
            titleView.setText(R.string.main_my_data);
        }

        rootLayout = view.findViewById(R.id.rl_root);
        MaxHeightRelativeLayout mrl= view.findViewById(R.id.mrl_audio);
        statusLayout = view.findViewById(R.id.sl_common);
        refreshLayout = view.findViewById(R.id.sfl_common);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh rewinds the page cursor to 1, so requestData fetches the first page and
                // replaces the list instead of appending.
                adapter.setPageNumber(1);
                requestData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more reuses the current page number, which the last successful response
                // already advanced.
                requestData();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.rv_common);
        adapter = new AudioImgTextAdapter(getActivity());
        adapter.setOnItemChildClickListener(R.id.rl_message, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView parent, View view, int position) {
                //打开消息框
                AudioImgTextDataBean data = adapter.getItem(position);
                // A message list opens only for a row with a positive id, nested under this
                // dialog's child fragment manager.
                if (null != data && data.getId() > 0) {
                    MessageListDialog messageListDialog = MessageListDialog.newInstance(data.getId());
                    messageListDialog.show(getChildFragmentManager(), "messageFragment");
                }
            }
        });
        adapter.setOnItemChildClickListener(R.id.iv_play, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView parent, View view, int position) {
                if (AppUtils.isListEmpty(adapter.getData())) {
                    return;
                }
                AudioImgTextDataBean item = adapter.getItem(position);
                //把所有的播放状态清0
                for (AudioImgTextDataBean dataBean : adapter.getData()) {
                    if (!AppUtils.isListEmpty(dataBean.getResult())) {
                        dataBean.getResult().get(0).setProgress(0);
                        dataBean.getResult().get(0).setPlayType(0);
                    }
                }
                // A full rebind is needed because any row, not just the tapped one, may have been
                // cleared.
                adapter.notifyDataSetChanged();
                playAudio(position,item);
            }
        });
        recyclerView.setAdapter(adapter);
        closeButton = view.findViewById(R.id.iv_close);
        // The list area is capped at 17/18 of the screen height, multiplying before the integer
        // division; on a 1920 px screen 17 * 1920 / 18 = 1813.
        mrl.setMaxHeight(17 * ScreenUtils.getScreenHeight(getContext()) / 18);
        closeButton.setOnClickListener(this);
        // Taps on the outer root layout also reach onClick and dismiss the dialog.
        rootLayout.setOnClickListener(this);
    }

    private void playAudio(int position,AudioImgTextDataBean item) {
        // One AudioPlayer is created lazily and reused for every play in this dialog.
        if (null == player) {
            player = new AudioPlayer();
        }
        // Pending ticks for the previous row are dropped and the player released before it is
        // rebound, so only one row's progress advances at a time.
        handler.removeCallbacksAndMessages(null);
        player.release();
        // The listener and callback capture this call's position and item; the next playAudio call
        // replaces both.
        player.setPlayerListener(new AudioPlayerListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion resets the row and stops the tick chain. Ticks otherwise continue
                // until the player stops, the next playAudio call or the fragment is destroyed.
                if (null != item && !AppUtils.isListEmpty(item.getResult())) {
                    item.getResult().get(0).setProgress(0);
                    item.getResult().get(0).setPlayType(0);
                    adapter.setItem(position,item);
                }
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }

            @Override
            public void onError(MediaPlayer mp, int what, int extra) {

            }
        });
        player.setPlayerCallback(new AudioPlayerCallback() {
            @Override
            public void onReset() {

            }

            @Override
            public void start() {
                // First tick: arg1 carries the starting progress 1, arg2 the row position and obj
                // the item; PlayProgressHandler reschedules from there.
                Message message = Message.obtain();
                message.what = PlayProgressHandler.MSG_ID_PLAY;
                message.arg1 = 1;
                message.arg2 = position;
                message.obj = item;
                handler.sendMessage(message);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void stop() {
                // Resets the row display and removes pending ticks.
                handler.removeCallbacksAndMessages(null);
                if (null != item && !AppUtils.isListEmpty(item.getResult())) {
                    item.getResult().get(0).setProgress(0);
                    item.getResult().get(0).setPlayType(0);
                    adapter.setItem(position,item);
                }
            }
        });
        // Precondition: the item has a non-empty result list, since its first entry's path becomes
        // the data source.
        player.setDataSource(item.getResult().get(0).getPath());
        player.play();
    }

    private void initData() {
        // Used both for the first load and as the retry action of the network error view.
        requestData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because requestData reads the adapter, refresh layout, dataType
        // and taskId that it sets up.
        initView(view);
        initData();
    }

    /**
     * 设置对话框的大小
     */
    private void setWindowSize() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // 设置弹窗大小和位置
                window.setLayout(ScreenUtils.getScreenWidth(getContext()), WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(2132017512);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setWindowSize();
    }

    /**
     * Each request sends the task id, the adapter's current page, a page size of 15 and dataType
     * as the category id.
     */
    private void requestData() {
        EasyHttp.post(this)
                .api(new DataIndexApi()
                        .setUserTaskId(taskId)
                        .setPage(adapter.getPageNumber())
                        .setLimit(15)
                        .setCateId(dataType))
                .request(new OnHttpListener<HttpData<List<AudioImgTextDataBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<AudioImgTextDataBean>> result) {
                        // Page 1 means a first load or a refresh, so the refresh indicator is
                        // finished; otherwise the load-more indicator is.
                        if (adapter.getPageNumber() == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        if (null != result && null != result.getData() && !AppUtils.isListEmpty(result.getData())) {
                            showContentView();
                            // Page 1 replaces the list and later pages append; then the cursor
                            // moves on, so after page 2 arrives the next load-more asks for page
                            // 3.
                            if (adapter.getPageNumber() == 1) {
                                adapter.clear();
                                adapter.setData(result.getData());
                            } else {
                                adapter.addData(result.getData());
                            }
                            adapter.setPageNumber(adapter.getPageNumber() + 1);
                        } else {
                            // An empty first page shows the empty-state view, while an empty later
                            // page marks the list as having no more data.
                            if (adapter.getPageNumber() == 1) {
                                showInfo(R.mipmap.icon_data_empty, getString(R.string.status_layout_no_data), "");
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // Only a failed first page shows the error view with a retry; a failed
                        // load-more is finished as unsuccessful, and the unchanged cursor makes
                        // the next load-more ask for the same page.
                        if (adapter.getPageNumber() == 1) {
                            refreshLayout.finishRefresh();
                            showNetworkError(new StatusLayout.OnRetryListener() {
                                @Override
                                public void onRetry(StatusLayout layout) {
                                    initData();
                                }
                            });
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the handler from touching the adapter after destruction;
        // the player is released only if a play ever created it.
        handler.removeCallbacksAndMessages(null);
        if (null != player) {
            player.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the close icon and the outer root layout dismiss the dialog.
        if (v == closeButton || v == rootLayout) {
            dismiss();
        }
    }


    /**
     * The handler is static and holds the fragment weakly, so queued messages do not keep a
     * destroyed fragment reachable.
     */
    private static class PlayProgressHandler extends Handler {

        private static final int MSG_ID_PLAY = 0;

        private WeakReference<AudioDataDialog> owner;

        public PlayProgressHandler(@NonNull Looper looper, AudioDataDialog fragment) {
            super(looper);
            owner = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A cleared reference means the fragment is gone, so the message is dropped and the
            // tick chain ends.
            AudioDataDialog fragment = owner.get();
            if (null == fragment) {
                return;
            }
            switch (msg.what) {
                case MSG_ID_PLAY:
                    AudioImgTextDataBean item = (AudioImgTextDataBean) msg.obj;

                    if (AppUtils.isListEmpty(item.getResult())) {
                        return;
                    }
                    // 每隔时长的1/100推进一次进度
                    long interval = item.getResult().get(0).getDuration() / 100;
                    int cnt = msg.arg1;
                    int position = msg.arg2;
                    // The row is marked playing at the current count, and only that position is
                    // rebound.
                    item.getResult().get(0).setProgress(cnt);
                    item.getResult().get(0).setPlayType(1);
                    fragment.adapter.setItem(position,item);
                    // The next tick carries count plus one with the same row and item; the chain
                    // has no upper bound and runs until its messages are removed.
                    Message nextMessage = Message.obtain();
                    nextMessage.what = MSG_ID_PLAY;
                    nextMessage.arg1 = msg.arg1 + 1;
                    nextMessage.arg2 = position;
                    nextMessage.obj = item;
                    sendMessageDelayed(nextMessage, interval);
                    break;

                default:
                    break;
            }
        }
    }
}
