/*
 * Shows a paged list of task search results for one category and keyword, both read from the
 * launch extras. initView sets the title from the category and wires up pull-to-refresh, load-more
 * and each item's add icon, and initData triggers the first request. The adapter's page number is
 * the shared cursor. A refresh resets it to 1, each non-empty response advances it by one, and
 * every callback in getdata reads it to choose between refresh handling and load-more handling.
 * Tapping an item's add icon opens that task's details.
 */
package com.dravovia.dravovia.ui.activity;

import android.view.View;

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

import androidx.annotation.NonNull;

import app.ui.StatusView;

import app.task.adapter.SearchDetailsAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util.AppUtils;

import base.BaseBindAdapter.OnItemChildClickListener;

public class SearchTypeListActivity extends AppActivity implements StatusView {
    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;
    private SearchDetailsAdapter mAdapter;
    private int type;
    private String keyword;

    @Override
    public StatusLayout getStatusLayout() {
        return mSlCommon;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_data_old;
    }

    @Override
    public void initView() {
        type=getInt("type");
        // Categories 1 to 4 each get their own title string. Any other value sets no title here,
        // but it is still sent as the category in each request.
        if (type == 1) {
            setTitle(R.string.audio_data_title);
        }
        else if (type == 2) {
            setTitle(R.string.img_data_title);
        }
        else if (type == 3) {
            setTitle(R.string.text_data_title);
        }
        else if (type == 4){
            setTitle(R.string.video_data_title);
        }
        keyword=getString("keyword");


        mSlCommon=findViewById(R.id.sl_common);
        mSflCommon=findViewById(R.id.sfl_common);
        RecyclerView mRvCommon = findViewById(R.id.rv_common);
        mAdapter = new SearchDetailsAdapter(this);
        //刷新加载
        mSflCommon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes getdata replace the list instead of appending to it,
                // and makes its callbacks finish the refresh rather than a load-more.
                mAdapter.setPageNumber(1);
                getdata();
            }
        });

        mSflCommon.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No page change is needed here. The stored page already names the next page to
                // fetch, because each successful response advances it.
                getdata();
            }
        });


        mAdapter.setOnItemChildClickListener(R.id.iv_add, new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View childView, int position) {
                TaskBean bean=mAdapter.getItem(position);
                // Only items with a positive id open details. A null item or an id of 0 or below
                // is ignored.
                if(bean!=null && bean.getId()>0)
                {
                    AppUtils.openTaskDetails(SearchTypeListActivity.this,bean.getId(),bean.getUser_task_id());
                }
            }
        });
        mRvCommon.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        getdata();
    }

    private void getdata() {

        // Fetches the stored page at 15 items per page. For example, after a first successful load
        // the page becomes 2, so the next load-more asks for items 16 to 30.
        EasyHttp.post(this)
                .api(new TaskListApi()
                        .setPage(mAdapter.getPageNumber())
                        .setLimit(15)
                        .setCate(String.valueOf(type))
                        .setKeyword(keyword)
                )
                .request(new OnHttpListener<HttpData<List<TaskBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<TaskBean>> data) {
                        if (mAdapter.getPageNumber() == 1)
                            mSflCommon.finishRefresh();
                        else
                            mSflCommon.finishLoadMore();
                        // A missing or empty response does not advance the page. On page 1 it
                        // shows the empty state, and on a later page it marks load-more as having
                        // no more data, so scrolling stops requesting.
                        if (data == null || data.getData() == null || AppUtils.isListEmpty(data.getData())) {
                            if (mAdapter.getPageNumber() == 1) {
                                showInfo(R.mipmap.icon_data_empty,getString(R.string.main_focus_tasks_empty),"");
                            }
                            else {
                                mSflCommon.finishLoadMoreWithNoMoreData();
                            }
                        }
                        else {
                            hideStatusView();
                            if (mAdapter.getPageNumber() == 1){
                                // Clearing before setData makes a page-1 response replace any
                                // earlier results instead of merging with them.
                                mAdapter.clear();
                                mAdapter.setData(data.getData());
                            }else {
                                mAdapter.addData(data.getData());
                            }
                            mAdapter.setPageNumber(mAdapter.getPageNumber() + 1);
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // A failure leaves the page number unchanged, so the next attempt fetches
                        // the same page. On page 1 the content is replaced by a network-error view
                        // whose retry reruns initData. On later pages only the load-more is marked
                        // as failed and the loaded list stays.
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
