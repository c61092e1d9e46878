/*
 * Lets the user set one labelled value, either a native province and city from a three-level
 * address wheel or one option from a server-supplied tag list, and then saves it. The TagBean
 * passed in the "tagBean" extra decides the branch. Sub types 1002 and 1003 take the address path,
 * which fills the four native* fields and saves through UpdateUserApi. Every other sub type loads
 * options with TagOptionsApi into tagBeans, records the pick in selectTagBean and saves through
 * LightLabelApi. A save needs non-empty content text and a confirmed dialog; on success it posts a
 * BusBean of type 4 on RxBus, returns RESULT_OK and closes the screen.
 */
package com.dravovia.dravovia.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.rxbus.RxBus;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.LightLabelApi;
import com.dravovia.dravovia.api.TagOptionsApi;
import com.dravovia.dravovia.api.UpdateUserApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.bean.TagBean;
import com.dravovia.dravovia.http.model.HttpData;

import java.util.ArrayList;
import java.util.List;

import app.ui.ObjectCallback;

import app.dialog.MessageDialogs;
import app.dialog.TagListDialogs;

import toast.ToastUtils;

import app.util.AppUtils;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnLinkageSelectedListener;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;

public class LightLableActivity extends AppActivity {
    private TextView mTvContent;
    private ImageView mIvRight;
    private ShapeTextView mStvSave;
    private LinearLayout mSllContent;
    /**
     * Label being edited, read from the intent in initView. The code in initData, onClick and the
     * save dialog tests its sub type, so it must be set before any of them runs.
     */
    private TagBean tagBean;
    /**
     * Options for the non-address sub types. The list starts empty and each successful
     * getTagOption clears it before adding the new data, so repeated loads do not pile up
     * duplicates.
     */
    private List<TagBean> tagBeans = new ArrayList<>();
    /**
     * The four native* fields are filled only in the address picker callback and are sent by
     * updateUser; they stay null until an address is picked.
     */
    private String nativeCityCode;
    private String nativeProvinceCode;
    private String nativeCity;
    private String nativeProvince;
    /**
     * Option chosen in the tag dialog, whose id lightLable sends. It is kept apart from tagBean so
     * the label being edited is not replaced by the chosen option.
     */
    private TagBean selectTagBean;
    private TextView mTvTips;

    @Override
    public int getLayoutId() {
        return R.layout.activity_light_label;
    }

    @Override
    public void initData() {
        // Title, tip and hint each format the sub type name into a string resource, so this one
        // screen serves every label kind.
        setTitle(tagBean.getSub_type_name());
        mTvTips.setText(String.format(getString(R.string.light_label_current_place_origin), tagBean.getSub_type_name()));
        mTvContent.setHint(String.format(getString(R.string.light_label_select_place_origin), tagBean.getSub_type_name()));
        // Sub types 1002 and 1003 are chosen with the address picker, the others from tag options
        if (tagBean.getSub_type() != 1002 &&
                tagBean.getSub_type() != 1003) {
            // Options are preloaded here without a progress dialog; if this load leaves the list
            // empty, onClick requests it again.
            getTagOption(tagBean.getSub_type());
        }
    }

    @Override
    public void initView() {
        tagBean = (TagBean) getSerializable("tagBean");
        mTvContent = findViewById(R.id.tv_content);
        mIvRight = findViewById(R.id.iv_right);
        mStvSave = findViewById(R.id.stv_save);
        mSllContent = findViewById(R.id.sll_content);
        mTvTips = findViewById(R.id.tv_tips);
        setOnClickListener(mSllContent, mStvSave);
    }

