/*
 * Shows a RecyclerView list through MaskMoreAdapter. initView attaches the adapter and initData
 * fills it once.
 */
package com.dravovia.dravovia.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.task.adapter.MaskMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class MaskMoreActivity extends AppActivity {
    private SmartRefreshLayout mSrfMaskMore;
    private RecyclerView mRvMaskMore;

    private MaskMoreAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mask_more;
    }

    @Override
    public void initView() {
        mSrfMaskMore = findViewById(R.id.srf_mask_more);
        mRvMaskMore = findViewById(R.id.rv_mask_more);

        mAdapter = new MaskMoreAdapter(this);
        mRvMaskMore.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Ten identical string entries are passed to the adapter in a single setData call.
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            datas.add("aaaaa");
        }

        mAdapter.setData(datas);
    }
}
