/*
 * Shows a paged notification list from the server, 15 items per request, with pull-to-refresh and
 * load-more. The adapter's page number is the one cursor for paging. Refresh resets it to 1, and
 * each successful non-empty response replaces or appends the list and then advances it, so
 * load-more always asks for the next page. Empty and network-error screens appear only for page 1.
 * Later pages just end load-more as no-more-data or failed. Tapping an item opens a screen chosen
 * by its type id.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.NotificationListApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.NotificationBean;
import com.dravovia.dravovia.http.model.HttpListData;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.ui.StatusView;

import app.task.adapter.NotificationAdapter;

import base.BaseBindAdapter;

import app.util.AppUtils;

/**
 * @Description: 通知
 */
public class NotificationActivity extends AppActivity implements StatusView {

    /**
     * Returned by getStatusLayout, so showInfo, showNetworkError and hideStatusView draw into this
     * layout.
     */
    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;
    /**
     * Holds both the loaded items and the page number that getData requests next.
     */
    private NotificationAdapter mAdapter;

    @Override
    public StatusLayout getStatusLayout() {
        return mSlCommon;
    }

    @Override
    public void initData() {
        // Fetches whatever page the adapter currently holds.
        getData();
    }

    @Override
    public void initView() {
        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        RecyclerView rvCommon = findViewById(R.id.rv_common);
        mSflCommon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 before fetching makes the success path clear and replace the
                // list instead of appending.
                mAdapter.setPageNumber(1);
                getData();
            }
        });

        mSflCommon.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is not changed here because it was already advanced after the
                // last successful load.
                getData();
            }
        });

        mAdapter = new NotificationAdapter(this);
        mAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // getItem can return null, so the click is ignored in that case.
                NotificationBean item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Types 2 and 8 open task details with the task id and the related id as the user
                // task id. Types 3 and 5 open assets, 4 opens withdrawal records and 6 opens the
                // main screen. Any other type does nothing.
                if (item.getTypeId() == 2 || item.getTypeId() == 8) {
                    long userTaskId = item.getRelateId();
                    Intent intent = new Intent(NotificationActivity.this, TaskDetailsActivity.class);
                    intent.putExtra("taskId", item.getTaskId());
                    intent.putExtra("user_task_id", userTaskId);
                    startActivity(intent);
                } else if (item.getTypeId() == 3 || item.getTypeId() == 5) {
                    Intent intent = new Intent(NotificationActivity.this, AssetsActivity.class);
                    startActivity(intent);
                } else if (item.getTypeId() == 4) {
                    Intent intent = new Intent(NotificationActivity.this, WithdrawalRecordActivity.class);
                    startActivity(intent);
                } else if (item.getTypeId() == 6) {
                    Intent intent = new Intent(NotificationActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
        rvCommon.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification;
    }

    private void getData() {
        // Posts the list request for the adapter's current page with a fixed limit of 15.
        EasyHttp.post(this)
                .api(new NotificationListApi()
                        .setPage(mAdapter.getPageNumber())
                        .setLimit(15))
                .request(new OnHttpListener<HttpListData<NotificationBean>>() {
                    @Override
                    public void onHttpSuccess(HttpListData<NotificationBean> result) {
                        // The page is checked before it is incremented. Page 1 means the call came
                        // from the first load or a refresh, so the refresh animation ends;
                        // otherwise load-more ends.
                        if (mAdapter.getPageNumber() == 1) {
                            mSflCommon.finishRefresh();
                        } else {
                            mSflCommon.finishLoadMore();
                        }
                        // A null result, null data and an empty list are all handled the same way.
                        // Page 1 shows the empty screen, later pages stop load-more with no more
                        // data, and the page number is not advanced.
                        if (result == null || result.getData() == null || AppUtils.isListEmpty(result.getData().getList())) {
                            if (mAdapter.getPageNumber() == 1) {
                                //如果顶部检测到空数据，直接显示内容布局中的空数据布局
                                showInfo(R.mipmap.icon_data_empty,
                                        getString(R.string.personal_center_message_empty), "");
                            } else {
                                mSflCommon.finishLoadMoreWithNoMoreData();
                            }
                            return;
                        }
                        // Clears any empty or error screen left by an earlier failed or empty
                        // load.
                        hideStatusView();
                        if (mAdapter.getPageNumber() == 1) {
                            // On page 1 old items are cleared first so a refresh does not keep
                            // stale rows.
                            mAdapter.clear();
                            mAdapter.setData(result.getData().getList());
                        } else {
                            mAdapter.addData(result.getData().getList());
                        }
                        // The page advances only after a page that returned items. For example,
                        // after page 1 loads, the value becomes 2 and the next load-more requests
                        // page 2.
                        mAdapter.setPageNumber(mAdapter.getPageNumber() + 1);
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // The page number stays unchanged on failure. Retry on the first page
                        // calls initData, which fetches page 1 again. On later pages
                        // finishLoadMore(false) marks the load as failed, and the next load-more
                        // asks for the same page.
                        if (mAdapter.getPageNumber() == 1) {
                            mSflCommon.finishRefresh();
                            showNetworkError(new StatusLayout.OnRetryListener() {
                                @Override
                                public void onRetry(StatusLayout layout) {
                                    initData();
                                }
                            });
                        } else {
                            mSflCommon.finishLoadMore(false);
                        }
                    }
                });
    }
}