    @Override
    public void onClick(View view) {
        if (view == mSllContent) {
            if (tagBean.getSub_type() == 1002 ||
                    tagBean.getSub_type() == 1003) {
                AddressPicker picker = new AddressPicker(this);
                picker.setAddressMode(1);
                LinkageWheelLayout config = picker.getWheelLayout();
                picker.getOkView().setTextColor(ContextCompat.getColor(this, R.color.color_9A1E2E));
                picker.getCancelView().setTextColor(ContextCompat.getColor(this, R.color.color_959998));
                picker.getTopLineView().setBackgroundColor(ContextCompat.getColor(this, R.color.color_EDEEF5));
                picker.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_9A1E2E));
                config.setCyclicEnabled(true);
                config.setVisibleItemCount(5);
                config.setCurtainEnabled(false);
                // Indicator thickness is 1dp converted to whole pixels by truncation; at density
                // 2.75 this gives (int) 2.75 = 2 px.
                float density = getResources().getDisplayMetrics().density;
                config.setIndicatorSize((int) (1f * density));
                config.setTextColor(ContextCompat.getColor(this, R.color.color_80333333));
                config.setCurvedEnabled(false);
                config.setIndicatorColor(Color.parseColor("#EDEEF5"));
                config.setIndicatorEnabled(true);
                config.setTextAlign(1);
                config.setSelectedTextColor(Color.parseColor("#333333"));
                picker.setBackgroundColor(1, ContextCompat.getColor(this, R.color.white));
                picker.setOnAddressPickedListener(new OnAddressPickedListener() {
                    @Override
                    public void onAddressPicked(ProvinceEntity addressProvince, CityEntity addressCity, CountyEntity addressCounty) {
                        // Only the province and the city are shown and stored; the county argument
                        // is not used. The names and codes kept here are what updateUser sends.
                        mTvContent.setText(addressProvince.provideText() + addressCity.provideText());
                        nativeCity = addressCity.getName();
                        nativeCityCode = addressCity.getCode();
                        nativeProvince = addressProvince.getName();
                        nativeProvinceCode = addressProvince.getCode();
                    }
                });
                picker.getWheelLayout().setOnLinkageSelectedListener(new OnLinkageSelectedListener() {
                    @Override
                    public void onLinkageSelected(Object provinceItem, Object cityItem, Object countyItem) {
                        // The title follows the wheels as they move: on each linkage change it
                        // joins the formatted province, city and county items with no separator.
                        picker.getTitleView().setText(String.format(
                                "%s%s%s",
                                picker.getFirstWheelView().formatItem(provinceItem),
                                picker.getSecondWheelView().formatItem(cityItem),
                                picker.getThirdWheelView().formatItem(countyItem)
                        ));
                    }
                });
                picker.show();
            } else {
                // With no options loaded yet, a new request runs behind a progress dialog and the
                // tap ends here; the user has to tap again once getTagOption has filled the list.
                if (AppUtils.isListEmpty(tagBeans)) {
                    showDialog();
                    getTagOption(tagBean.getSub_type());
                    return;
                }
                new TagListDialogs.TagListDialog(this)
                        .setTitle(String.format(getString(R.string.light_label_select_place_origin_hint), tagBean.getSub_type_name()))
                        .setTags(tagBeans)
                        .setListener(new ObjectCallback() {
                            @Override
                            public void accept(Object data) {
                                // This local shadows the field of the same name. Only
                                // selectTagBean and the shown text change, and a null result
                                // leaves both as they were.
                                TagBean tagBean = (TagBean) data;
                                if (tagBean != null) {
                                    selectTagBean = tagBean;
                                    mTvContent.setText(tagBean.getName());
                                }
                            }
                        }).show();
            }
        } else if (view == mStvSave) {
            // The visible text stands in as the has-a-value check for both branches, because both
            // the address picker and the tag dialog set it.
            if (AppUtils.isEmptyText(mTvContent.getText().toString())) {
                ToastUtils.show(String.format(getString(R.string.light_label_select_place_origin), tagBean.getSub_type_name()));
                return;
            }
            new MessageDialogs.MessageDialog(this)
                    .setContents(getString(R.string.common_tips), getString(R.string.my_label_save),
                            getString(R.string.common_cancel),
                            getString(R.string.common_confirm))
                    .setConfirmTextColor(getResources().getColor(R.color.white))
                    .setContentCentered(true)
                    .setListener(new MessageDialogs.MessageDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The same sub type test as in initData sends the save to the matching
                            // API.
                            if (tagBean.getSub_type() == 1002 ||
                                    tagBean.getSub_type() == 1003) {
                                updateUser();
                            } else {
                                lightLable();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        }
    }

    /**
     * Fetches the options for the given sub type. The progress dialog is hidden on both outcomes,
     * which also closes the one that onClick shows. A response with no data leaves the current
     * list as it was, and a failure shows the exception message.
     */
    private void getTagOption(int type) {
        EasyHttp.post(this)
                .api(new TagOptionsApi().setSubType(type))
                .request(new OnHttpListener<HttpData<List<TagBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<TagBean>> result) {
                        hideDialog();
                        if (result != null && result.getData() != null) {
                            tagBeans.clear();
                            tagBeans.addAll(result.getData());
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Saves the chosen option by its id. On success the type 4 bus event is posted before this
     * screen closes with RESULT_OK; a failure only shows the message and keeps the screen open.
     */
    private void lightLable() {
        showDialog();
        EasyHttp.post(this)
                .api(new LightLabelApi().setTagId(selectTagBean.getId()))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        hideDialog();
                        ToastUtils.show(R.string.main_focus_tasks_success);
                        BusBean busBean = new BusBean();
                        busBean.setType(4);
                        RxBus.getDefault().post(busBean);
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
     * Sends the picked native province and city, each as both name and code. Success posts the
     * same type 4 event and closes with RESULT_OK; failure only shows the message.
     */
    private void updateUser() {
        EasyHttp.post(this)
                .api(new UpdateUserApi()
                        .setNativeCity(nativeCity)
                        .setNativeCityCode(nativeCityCode)
                        .setNativeProvince(nativeProvince)
                        .setNativeProvinceCode(nativeProvinceCode))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        hideDialog();
                        BusBean busBean = new BusBean();
                        busBean.setType(4);
                        RxBus.getDefault().post(busBean);
                        ToastUtils.show(R.string.personal_center_avatar_success);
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
}
