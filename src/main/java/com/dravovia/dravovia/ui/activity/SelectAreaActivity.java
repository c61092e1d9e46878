/*
 * Lets the user pick a country code from a letter-indexed list and returns it to the caller.
 * initData requests the list from the server. showData then works on a background thread, either
 * saving a non-empty response to the LitePal database or falling back to everything already stored
 * there. When that task completes, the list is sorted by the first pinyin character and the layout
 * manager, decorations and adapter are built. Selecting an entry returns RESULT_OK with the code
 * as the "country_code" extra. The side index bar scrolls the adapter to the chosen letter.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.AddressApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.CityBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.SideIndexBar;

import app.task.adapter.CityListAdapter;

import app.ui.CityCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

import app.util.AppUtils;
import app.util.SystemBarUtil;

import app.widget.DividerDecoration;
import app.widget.StickyHeaderDecoration;

/**
 * 选择国家编码
 */
public class SelectAreaActivity extends AppActivity implements SideIndexBar.IndexChangeListener, TextWatcher {
    /**
     * The same list instance is given to the sticky-header decoration and the adapter, and it is
     * filled once in onSuccess.
     */
    private List<CityBean> mAllCities;
    private CityListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_area;
    }

    @Override
    public void initView() {
        mAllCities = new ArrayList<>();
        mRecyclerView = findViewById(R.id.cp_city_recyclerview);
        TextView mOverlay =  findViewById(R.id.cp_overlay);
        SideIndexBar indexBar=findViewById(R.id.cp_side_index_bar);
        indexBar.setNavigationBarHeight(SystemBarUtil.getNavigationBarHeight(getActivity()));
        indexBar.setOverlayTextView(mOverlay).setOnIndexChangedListener(this);
    }

    @Override
    public void initData() {
        getCity();
    }

    private void getCity() {
        // The loading dialog is hidden only in showData's onSuccess. Both the success and failure
        // callbacks below reach showData, so the dialog is closed in either case.
        showDialog();
        EasyHttp.post(this)
                .api(new AddressApi())
                .request(new OnHttpListener<HttpData<List<CityBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<CityBean>> data) {
                        if (data != null && data.getData() != null) {
                            showData(data.getData());
                        } else {
                            // Passing null makes showData read the locally stored list instead,
                            // and a failed request does the same.
                            showData(null);
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        showData(null);
                    }
                });
    }

    private void showData(List<CityBean> cities) {
         PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<List<CityBean>>() {
            @Override
            public List<CityBean> doInBackground() throws Throwable {
                List<CityBean> cities1 = new ArrayList<>();
                // A non-empty server list is copied and stored for later. A null or empty one
                // falls back to all stored rows, so a failed request can still show the last saved
                // list.
                if(!AppUtils.isListEmpty(cities)) {
                    cities1.addAll(cities);
                    LitePal.saveAll(cities);
                }
                else {
                    cities1.addAll(LitePal.findAll(CityBean.class));
                }
                return cities1;
            }

            @Override
            public void onSuccess(List<CityBean> result) {
                hideDialog();
                // The sort runs before the list is shared, so the sticky headers and letter
                // scrolling see entries grouped by initial.
                Collections.sort(result, new CityPinyinComparator());
                mAllCities.addAll(result);
                mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setHasFixedSize(true);
                // Indices 0 and 1 fix the decoration order: headers first, dividers second.
                mRecyclerView.addItemDecoration(new StickyHeaderDecoration(getActivity(), mAllCities), 0);
                mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()), 1);

                //initialize adapter
                mAdapter = new CityListAdapter(getActivity(), mAllCities);
                mAdapter.setClickListener(new CityCallback() {
                    @Override
                    public void onCitySelected(int adapterPosition, CityBean city) {
                        // The launching intent is reused as the result data, so any extras it
                        // already carries are returned along with the code.
                        Intent intent = getIntent();
                        intent.putExtra("country_code", city.getValue());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                mAdapter.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 数字优先于字母
     */
    public class CityPinyinComparator implements java.util.Comparator<CityBean> {

        @Override
        public int compare(CityBean cityBean, CityBean t1) {
            // Compares only the first pinyin character. For example, "1…" versus "a…" gives -1
            // because '1' sorts below 'a', while "bei…" versus "bao…" gives 0. Collections.sort is
            // stable, so entries with the same initial keep their input order.
            if (cityBean.getPinyin().substring(0, 1).compareTo(t1.getPinyin().substring(0, 1)) == 0) {
                return 0;
            } else if (cityBean.getPinyin().substring(0, 1).compareTo(t1.getPinyin().substring(0, 1)) > 0) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    @Override
    public void onIndexChanged(String selectedIndex, int position) {
        // Jumps the list to the entries filed under the letter touched on the index bar.
        mAdapter.scrollToLetter(selectedIndex);
    }
}
