/*
 * Shows a paged list of hot search terms and a locally stored search history, and turns any chosen
 * term into a launch of SearchDetailsActivity. Hot terms come from SearchHotApi in pages of 15.
 * The adapter's page number is the cursor shared by pull-to-refresh, load-more and the response
 * handler. History lives in the MMKV store "mmkv_other" as one "##"-joined string, newest first.
 * search writes that string and updateHistory reads it back into the flow view, also on every
 * resume.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.SearchHotApi;
import com.dravovia.dravovia.api.SearchHotClickApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.SearchHotBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.StatusLayout;
import com.dravovia.dravovia.views.flow.FlowView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import app.task.adapter.SearchHotAdapter;

import flow.MultiTypeAdapter;

import java.util.Arrays;
import java.util.List;

import app.ui.StatusView;

import toast.ToastUtils;

import app.util.AppUtils;

public class SearchActivity extends AppActivity implements StatusView {
    private EditText mEtSearch;
    private ShapeTextView mStvSearch;
    private ImageView mIvDelete;
    private LinearLayout mLlHistory;
    private FlowView mFvHistorical;
    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;
    /**
     * Holds the hot terms and also owns the page number that getdata sends and advances.
     */
    private SearchHotAdapter mDataAdapter;
    /**
     * Replaced with a new instance on every updateHistory call, built from the stored string at
     * that moment.
     */
    private MultiTypeAdapter<String> flowAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        mEtSearch = findViewById(R.id.et_search);
        mStvSearch = findViewById(R.id.stv_search);
        mIvDelete = findViewById(R.id.iv_delete);
        mLlHistory = findViewById(R.id.ll_history);
        mFvHistorical = findViewById(R.id.fv_historical);
        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        RecyclerView mRvCommon = findViewById(R.id.rv_common);
        mDataAdapter = new SearchHotAdapter(this);
        // Reports the click for the tapped term's id, then searches its title; a null item is
        // ignored.
        mDataAdapter.setOnItemClickListener((recyclerView1, itemView, position) -> {
            SearchHotBean item = mDataAdapter.getItem(position);
            if (item == null) {
                return;
            }
            clickData(item.getId());
            search(item.getTitle());
        });
        mRvCommon.setAdapter(mDataAdapter);
        // Resetting to page 1 before fetching makes the success handler replace the list instead
        // of appending to it.
        mSflCommon.setOnRefreshListener(refreshLayout -> {
            mDataAdapter.setPageNumber(1);
            getdata();
        });
        mSflCommon.setOnLoadMoreListener(refreshLayout -> getdata());
        // Only the keyboard's search action submits the field; returning false for other actions
        // leaves them to default handling.
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keywords = mEtSearch.getText().toString();
                search(keywords);
                return true;
            }
            return false;
        });

        setOnClickListener(mStvSearch, mIvDelete);
    }

    @Override
    public void initData() {
        getdata();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mSlCommon;
    }
//搜索热词/获取搜索热词接口

    private void getdata() {
        // Requests whatever page the adapter currently holds, 15 terms per page.
        EasyHttp.post(this).api(new SearchHotApi()
                        .setPage(mDataAdapter.getPageNumber())
                        .setLimit(15))
                .request(new OnHttpListener<HttpData<List<SearchHotBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<SearchHotBean>> result) {
                        // Page 1 means this was a refresh or the first load, so the refresh
                        // indicator is ended; any later page ends the load-more indicator instead.
                        if (mDataAdapter.getPageNumber() == 1) {
                            mSflCommon.finishRefresh();
                        } else {
                            mSflCommon.finishLoadMore();
                        }
                        if (result == null || result.getData() == null || AppUtils.isListEmpty(result.getData())) {
                            // An empty first page shows the empty-data status, while an empty
                            // later page only marks the list as having no more data.
                            if (mDataAdapter.getPageNumber() == 1) {
                                showInfo(R.mipmap.icon_data_empty, getString(R.string.status_layout_no_data), "");
                            } else {
                                mSflCommon.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            hideStatusView();
                            if (mDataAdapter.getPageNumber() == 1) {
                                mDataAdapter.clear();
                                mDataAdapter.setData(result.getData());
                            } else {
                                mDataAdapter.addData(result.getData());
                            }
                            // The page advances only after a non-empty page arrives, so an empty
                            // or failed load repeats the same page; e.g. after page 1 succeeds,
                            // the next load-more asks for page 2.
                            mDataAdapter.setPageNumber(mDataAdapter.getPageNumber() + 1);
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // A failed first page shows a full-screen network error whose retry
                        // re-runs initData; a failed later page only marks load-more as failed and
                        // keeps the rows already shown.
                        if (mDataAdapter.getPageNumber() == 1) {
                            mSflCommon.finishRefresh();
                            showNetworkError(statusLayout -> initData());
                        } else {
                            mSflCommon.finishLoadMore(false);
                        }
                    }
                });
    }
