/*
 * Shows the home task list for one category, paged 15 tasks at a time from TaskListApi, with the
 * page cursor kept in the adapter. Refresh resets the cursor to 1, load-more reuses it, and each
 * non-empty success either replaces or appends items and moves the cursor forward by one. Bus
 * events of type 4 or 5 also force a reload from page 1, so the list follows changes reported
 * elsewhere in the app. The bus subscription made in initView is released in onDestroy.
 */
package com.dravovia.dravovia.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseBindAdapter;

import com.blankj.rxbus.RxBus;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.TaskListApi;
import com.dravovia.dravovia.app.AppFragment;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.bean.TaskBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.ui.activity.MainActivity;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;

import app.ui.StatusView;

import app.task.adapter.TaskAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util.AppUtils;

/**
 *    desc   : 首页任务列表
 */
public class MainTaskFragment extends AppFragment<MainActivity> implements StatusView {

    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;
    private TaskAdapter mTaskAdapter;
    private String type;

    /**
     * 获取首页任务列表
     */
    private void getData(){
        // Reads mTaskAdapter, so it must not run before initView has created the adapter.
        EasyHttp.post(this)
                .api(new TaskListApi()
                        .setPage(mTaskAdapter.getPageNumber())
                        .setLimit(15).setCate(type))
                .request(new OnHttpListener<HttpData<List<TaskBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<TaskBean>> data) {
                        // The indicator to close follows the page number, so both the first load
                        // and a refresh end through finishRefresh.
                        if (mTaskAdapter.getPageNumber() == 1) {
                            mSflCommon.finishRefresh();
                        }else {
                            mSflCommon.finishLoadMore();
                        }
                        // Null data, a null list and an empty list are all treated as no results.
                        // On page 1 this shows the home empty-status message; on later pages it
                        // tells the layout that no more data exists.
                        if (data == null || data.getData() == null||AppUtils.isListEmpty(data.getData())) {
                            if(mTaskAdapter.getPageNumber() == 1){
                                showInfo(R.mipmap.icon_data_empty,getString(R.string.main_tasks_empty),"");
                            }else {
                                mSflCommon.finishLoadMoreWithNoMoreData();
                            }
                            return;
                        }
                        hideStatusView();
                        if(mTaskAdapter.getPageNumber() == 1){
                            mTaskAdapter.clear();
                            mTaskAdapter.setData(data.getData());
                        }else {
                            mTaskAdapter.addData(data.getData());
                        }
                        // Example: after page 2 arrives the cursor becomes 3. A reload triggered
                        // by refresh or a bus event sets it back to 1 before requesting.
                        mTaskAdapter.setPageNumber(mTaskAdapter.getPageNumber()+1);
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // On a failed later page the cursor is not advanced, so the next load-more
                        // requests the same page again.
                        if (mTaskAdapter.getPageNumber() == 1){
                            mSflCommon.finishRefresh();
                            showNetworkError(new StatusLayout.OnRetryListener() {
                                @Override
                                public void onRetry(StatusLayout statusLayout) {
                                    initData();
                                }
                            });
                        }else {
                            mSflCommon.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Packs the category under "type". initView reads it back with the same key, and getData sends
     * it as cate.
     */
    public static MainTaskFragment newInstance(String type) {
        MainTaskFragment MainFragment = new MainTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        MainFragment.setArguments(bundle);
        return MainFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_list;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mSlCommon;
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void initView() {
        type = getStringArg("type");
        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        RecyclerView hRecyclerView = findViewById(R.id.rv_common);
        mSflCommon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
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
        mTaskAdapter = new TaskAdapter(getAttachActivity());
        mTaskAdapter.setShowRemaining(true);
        mTaskAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
               TaskBean data = mTaskAdapter.getItem(position);
               // Items without a positive id are ignored.
               if (data != null && data.getId()>0){
                   AppUtils.openTaskDetails(getAttachActivity(),data.getId(),data.getUser_task_id());
               }

            }
        });
        hRecyclerView.setAdapter(mTaskAdapter);
        // Subscribes with this fragment as the key, which is the same object passed to unregister
        // in onDestroy.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<BusBean>(){
            @Override
            public void onEvent( BusBean busBean) {
                if (busBean != null){
                    // Null events and any other event type are ignored.
                    if (busBean.getType() == 4 || busBean.getType() == 5){
                        mTaskAdapter.setPageNumber(1);
                        getData();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here means bus events no longer reach this fragment after it is destroyed.
        RxBus.getDefault().unregister(this);
    }
}
