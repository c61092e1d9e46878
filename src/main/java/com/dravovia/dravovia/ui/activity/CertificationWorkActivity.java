/*
 * Collects work details, namely work type, monthly income range and workplace, and submits them
 * through SaveAuthApi as auth type 3. The choices for type and income come from
 * AppUtils.getCateOptions, or from a CateOptionApi request when either list is empty. That request
 * also saves the whole response as JSON in the "mmkv_other" MMKV store. The chosen TagBean values
 * go into work_type and work_income, and auth sends them with the workplace text.
 */
package com.dravovia.dravovia.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.CateOptionApi;
import com.dravovia.dravovia.api.SaveAuthApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.CateBean;
import com.dravovia.dravovia.bean.CateIndexBean;
import com.dravovia.dravovia.bean.TagBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.tencent.mmkv.MMKV;

import app.dialog.TagListDialogs;
import json.GsonUtils;
import toast.ToastUtils;
import app.ui.ObjectCallback;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CertificationWorkActivity extends AppActivity {

    private ShapeLinearLayout mSllWorkType, mSllWorkPlace, mSllMonthlyRange;
    private ShapeTextView mStvSave;
    private TextView mTvWorkType, mTvMonthlyRange;
    private EditText mEtWorkPlace;
    /**
     * These hold the chosen TagBean values, not the display names, and stay null until a choice is
     * made. Only work_type and the workplace text are checked before saving, so work_income is
     * sent as whatever was last chosen, or null if nothing was.
     */
    private String work_type, work_income;
    /**
     * These are the option lists for the two selection dialogs. They stay null until filled by
     * showTypeData or showIncomeData, which onClick treats as empty.
     */
    private List<TagBean> typeBeans, incomeBeans;

    @Override
    public int getLayoutId() {
        return R.layout.activity_certification_work;
    }

    @Override
    public void initView() {
        mSllWorkType = findViewById(R.id.sll_work_type);
        mTvWorkType = findViewById(R.id.tv_work_type);
        mSllWorkPlace = findViewById(R.id.sll_work_place);
        mEtWorkPlace = findViewById(R.id.et_work_place);
        mSllMonthlyRange = findViewById(R.id.sll_monthly_income_range);
        mTvMonthlyRange = findViewById(R.id.tv_monthly_income_range);
        mStvSave = findViewById(R.id.stv_save);
        setOnClickListener(mSllWorkType, mSllWorkPlace, mSllMonthlyRange, mStvSave);
    }

    /**
     * A success returns RESULT_OK and closes the screen. A failure keeps the screen and its
     * entries, so the user can save again.
     */
    private void auth(String workPlace) {
        showDialog();
        EasyHttp.post(CertificationWorkActivity.this)
                .api(new SaveAuthApi().setAuthType(3)
                        .setWorkCompany(workPlace)
                        .setWorkType(work_type)
                        .setWorkIncome(work_income))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        hideDialog();
                        ToastUtils.show(R.string.certification_finish);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * The list is created once and cleared before each fill, so a refetch replaces the entries
     * instead of adding to them. Only value and name are copied from each CateBean into the
     * TagBean shown by the dialog.
     */
    private void showTypeData(List<CateBean> cateBeans) {
        if (typeBeans == null) {
            typeBeans = new ArrayList<>();
        }
        typeBeans.clear();
        TagBean tagBean;
        for (CateBean cate : cateBeans) {
            tagBean = new TagBean();
            tagBean.setValue(cate.getValue());
            tagBean.setName(cate.getName());
            typeBeans.add(tagBean);
        }
    }

    private void showIncomeData(List<CateBean> cateBeans) {
        if (incomeBeans == null) {
            incomeBeans = new ArrayList<>();
        }
        incomeBeans.clear();
        TagBean tagBean;
        for (CateBean cate : cateBeans) {
            tagBean = new TagBean();
            tagBean.setValue(cate.getValue());
            tagBean.setName(cate.getName());
            incomeBeans.add(tagBean);
        }
    }

    /**
     * Both outcomes call hideDialog, which pairs with the showDialog in onClick.
     */
    private void getCates() {
        EasyHttp.post(CertificationWorkActivity.this)
                .api(new CateOptionApi())
                .request(new OnHttpListener<HttpData<CateIndexBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CateIndexBean> result) {
                        hideDialog();
                        // A list is replaced only when the response has a non-empty one. A failed
                        // or empty response leaves the current options as they were.
                        if (result != null && result.getData() != null) {
                            MMKV.mmkvWithID("mmkv_other")
                                    .encode("mmkv_other_cateoption_data",
                                            GsonUtils.getGson().toJson(result.getData()));
                            if (!AppUtils.isListEmpty(result.getData().getWorkType())) {
                                showTypeData(result.getData().getWorkType());
                            }
                            if (!AppUtils.isListEmpty(result.getData().getWorkIncome())) {
                                showIncomeData(result.getData().getWorkIncome());
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                    }
                });
    }

    @Override
    public void initData() {
        // The list from getCateList with 6 is used as the work types, and the one with 7 as the
        // income ranges. If either is empty, both are fetched again, and getCates replaces only
        // the lists that arrive non-empty.
        CateIndexBean cateOptions = AppUtils.getCateOptions();
        List<CateBean> typeCates = AppUtils.getCateList(cateOptions, 6);
        List<CateBean> incomeCates = AppUtils.getCateList(cateOptions, 7);
        if (AppUtils.isListEmpty(typeCates) || AppUtils.isListEmpty(incomeCates)) {
            getCates();
        } else {
            showTypeData(typeCates);
            showIncomeData(incomeCates);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mSllWorkType) {
            // With no options yet, this starts a fetch and returns without opening the dialog, so
            // the user has to tap again once the data arrives.
            if (AppUtils.isListEmpty(typeBeans)) {
                showDialog();
                getCates();
                return;
            }
            // The title inserts the field's name into a shared format string.
            new TagListDialogs.TagListDialog(CertificationWorkActivity.this)
                    .setTitle(String.format(getString(R.string.light_label_select_place_origin_hint), getString(R.string.certification_work_type)))
                    .setTags(typeBeans)
                    .setListener(new ObjectCallback() {
                        @Override
                        public void accept(Object object) {
                            // The selection is cast to TagBean, and a null selection leaves the
                            // current choice unchanged.
                            final TagBean item = (TagBean) object;
                            if (item != null) {
                                work_type = item.getValue();
                                mTvWorkType.setText(item.getName());
                            }
                        }
                    })
                    .show();
        } else if (view == mSllMonthlyRange) {
            if (AppUtils.isListEmpty(incomeBeans)) {
                showDialog();
                getCates();
                return;
            }
            new TagListDialogs.TagListDialog(CertificationWorkActivity.this)
                    .setTitle(String.format(getString(R.string.light_label_select_place_origin_hint), getString(R.string.certification_monthly_income_range)))
                    .setTags(incomeBeans)
                    .setListener(new ObjectCallback() {
                        @Override
                        public void accept(Object object) {
                            final TagBean item = (TagBean) object;
                            if (item != null) {
                                work_income = item.getValue();
                                mTvMonthlyRange.setText(item.getName());
                            }
                        }
                    })
                    .show();
        } else if (view == mStvSave) {
            if (AppUtils.isEmptyText(work_type)) {
                ToastUtils.show(R.string.certification_work_type_hint);
                return;
            }
            // The workplace text is read as typed, without trimming, and is checked only with
            // isEmptyText.
            String workPlace = mEtWorkPlace.getText().toString();
            if (AppUtils.isEmptyText(workPlace)) {
                ToastUtils.show(R.string.certification_work_place_hint);
                return;
            }
            auth(workPlace);
        }
    }
}
