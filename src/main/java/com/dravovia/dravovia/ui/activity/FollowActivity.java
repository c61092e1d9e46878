/*
 * Shows the tasks the user follows as a paged list with pull-to-refresh and load-more. getData
 * requests the adapter's current page, 15 items at a time, with follow set to "1" and cate set to
 * "-1". The response either replaces the list (page 1) or is appended to it. The adapter's page
 * number is the shared state: a refresh resets it to 1, and each non-empty response advances it by
 * one. Empty and failed responses on page 1 show a full-screen status, while on later pages they
 * only end the load-more.
 */
package com.dravovia.dravovia.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.TaskListApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.TaskBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.ui.StatusView;

import app.task.adapter.TaskAdapter;

import base.BaseBindAdapter;

import java.util.List;

import app.util.AppUtils;

public class FollowActivity extends AppActivity implements StatusView {

    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;

    private TaskAdapter mTaskAdapter;

    private void getData() {
        // The page is read from the adapter when the request is built, and read again in the
        // callbacks to pick refresh or load-more handling. Those reads assume the page has not
        // changed while the request is running.
        EasyHttp.post(this)
                .api(new TaskListApi()
                        .setPage(mTaskAdapter.getPageNumber())
                        .setLimit(15)
                        .setCate("-1")
                        .setFollow("1"))
                .request(new OnHttpListener<HttpData<List<TaskBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<TaskBean>> result) {
                        // The refresh or load-more animation is stopped first, whatever the
                        // response holds.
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
                            // The page only advances after non-empty data. For example, a refresh
                            // sets page 1, 15 items arrive and the page becomes 2, so the next
                            // load-more asks for page 2.
                            mTaskAdapter.setPageNumber(mTaskAdapter.getPageNumber() + 1);
                        } else {
                            // On page 1 an empty answer shows the empty-state message. On later
                            // pages it tells the footer there is no more data, and the page stays
                            // the same.
                            if (mTaskAdapter.getPageNumber() == 1) {
                                showInfo(R.mipmap.icon_data_empty, getString(R.string.main_focus_tasks_empty), "");
                            } else {
                                mSflCommon.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        if (mTaskAdapter.getPageNumber() == 1) {
                            mSflCommon.finishRefresh();
                            // Retrying calls initData, which requests the page the adapter
                            // currently holds; after a failure on page 1 that is still page 1.
                            showNetworkError(new StatusLayout.OnRetryListener() {
                                @Override
                                public void onRetry(StatusLayout layout) {
                                    initData();
                                }
                            });
                        } else {
                            // Passing false marks the load-more as failed, and the page number is
                            // not advanced, so the next pull-up asks for the same page again.
                            mSflCommon.finishLoadMore(false);
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        // Reuses the notification screen's layout, which provides the sl_common, sfl_common and
        // rv_common views this class looks up.
        return R.layout.activity_notification;
    }

    @Override
    public void initView() {
        setTitle(R.string.main_focus_tasks);

        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);

        RecyclerView mRvCommon = findViewById(R.id.rv_common);

        mSflCommon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the success branch clear the list and replace its
                // contents instead of appending.
                mTaskAdapter.setPageNumber(1);
                getData();
            }
        });

        mSflCommon.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });

        mTaskAdapter = new TaskAdapter(this);
        mTaskAdapter.setShowRemaining(true);
        mTaskAdapter.setShowTry(true);
        mTaskAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                TaskBean item = mTaskAdapter.getItem(position);
                // Only items with a positive id open the task details screen, together with their
                // user task id.
                if (item != null && item.getId() > 0) {
                    AppUtils.openTaskDetails(FollowActivity.this, item.getId(), item.getUser_task_id());
                }
            }
        });
        mRvCommon.setAdapter(mTaskAdapter);
    }

    @Override
    public void initData() {
        // The first load uses whatever page number the adapter starts with, since nothing here
        // sets it before this call.
        getData();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mSlCommon;
    }
}
