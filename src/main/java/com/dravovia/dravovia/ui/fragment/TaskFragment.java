/*
 * Shows one page-by-page list of tasks filtered by the status passed in at creation, loading 15
 * items per request. The adapter holds the next page number, and every load path shares it.
 * Pull-to-refresh, empty-state retry and a type 5 event on the RxBus reset that number to 1 and
 * reload. Load-more fetches the current number. A successful non-empty response replaces the list
 * on page 1 or appends to it otherwise, then advances the page.
 */
package com.dravovia.dravovia.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.AudioImgTextTaskApi;
import com.dravovia.dravovia.app.AppFragment;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.bean.TaskBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.ui.activity.MainActivity;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.task.adapter.TaskAdapter;

import app.ui.StatusView;

import java.util.List;

import app.util.AppUtils;

/**
 *    desc   : 任务列表
 */
public class TaskFragment extends AppFragment<MainActivity> implements StatusView {

    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;
    private TaskAdapter mTaskAdapter;
    /**
     * Read from the "task_status" argument in initView and sent unchanged with every list request.
     */
    private String taskStatus;

    /**
     * Stores the status under the same "task_status" key that initView reads back, so the two
     * strings must stay in sync.
     */
    public static TaskFragment newInstance(String task_status) {
        TaskFragment fragment = new TaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("task_status", task_status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mSlCommon;
    }

    @Override
    public void initData() {
        // getData reads mTaskAdapter and taskStatus, which initView sets, so this relies on
        // initView having already run.
        getData();
    }

    @Override
    public void initView() {
        taskStatus = getStringArg("task_status");

        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        RecyclerView rvCommon = findViewById(R.id.rv_common);

        mSflCommon.setOnRefreshListener(refreshLayout -> {
            // Resetting to page 1 makes the success handler clear and replace the list instead of
            // appending to it.
            mTaskAdapter.setPageNumber(1);
            getData();

        });
        // No reset here, so this requests whatever page the last successful load advanced the
        // counter to.
        mSflCommon.setOnLoadMoreListener(refreshLayout -> getData());

        //初始化任务列表adapter
        mTaskAdapter = new TaskAdapter(getAttachActivity());
        mTaskAdapter.setShowTry(true);
        mTaskAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            TaskBean item = mTaskAdapter.getItem(position);
            // Items without a positive task_id are ignored on click.
            if (item != null && item.getTask_id() > 0) {
                AppUtils.openTaskDetails(getAttachActivity(), item.getTask_id(), item.getId());
            }
        });

        rvCommon.setAdapter(mTaskAdapter);

        // The subscription is tied to this fragment and removed in onDestroy. Only events of type
        // 5 trigger a reload from page 1.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<BusBean>() {
            @Override
            public void onEvent(BusBean busBean) {
                if (busBean != null) {
                    //刷新列表
                    if (busBean.getType() == 5) {
                        mTaskAdapter.setPageNumber(1);
                        getData();
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_list;
    }

    @Override
    public void onDestroy() {
        // After the base teardown, the RxBus subscription made in initView is dropped so events no
        // longer reach this fragment's views.
        super.onDestroy();
        //解除绑定
        RxBus.getDefault().unregister(this);
    }

    /**
     * 获取任务列表
     */
    private void getData() {

        // The page number is read when the request is built. For example, after two successful
        // loads it is 3, so this asks for items 31 to 45.
        EasyHttp.post(this)
                .api(new AudioImgTextTaskApi()
                        .setPage(mTaskAdapter.getPageNumber())
                        .setLimit(15)
                        .setTaskStatus(taskStatus)
                )
                .request(new OnHttpListener<HttpData<List<TaskBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<TaskBean>> result) {

                        // The page number has not yet been advanced at this point, so it tells
                        // whether a refresh or a load-more is being finished.
                        if (mTaskAdapter.getPageNumber() == 1) {
                            mSflCommon.finishRefresh();
                        } else {
                            mSflCommon.finishLoadMore();
                        }
                        if (result != null && result.getData() != null && !AppUtils.isListEmpty(result.getData())) {
                            hideStatusView();
                            if (mTaskAdapter.getPageNumber() == 1) {
                                mTaskAdapter.clear();
                                mTaskAdapter.setData(result.getData());
                            } else {
                                mTaskAdapter.addData(result.getData());
                            }
                            // Advanced only after non-empty data arrives. Example: page 1 returns
                            // items, the counter becomes 2, and the next load-more requests page
                            // 2.
                            mTaskAdapter.setPageNumber(mTaskAdapter.getPageNumber() + 1);
                        } else {
                            // An empty first page shows the empty state with a retry. An empty
                            // later page means the list is exhausted.
                            if (mTaskAdapter.getPageNumber() == 1) {
                                showErrorState(R.mipmap.icon_data_empty, R.string.main_tasks_empty, new StatusLayout.OnRetryListener() {
                                    @Override
                                    public void onRetry(StatusLayout layout) {
                                        mTaskAdapter.setPageNumber(1);
                                        getData();
                                    }
                                });
                            } else {
                                mSflCommon.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {

                        // On failure the page number is left unchanged, so a retry requests the
                        // same page again. Only the first page replaces the list with a
                        // network-error view.
                        if (mTaskAdapter.getPageNumber() == 1) {
                            mSflCommon.finishRefresh();
                            showNetworkError(new StatusLayout.OnRetryListener() {
                                @Override
                                public void onRetry(StatusLayout layout) {
                                    initData();
                                }
                            });
                        } else {
                            // Passing false ends the load-more as unsuccessful and keeps the
                            // existing items.
                            mSflCommon.finishLoadMore(false);
                        }

                    }
                });
    }

}
