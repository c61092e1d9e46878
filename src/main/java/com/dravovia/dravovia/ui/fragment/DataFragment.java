package com.dravovia.dravovia.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseBindAdapter;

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

import e.m0_2;

import app.ui.StatusView;

import app.task.adapter.DataAdapter;

import hj.f_2;

import java.util.List;

import kj.e_2;
import kj.g_2;

import app.util.AppUtils;

/**
 *    desc   : 数据列表
 */
public class DataFragment extends AppFragment<DataActivity> implements StatusView {


    /**
     * Both values go into the arguments under "type" and "data_cate", and initView reads them back
     * with the same keys. Renaming a key on only one side leaves the list filter unset.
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
        // The arguments are read here, before initData can call getData, because the request sends
        // cate and dataCate.
        cate = getStringArg("type");
        dataCate = getStringArg("data_cate");
        mSlCommon = findViewById(R.id.sl_common);
        mSflCommon = findViewById(R.id.sfl_common);
        RecyclerView hRecyclerView = findViewById(R.id.rv_common);

        mAdapter = new DataAdapter(getAttachActivity());

        mSflCommon.M(new g_2() {
            @Override
            public void onRefresh(@m0_2 f_2 refreshLayout) {
                // A pull-to-refresh goes back to page 1, so the success handler replaces the list
                // instead of appending to it.
                mAdapter.setPageIndex(1);
                getData();
            }
        });
        mSflCommon.v(new e_2() {
            @Override
            public void c(@m0_2 f_2 refreshLayout) {
                // Load-more sends the current page index, which is only advanced after a page has
                // loaded.
                getData();
            }
        });
        mAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
               TaskBean data = mAdapter.getItem(position);
               // Items with an id of zero or less do nothing when tapped.
               if(data != null&&data.getId()>0){
                   AppUtils.openTask(getAttachActivity(),data.getId(),data.getUser_task_id());
               }
            }
        });
        hRecyclerView.setAdapter(mAdapter);

    }
    /**
     * 数据
     */
    private void getData(){
        EasyHttp.k(this)
                .f(new TaskListApi()
                        .setCate(cate)
                        .setDataCate(dataCate)
                        .setPage(mAdapter.getPageIndex())
                        .setLimit(15))
                .H(new OnHttpListener<HttpData<List<TaskBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<TaskBean>> data) {
                        // This reads the page index before it is advanced at the end, so it still
                        // tells the first page from a later one.
                        if (mAdapter.getPageIndex() == 1) {
                            mSflCommon.x();
                        }else {
                            mSflCommon.a0();
                        }
                        // An empty first page shows the empty-state view. An empty later page
                        // takes the other branch. Either way the index is not advanced.
                        if (data == null || AppUtils.isEmptyList(data.getData())) {
                            if(mAdapter.getPageIndex() == 1){
                                showInfo(R.mipmap.icon_data_empty,getString(R.string.status_layout_no_data),"");
                            }else {
                                mSflCommon.l0();
                            }
                            return;
                        }
                        showErrorView();
                        if(mAdapter.getPageIndex() == 1){
                            mAdapter.clear();
                            mAdapter.setData(data.getData());
                        }else {
                            mAdapter.addData(data.getData());
                        }
                        // The index moves forward only after a page has landed. For example, after
                        // page 1 loads 15 items, the next load-more asks for page 2.
                        mAdapter.setPageIndex(mAdapter.getPageIndex()+1);
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // Only a failed first page installs a retry. Retry calls initData, which
                        // asks again for the same page, because the index was not advanced.
                        if (mAdapter.getPageIndex() == 1){
                            mSflCommon.x();
                            setRetryListener(new StatusLayout.OnRetryListener() {
                                @Override
                                public void onRetry(StatusLayout statusLayout) {
                                    initData();
                                }
                            });
                        }else {
                            mSflCommon.s(false);
                        }
                    }
                });
    }
}
