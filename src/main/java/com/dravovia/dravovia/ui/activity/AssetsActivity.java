/*
 * Shows the user's asset summary and a month-filtered, paged list of asset records, and leads to
 * the withdrawal screen. On start, initData fires three independent requests: the header figures,
 * the record list and a read marker. The adapter's page number is the shared paging cursor, and
 * month is the shared filter. Refresh, the month picker and a successful withdrawal reset the
 * cursor to 1 before fetching. getData's success handler then clears or appends records and
 * advances the cursor only when a page is non-empty.
 */
package com.dravovia.dravovia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.AssetsApi;
import com.dravovia.dravovia.api.AssetsRecordApi;
import com.dravovia.dravovia.api.HomeIncomeReadApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.AssetsBean;
import com.dravovia.dravovia.bean.AssetsRecordBean;
import com.dravovia.dravovia.bean.IncomeBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.http.model.HttpListData;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.StatusView;
import app.ui.LayoutCallbacks;

import app.task.adapter.AssetsRecordAdapter;

import app.dialog.DatePickerDialogs;

import app.util.AppUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import toast.ToastUtils;

import java.util.Calendar;
import java.util.Locale;

public class AssetsActivity extends AppActivity implements StatusView {

    private TextView mTvTotalAssets;
    private ShapeTextView mTvWithdrawal;
    private TextView mTvYesterdayIncome;
    private TextView mTvTotalIncome;
    private TextView mTvDate;
    private TextView mTvAssets;

    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;

    private AssetsRecordAdapter mAssetsAdapter;

    /**
     * Header data kept from the last successful getIncome. It stays null until then, so withdrawal
     * clicks do nothing before the first load.
     */
    private AssetsBean assetsBean;
    /**
     * Held in "yyyy-MM" form. initData slices it by character position and sends it to
     * AssetsRecordApi as the month filter.
     */
    private String month = AppUtils.formatTimestamp(System.currentTimeMillis(), "yyyy-MM");

    @Override
    public int getLayoutId() {
        return R.layout.activity_assets;
    }

