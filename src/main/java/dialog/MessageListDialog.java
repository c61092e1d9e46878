/*
 * Shows a bottom-anchored dialog listing the notifications for one data id, loaded 15 per page
 * from NotificationListApi. initView reads the id given to newInstance and wires pull-to-refresh
 * and load-more to getData. The adapter's page number is the cursor that getData sends and
 * advances after each non-empty page. An empty or failed first page switches the StatusLayout to
 * the empty or retry view, while a later page only finishes the load-more indicator.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.luck.picture.lib.tools.ScreenUtils;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.NotificationListApi;
import com.dravovia.dravovia.bean.NotificationBean;
import com.dravovia.dravovia.http.model.HttpListData;
import com.dravovia.dravovia.views.MaxHeightRelativeLayout;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.ui.StatusView;

import app.task.adapter.MessageAdapter;

import app.util.AppUtils;

public class MessageListDialog extends DialogFragment implements StatusView, View.OnClickListener{
    private MessageAdapter adapter;
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    private MaxHeightRelativeLayout contentLayout;
    /**
     * Data id sent with every page request; it is set once from the arguments in initView.
     */
    private long notificationId;
    private ImageView closeButton;

    /**
     * The id is stored under "data_id", the key that initView reads back.
     */
    public static MessageListDialog newInstance(long notificationId) {

        MessageListDialog fragment = new MessageListDialog();
        Bundle args = new Bundle();
        args.putLong("data_id", notificationId);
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
        // STYLE_NO_FRAME with the no-padding theme removes the default frame; size and gravity are
        // applied in onStart.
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
        // The audio data layout is reused here; initView looks up the same view ids in it and
        // replaces the title.
        return inflater.inflate(R.layout.fragment_audio_data, container);
    }

    private void initView(View view) {
        // getArguments() must be non-null here, so the dialog has to be created through
        // newInstance.
        notificationId = getArguments().getLong("data_id");

        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(R.string.personal_center_message);

        contentLayout = view.findViewById(R.id.mrl_audio);
        statusLayout = view.findViewById(R.id.sl_common);
        refreshLayout = view.findViewById(R.id.sfl_common);
        RecyclerView recyclerView = view.findViewById(R.id.rv_common);
        closeButton = view.findViewById(R.id.iv_close);

        adapter = new MessageAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        // Same cap as the audio list: 17/18 of the screen height with integer division, so 1920 px
        // gives 1813.
        contentLayout.setMaxHeight(17 * screenHeight / 18);

        closeButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh rewinds the cursor to 1, so the next response replaces the list.
                adapter.setPageNumber(1);
                getData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more sends the page number that the last successful response already
                // advanced.
                getData();
            }
        });
    }

    private void getData() {
        EasyHttp.post(this)
                .api(new NotificationListApi()
                        .setPage(adapter.getPageNumber())
                        .setLimit(15)
                        .setDataId(notificationId))
                .request(new OnHttpListener<HttpListData<NotificationBean>>() {

                    @Override
                    public void onHttpSuccess(HttpListData<NotificationBean> result) {
                        if (adapter.getPageNumber() == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        // Emptiness is checked on the list inside the paged wrapper; an empty
                        // first page shows the empty state, and an empty later page ends
                        // load-more.
                        if (null == result || null == result.getData() || AppUtils.isListEmpty( result.getData().getList())) {
                            if (adapter.getPageNumber() == 1) {
                                showInfo(R.mipmap.icon_data_empty, getString(R.string.status_layout_no_data), "");
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            return;
                        }

                        showContentView();
                        // Page 1 replaces the rows and later pages append; the cursor then
                        // advances, so after page 1 the next load-more requests page 2.
                        if (adapter.getPageNumber() == 1) {
                            adapter.clear();
                            adapter.setData(result.getData().getList());
                        } else {
                            adapter.addData(result.getData().getList());
                        }
                        adapter.setPageNumber(adapter.getPageNumber() + 1);
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // Only a failed first page offers a retry through the error view; a failed
                        // later page leaves the cursor unchanged, so the next load-more repeats
                        // that page.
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

    private void initData() {
        getData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData because getData reads the adapter, the refresh layout
        // and notificationId that initView sets.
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


    @Override
    public void onClick(View v) {
        // Only the close icon dismisses this dialog; no click listener is set on its outer layout.
        if (v == closeButton) {
            dismiss();
        }
    }
}
