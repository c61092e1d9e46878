/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. The
 * adapter's page number is the only paging state. Refresh resets it to 1, each successful
 * non-empty response replaces (page 1) or appends the list and then advances it by one, and both
 * callbacks branch on it to finish the right indicator. An empty first page shows the empty-state
 * info, an empty later page ends loading, and a failed first page shows a network error with
 * retry. The StatusView overrides forward to the interface defaults, which act on the layout
 * returned by getStatusLayout.
 */
package com.dravovia.dravovia.ui.activity;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.WithdrawalRecordApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.WithdrawalRecordBean;
import com.dravovia.dravovia.http.model.HttpListData;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.task.adapter.WithdrawalRecordAdapter;
import app.ui.StatusView;
import app.util.AppUtils;

public class WithdrawalRecordActivity extends AppActivity implements StatusView {

    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;
    private WithdrawalRecordAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawal_record;
    }

    @Override
    public void initView() {
        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        RecyclerView rvCommon = findViewById(R.id.rv_common);
        mSflCommon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 before loading makes the response replace the list instead of
                // appending to it.
                mAdapter.setPageNumber(1);
                getData();
            }
        });
        mSflCommon.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the page number already advanced by the last successful load.
                getData();
            }
        });
        mAdapter = new WithdrawalRecordAdapter(this);
        rvCommon.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData(){
        PostRequest request = (PostRequest) EasyHttp.post(this)
                .api(new WithdrawalRecordApi()
                        .setPage(mAdapter.getPageNumber())
                        .setLimit(15));
        request.request(new OnHttpListener<HttpListData<WithdrawalRecordBean>>() {
            @Override
            public void onHttpSuccess(HttpListData<WithdrawalRecordBean> result) {
                // Page 1 counts as a refresh, including the first load from initData, so the
                // refresh indicator is the one finished.
                if (mAdapter.getPageNumber() == 1) {
                    mSflCommon.finishRefresh();
                } else {
                    mSflCommon.finishLoadMore();
                }
                // An empty page leaves the page number unchanged. For example, if page 3 comes
                // back empty, load-more is ended with no more data and the number stays 3.
                if (result == null || result.getData() == null || AppUtils.isListEmpty(result.getData().getList())) {
                    if (mAdapter.getPageNumber() == 1) {
                        showInfo(R.mipmap.icon_data_empty, getString(R.string.assets_withdrawal_record_empty), "");
                    } else {
                        mSflCommon.finishLoadMoreWithNoMoreData();
                    }
                    return;
                }
                hideStatusView();
                if (mAdapter.getPageNumber() == 1) {
                    mAdapter.clear();
                    mAdapter.setData(result.getData().getList());
                } else {
                    mAdapter.addData(result.getData().getList());
                }
                // Advancing only after a non-empty success means a failed page is requested again
                // on the next load-more; after page 1 loads, the next request asks for page 2.
                mAdapter.setPageNumber(mAdapter.getPageNumber() + 1);
            }

            @Override
            public void onHttpFail(Exception e) {
                // A first-page failure replaces the content with a network error whose retry calls
                // initData, still on page 1. A later-page failure marks load-more as failed and
                // keeps the page number.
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

    /**
     * This and the overrides below only forward to the StatusView default methods.
     */
    @Override
    public void showInfo(int resId, String message, String buttonText) {
        StatusView.super.showInfo(resId, message, buttonText);
    }

    @Override
    public void showRawAnimation(int resId) {
        StatusView.super.showRawAnimation(resId);
    }

    @Override
    public void showContentView() {
        StatusView.super.showContentView();
    }

    @Override
    public void showNetworkError(StatusLayout.OnRetryListener listener) {
        StatusView.super.showNetworkError(listener);
    }

    @Override
    public void showEmptyView() {
        StatusView.super.showEmptyView();
    }

    /**
     * The layout every StatusView default method acts on; it is set in initView, so status methods
     * rely on initView having run.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return mSlCommon;
    }

    @Override
    public void hideStatusView() {
        StatusView.super.hideStatusView();
    }

    @Override
    public void showErrorDetail(Drawable drawable, CharSequence errorDetail, StatusLayout.OnRetryListener listener) {
        StatusView.super.showErrorDetail(drawable, errorDetail, listener);
    }

    @Override
    public void showErrorState(int drawableId, int stringId, StatusLayout.OnRetryListener listener) {
        StatusView.super.showErrorState(drawableId, stringId, listener);
    }


}