    @Override
    public void initView() {
        mTvTotalAssets = findViewById(R.id.tv_total_assets);
        mTvWithdrawal = findViewById(R.id.tv_withdrawal);
        mTvYesterdayIncome = findViewById(R.id.tv_yesterday_income);
        mTvTotalIncome = findViewById(R.id.tv_total_income);
        mTvDate = findViewById(R.id.tv_date);
        mTvAssets = findViewById(R.id.tv_assets);
        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        RecyclerView rvCommon = findViewById(R.id.rv_common);
        mSflCommon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the success handler clear the list and replace it instead
                // of appending.
                mAssetsAdapter.setPageNumber(1);
                getData();
            }
        });
        mSflCommon.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No reset here: the page number already points at the next unfetched page,
                // because each non-empty response advanced it.
                getData();
            }
        });
        rvCommon.setAdapter(mAssetsAdapter = new AssetsRecordAdapter(this));
        setOnClickListener(mTvWithdrawal, mTvDate);
    }

    @Override
    public void initData() {
        // Depends on the "yyyy-MM" layout: characters 0–3 give the year and index 5 onward gives
        // the two-digit month.
        mTvDate.setText(month.substring(0, 4) + "年" + month.substring(5) + "月");
        // The three requests run independently and their callbacks may arrive in any order, so
        // none may depend on another.
        getIncome();
        getData();
        read();
    }

    private void getData() {
        // Fetches 15 records for the current page and month. The page number is read again inside
        // the callbacks, which works only because it is changed later in this handler.
        EasyHttp.post(this).api(new AssetsRecordApi().setPage(mAssetsAdapter.getPageNumber()).setLimit(15).setMonth(month)).request(new OnHttpListener<HttpListData<AssetsRecordBean>>() {

            @Override
            public void onHttpSuccess(HttpListData<AssetsRecordBean> result) {
                // The cursor still equals the requested page here, so this picks the spinner to
                // stop: page 1 came from a refresh or initial load, any other page from load-more.
                if (mAssetsAdapter.getPageNumber() == 1) {
                    mSflCommon.finishRefresh();
                } else {
                    mSflCommon.finishLoadMore();
                }
                if (result != null) {
                    if (result.getData() != null) {
                        IncomeBean incomeBean = result.getData().getCountData();
                        if (incomeBean != null) {
                            // The month totals line is rewritten on every page, including pages
                            // that have no records.
                            mTvAssets.setText(String.format(getString(R.string.assets_income), incomeBean.getIncomeVal(), incomeBean.getWithdrawalVal()));
                        }
                    }
                }
                if (result != null && result.getData() != null && !AppUtils.isListEmpty(result.getData().getList())) {
                    showContentView();
                    if (mAssetsAdapter.getPageNumber() == 1) {
                        mAssetsAdapter.clear();
                        mAssetsAdapter.setData(result.getData().getList());
                    } else {
                        mAssetsAdapter.addData(result.getData().getList());
                    }
                    // Advances only on a non-empty page. For example, after pages 1 and 2 load,
                    // the cursor is 3 and the next load-more asks for page 3.
                    mAssetsAdapter.setPageNumber(mAssetsAdapter.getPageNumber() + 1);
                } else {
                    // An empty page 1 means the month has no records, so an empty state is shown.
                    // An empty later page only ends load-more.
                    if (mAssetsAdapter.getPageNumber() == 1) {
                        showInfo(R.mipmap.icon_data_empty, getString(R.string.assets_list_empty), "");
                    } else {
                        mSflCommon.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onHttpFail(Exception e) {
                // A failed first page replaces the content with a network error whose retry reruns
                // initData, which re-requests all three calls. A failed later page leaves the
                // cursor unchanged, so the next load-more retries the same page.
                if (mAssetsAdapter.getPageNumber() == 1) {
                    mSflCommon.finishRefresh();
                    showNetworkError(new StatusLayout.OnRetryListener() {
                        @Override
                        public void onRetry(StatusLayout statusLayout) {
                            initData();
                        }
                    });
                } else {
                    mSflCommon.finishLoadMore(false);
                }
            }
        });
    }

    private void getIncome() {
        // Fills the header figures and caches the bean for the withdrawal button. A failure only
        // shows the exception message as a toast.
        EasyHttp.post(this).api(new AssetsApi()).request(new OnHttpListener<HttpData<AssetsBean>>() {
            @Override
            public void onHttpSuccess(HttpData<AssetsBean> result) {
                if (result != null && result.getData() != null) {
                    assetsBean = result.getData();
                    mTvTotalAssets.setText(result.getData().getAccountBalance());
                    mTvYesterdayIncome.setText(result.getData().getYesterdayIncome());
                    mTvTotalIncome.setText(result.getData().getIncomeVal());
                }
            }

            @Override
            public void onHttpFail(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 已阅读信息
     */
    private void read() {
        // Fire-and-forget request: both the success and the failure are ignored.
        EasyHttp.post(this).api(new HomeIncomeReadApi()).request(new OnHttpListener<HttpData<Void>>() {
            @Override
            public void onHttpSuccess(HttpData<Void> result) {

            }

            @Override
            public void onHttpFail(Exception e) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mTvWithdrawal) {
            if (assetsBean == null) return;
            Intent intent = new Intent(this, WithdrawalApplyActivity.class);
            intent.putExtra("account_balance", assetsBean.getAccountBalance());
            // Request code 10003 is matched in onActivityResult to reload after a withdrawal.
            startActivityForResult(intent, 10003);
        } else if (view == mTvDate) {
            // The picker offers years from 2000 to the current year, hides day and time, and
            // starts at the selected month.
            new DatePickerDialogs.DatePickerDialog(this, 2000, Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR))
                    .hideDayHourMinute().setDateString(month)
                    .setListener(new LayoutCallbacks() {
                        @Override
                        public void onAttach(BaseDialog dialog) {
                        }

                        @Override
                        public void onLayout(BaseDialog dialog, int year, int month, int day, int hour, int minute) {
                            // The parameter month shadows the field, hence the qualified name.
                            // Zero-padding turns 3 into "03", which keeps the "yyyy-MM" form that
                            // initData's substring calls need.
                            AssetsActivity.this.month = year + "-" + (month < 10 ? "0" + month : month);
                            mTvDate.setText(String.format(Locale.getDefault(), "%d年%s月", year, month < 10 ? "0" + month : month));
                            // A new month starts paging over, so the old month's records are
                            // cleared by the page-1 branch.
                            mAssetsAdapter.setPageNumber(1);
                            getData();
                        }
                    }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the withdrawal screen reloads. The page reset makes initData's
        // list request replace the list, and the header is refreshed with the new balance.
        if (requestCode == 10003 && resultCode == Activity.RESULT_OK) {
            mAssetsAdapter.setPageNumber(1);
            initData();
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mSlCommon;
    }
}
