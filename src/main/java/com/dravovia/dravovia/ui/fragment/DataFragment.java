/*
 * Shows a paged list of tasks filtered by two string arguments, fetched 15 at a time from
 * TaskListApi. The page cursor lives in the adapter. Pull-to-refresh resets it to 1, load-more
 * keeps it, and getData moves it forward by one after each non-empty result. Page 1 results
 * replace the list and later pages are appended to it. An empty page 1 shows an empty-status view,
 * an empty later page stops further load-more, and tapping an item opens its task details.
 */
package com.dravovia.dravovia.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseBindAdapter;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.TaskListApi;
import com.dravovia.dravovia.app.AppFragment;
import com.dravovia.dravovia.bean.TaskBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.ui.activity.DataActivity;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;

import app.ui.StatusView;

import app.task.adapter.DataAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util.AppUtils;

/**
 *    desc   : 数据列表
 */
public class DataFragment extends AppFragment<DataActivity> implements StatusView {


    /**
     * Stores both filters in the arguments bundle under "type" and "data_cate". initView reads
     * them back under the same keys, so renaming a key on only one side leaves that filter null.
     */
    public static DataFragment newInstance(String cate,String dataCate) {
        DataFragment DataFragment = new DataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", cate);
        bundle.putString("data_cate",dataCate);
        DataFragment.setArguments(bundle);
        return DataFragment;
    }

    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;
    private DataAdapter mAdapter;
    private String cate;
    private String dataCate;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_img_text;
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
        cate = getStringArg("type");
        dataCate = getStringArg("data_cate");
        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        RecyclerView hRecyclerView = findViewById(R.id.rv_common);

        // The adapter must exist before any getData call, because the request and both callbacks
        // read its page number.
        mAdapter = new DataAdapter(getAttachActivity());

        mSflCommon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the cursor first makes the response replace the list rather than be
                // appended to it.
                mAdapter.setPageNumber(1);
                getData();
            }
        });
        mSflCommon.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page number left by the last successful load. A failed load does
                // not advance it, so the same page is asked for again.
                getData();
            }
        });
        mAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
               TaskBean data = mAdapter.getItem(position);
               // Items with an id of zero or less are not opened.
               if(data != null&&data.getId()>0){
                   AppUtils.openTaskDetails(getAttachActivity(),data.getId(),data.getUser_task_id());
               }
            }
        });
        hRecyclerView.setAdapter(mAdapter);

    }
    /**
     * 数据
     */
    private void getData(){
        EasyHttp.post(this)
                .api(new TaskListApi()
                        .setCate(cate)
                        .setDataCate(dataCate)
                        .setPage(mAdapter.getPageNumber())
                        .setLimit(15))
                .request(new OnHttpListener<HttpData<List<TaskBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<TaskBean>> data) {
                        // The indicator to close is chosen by page number, not by the gesture that
                        // started the request. So the first load from initData also ends through
                        // finishRefresh.
                        if (mAdapter.getPageNumber() == 1) {
                            mSflCommon.finishRefresh();
                        }else {
                            mSflCommon.finishLoadMore();
                        }
                        if (data == null || AppUtils.isListEmpty(data.getData())) {
                            if(mAdapter.getPageNumber() == 1){
                                showInfo(R.mipmap.icon_data_empty,getString(R.string.status_layout_no_data),"");
                            }else {
                                mSflCommon.finishLoadMoreWithNoMoreData();
                            }
                            return;
                        }
                        hideStatusView();
                        if(mAdapter.getPageNumber() == 1){
                            mAdapter.clear();
                            mAdapter.setData(data.getData());
                        }else {
                            mAdapter.addData(data.getData());
                        }
                        // Example: a refresh requests page 1, receives 15 items, replaces the list
                        // and leaves the cursor at 2 for the next load-more.
                        mAdapter.setPageNumber(mAdapter.getPageNumber()+1);
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // A failed first page replaces the list with a network-error view whose
                        // retry reruns initData. A failed later page only marks the load-more as
                        // failed and keeps the items already loaded.
                        if (mAdapter.getPageNumber() == 1){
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
}
