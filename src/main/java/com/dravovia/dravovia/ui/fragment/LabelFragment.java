/*
 * Shows the user's labels in a single list that supports pull-to-refresh but has load-more turned
 * off. The "type" argument picks the request: "2" selects MyNotLabelsApi, and any other value,
 * including null or empty, selects MyLabelsApi. In both cases the value is also sent as cate. Each
 * successful non-empty response replaces the whole list.
 */
package com.dravovia.dravovia.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.MyLabelsApi;
import com.dravovia.dravovia.api.MyNotLabelsApi;
import com.dravovia.dravovia.app.AppFragment;
import com.dravovia.dravovia.bean.LabelTypeBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.ui.activity.MyLabelActivity;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;

import app.ui.StatusView;

import app.task.adapter.MyLabelAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util.AppUtils;

import com.hjq.toast.Toaster;

/**
 *    desc   : 标签
 */
public class LabelFragment extends AppFragment<MyLabelActivity> implements StatusView {

    /**
     * The type is kept as a string in the bundle and read back in initView under the same "type"
     * key.
     */
    public static LabelFragment newInstance(String type) {
        LabelFragment LabelFragment = new LabelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        LabelFragment.setArguments(bundle);
        return LabelFragment;
    }

    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;
    private MyLabelAdapter mLabelAdapter;
    private String type;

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
        getMyLabel();
    }

    @Override
    public void initView() {
        type  = getStringArg("type");
        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        // Every response replaces the full list, so there is no page cursor and no load-more.
        mSflCommon.setEnableLoadMore(false);
        RecyclerView hRecyclerView = findViewById(R.id.rv_common);

        mSflCommon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getMyLabel();
            }
        });

        mLabelAdapter = new MyLabelAdapter(getAttachActivity());
        hRecyclerView.setAdapter(mLabelAdapter);

    }
    /**
     * 我的标签
     */
    private void getMyLabel(){
        IRequestApi api;
        // Only the exact string "2" reaches the else branch; for example "1", "" or null all query
        // MyLabelsApi.
        if (AppUtils.isEmptyText(type) || !"2".equals(type)){
            api = new MyLabelsApi().setCate(type);
        }else {
            api = new MyNotLabelsApi().setCate(type);
        }
        EasyHttp.post(this)
                .api(api)
                .request(new OnHttpListener<HttpData<List<LabelTypeBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<LabelTypeBean>> data) {
                        // Refresh is finished before the empty check so the spinner stops even
                        // when nothing new is shown.
                        mSflCommon.finishRefresh();
                        if (data == null || AppUtils.isListEmpty(data.getData())) {
                            // An empty or missing result leaves the previous items on screen and
                            // shows no empty-status view.
                            return;
                        }
                           mLabelAdapter.clear();
                           mLabelAdapter.setData(data.getData());
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // A failure shows only the exception message as a toast; the list and
                        // status layout are left as they were.
                        Toaster.show(e.getMessage());
                        mSflCommon.finishRefresh();
                    }
                });
    }
}
