/*
 * Sets up a refreshable, pageable list backed by AudioImgTextAdapter for an integer "type"
 * argument. Refresh resets the adapter's page number to 1 before calling getData, and load-more
 * calls getData with the page number unchanged. The status layout returned to StatusView is the
 * one found in initView.
 */
package com.dravovia.dravovia.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppFragment;
import com.dravovia.dravovia.ui.activity.ProcessingActivity;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;

import app.ui.StatusView;

import app.task.adapter.AudioImgTextAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class ProcessingFragment extends AppFragment<ProcessingActivity> implements StatusView {


    /**
     * The category is stored as an int, unlike the string arguments of the other list fragments,
     * so it must be read with getIntArg under the same "type" key.
     */
    public static ProcessingFragment newInstance(int cate) {
        ProcessingFragment ProcessingFragment = new ProcessingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", cate);
        ProcessingFragment.setArguments(bundle);
        return ProcessingFragment;
    }

    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;
    private AudioImgTextAdapter mAdapter;
    private int type;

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
        // Uses the int getter to match the putInt in newInstance; a mismatched getter would not
        // return the stored value.
        type = getIntArg("type");
        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        RecyclerView hRecyclerView = findViewById(R.id.rv_common);

        // The adapter owns the page number that the refresh listener resets.
        mAdapter = new AudioImgTextAdapter(getAttachActivity());

        mSflCommon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mAdapter.setPageNumber(1);
                getData();
            }
        });
        mSflCommon.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });

        hRecyclerView.setAdapter(mAdapter);

    }
    /**
     * 数据
     */
    private void getData(){

    }
}