//搜索点击接口

    private void clickData(long taskId) {
        // The click report is fire-and-forget: both callbacks ignore the outcome, so its result
        // never affects the search that follows.
        EasyHttp.post(this).api(new SearchHotClickApi().setTaskId(taskId))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                    }
                });
    }

    private void search(String content) {
        // Empty input shows a hint and returns before history is touched or the details screen is
        // opened.
        if (AppUtils.isEmptyText(content)) {
            ToastUtils.show(getString(R.string.search_tips));
            return;
        }
        MMKV mmkvSearchHistorical = MMKV.mmkvWithID("mmkv_other");
        // The default "" makes a missing key behave the same as a history cleared by the delete
        // button.
        String historical = mmkvSearchHistorical.decodeString("mmkv_other_search_history", "");
        if (!AppUtils.isEmptyText(historical)) {
            String[] split = historical.split("##");
            // A term that is already stored leaves the string unchanged, so it keeps its current
            // position.
            if (!AppUtils.inArray(split, content)) {
                // Fewer than 20 entries: the term is prepended, giving at most 20.
                if (split.length < 20) {
                    mmkvSearchHistorical.encode("mmkv_other_search_history", content + "##" + historical);
                } else {
                    // At 20 or more entries, the new term is followed by only the first 19 old
                    // ones; e.g. e0..e19 plus "cat" becomes "cat##e0##…##e18", dropping e19.
                    StringBuilder stringBuilder = new StringBuilder(content + "##");
                    for (int i = 0; i < split.length; i++) {
                        if (i < 19) {
                            stringBuilder.append(split[i]);
                            stringBuilder.append("##");
                        } else {
                            break;
                        }
                    }
                    // Strips the trailing "##" left by the loop's last append.
                    mmkvSearchHistorical.encode("mmkv_other_search_history", stringBuilder.substring(0, stringBuilder.toString().length() - 2));
                }
            }
        } else {
            // The first entry is stored alone, with no separator.
            mmkvSearchHistorical.encode("mmkv_other_search_history", content);
        }
        // Redraws the history before navigating away so the new term is already listed on return.
        updateHistory();
        hideKeyboard(mEtSearch);
        Intent intent = new Intent(this, SearchDetailsActivity.class);
        intent.putExtra("keyword", content);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view == mStvSearch) {
            String s = mEtSearch.getText().toString();
            search(s);
        } else if (view == mIvDelete) {
            // Writing "" empties the history, and updateHistory then hides the whole section.
            MMKV mmkvSearchHistorical = MMKV.mmkvWithID("mmkv_other");
            mmkvSearchHistorical.encode("mmkv_other_search_history", "");
            updateHistory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHistory();
    }

    private void updateHistory() {
        MMKV mmkvSearchHistorical = MMKV.mmkvWithID("mmkv_other");
        String historical = mmkvSearchHistorical.decodeString("mmkv_other_search_history", "");
        if (!AppUtils.isEmptyText(historical)) {
            mFvHistorical.setVisibility(View.VISIBLE);
            mLlHistory.setVisibility(View.VISIBLE);
            String[] split = historical.split("##");
            // The items keep the stored order, so the newest term appears first.
            flowAdapter = new MultiTypeAdapter<>(Arrays.asList(split));
            flowAdapter.addItemType(0, R.layout.item_search_history);
            flowAdapter.setOnItemBindListener((position, itemData, itemTag) -> {
                if (itemTag.getItemType() == 0) {
                    ShapeTextView shapeTextView = itemTag.getView(R.id.stv_search);
                    shapeTextView.setText(itemData);
                    shapeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tapped entry fills the field, puts the cursor after it and
                            // searches; since the term is already stored, the history string stays
                            // the same.
                            mEtSearch.setText(itemData);
                            mEtSearch.setSelection(itemData.length());
                            search(itemData);
                        }
                    });
                }
            });
            mFvHistorical.setAdapter(flowAdapter);
        } else {
            // With no history, both the container and the flow view are hidden.
            mFvHistorical.setVisibility(View.GONE);
            mLlHistory.setVisibility(View.GONE);
        }
    }
}
