/*
 * Shows a refreshable list of festival identity entries inside a status layout. initView wires the
 * refresh layout, the adapter's click handlers and the create button, and initData then fills the
 * adapter with ten identical strings. Tapping the view with id stv_count inside a row opens
 * FestivalIdentityDataDetailsActivity. The class supplies its status layout through StatusView.
 */
package com.dravovia.dravovia.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.ui.StatusView;

import app.task.adapter.FestivalIdentityAdapter;

import base.BaseBindAdapter;

import java.util.ArrayList;

public class FestivalIdentityDataActivity extends AppActivity implements StatusView {

    private StatusLayout mSlCommon;
    private SmartRefreshLayout mSflCommon;
    private ShapeTextView mStvCreat;

    /**
     * Created in initView. initData calls setData on it, so it must already exist by then.
     */
    private FestivalIdentityAdapter mDataAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_old;
    }

    @Override
    public void initView() {
        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        mStvCreat = findViewById(R.id.stv_creat);

        RecyclerView mRvCommon = findViewById(R.id.rv_common);

        mSflCommon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });
        mSflCommon.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });

        mDataAdapter = new FestivalIdentityAdapter(this);
        mDataAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                mDataAdapter.clear();
                showInfo(R.mipmap.icon_data_empty, "我的身份数据将显示在此处", "点击“我要制作”进行添加");
            }
        });
        // Only taps on the child view stv_count trigger this listener. Taps elsewhere in the row
        // go to the item listener above.
        mDataAdapter.setOnItemChildClickListener(R.id.stv_count, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, int position) {
                startActivity(FestivalIdentityDataDetailsActivity.class);
            }
        });
        mRvCommon.setAdapter(mDataAdapter);

        setOnClickListener(mStvCreat);
    }

    @Override
    public void initData() {
        ArrayList<String> mString = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            mString.add("aaaa");
        }
        // Ten equal strings give the list ten rows.
        mDataAdapter.setData(mString);
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Exposes mSlCommon as this screen's status layout for StatusView. It is the same layout
        // the item-click handler's showInfo call relies on.
        return mSlCommon;
    }

    @Override
    public void onClick(View view) {

    }
}
