/*
 * Shows one category of the user's data (audio, image, text or video, picked by the integer "type"
 * extra) as a header plus a tab strip backed by a ViewPager of DataFragment pages. initView reads
 * type and fills the header with that category's strings and images. initData then builds the tabs
 * from cached category options, or requests them with CateOptionApi when the cached list is empty,
 * and showData turns whichever list arrives into pages and styled tabs. The header buttons and the
 * title bar's right action open management or submission screens, passing the same type on.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.CateOptionApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.CateBean;
import com.dravovia.dravovia.bean.CateIndexBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.ui.fragment.DataFragment;
import com.tencent.mmkv.MMKV;

import java.util.List;

import androidx.core.content.ContextCompat;

import json.GsonUtils;

import toast.ToastUtils;

import app.util.AppUtils;

public class DataActivity extends AppActivity {

    private LinearLayout mSllGotomanage;
    private LinearLayout mSllDothetask;
    private TabLayout mTabData;
    private ViewPager mVpData;

    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mTvDo;
    private RelativeLayout mRlmyData;
    private ImageView mIvImg;
    private TextView mTvSubtitle1;
    private TextView mTvSubtitle2;

    /**
     * Category selector from the launching intent: 1 audio, 2 image, 3 text, 4 video; any other
     * value leaves the header unset and no tabs are built.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_data;
    }

    /**
     * Fetches category options from the server when none are cached. The whole response is written
     * to the "mmkv_other" MMKV store as JSON before the list for the current type is picked.
     * Failures are silently ignored, so the pager stays empty.
     */
    private void getCate() {
        EasyHttp.post(this)
                .api(new CateOptionApi())
                .request(new OnHttpListener<HttpData<CateIndexBean>>() {

                    @Override
                    public void onHttpSuccess(HttpData<CateIndexBean> data) {
                        if (data != null && data.getData() != null) {
                            // 存入本地
                            MMKV mmkv = MMKV.mmkvWithID("mmkv_other");
                            mmkv.encode("mmkv_other_cateoption_data", GsonUtils.getGson().toJson(data.getData()));

                            // Only the list matching type is shown; if that list is empty or type
                            // is outside 1–4, showData is never called and no tabs appear.
                            if (type == 1 && !AppUtils.isListEmpty(data.getData().getAudioCate())) {
                                // 音频
                                showData(data.getData().getAudioCate());
                            } else if (type == 2 && !AppUtils.isListEmpty(data.getData().getImageCate())) {
                                // 图片
                                showData(data.getData().getImageCate());
                            } else if (type == 3 && !AppUtils.isListEmpty(data.getData().getTextCate())) {
                                // 文字
                                showData(data.getData().getTextCate());
                            } else if (type == 4 && !AppUtils.isListEmpty(data.getData().getVideoCate())) {
                                // 视频
                                showData(data.getData().getVideoCate());
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // 失败时不提示
                    }
                });
    }

    /**
     * Builds one page per category plus a leading "all" page whose filter value is "0", so N
     * categories give N+1 tabs. Each DataFragment gets the type and the category value as strings,
     * e.g. type 2 with a category value "5" yields newInstance("2", "5").
     */
    private void showData(List<CateBean> cateBeans) {
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter<>(this);
        pagerAdapter.addFragment(DataFragment.newInstance(String.valueOf(type), "0"), getString(R.string.task_all));
        for (CateBean bean : cateBeans) {
            pagerAdapter.addFragment(DataFragment.newInstance(String.valueOf(type), bean.getValue()), bean.getName());
        }
        mVpData.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter's page titles, so custom tab views
        // can only be set after this call.
        mTabData.setupWithViewPager(mVpData);
        for (int i = 0; i < mTabData.getTabCount(); i++) {
            TabLayout.Tab tab = mTabData.getTabAt(i);
            if (tab != null) {
                // updateTab looks up tv_title and iv_select inside this view, so the adapter's tab
                // view must contain both ids.
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }
        // The selection listener is not registered yet, so the first tab's selected style is
        // applied by hand here.
        updateTab(mTabData.getTabAt(0), true);
        mTabData.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mVpData.setCurrentItem(0);
    }

    /**
     * Restyles a tab's custom view for its selection state: a selected tab gets the darker colour,
     * a visible indicator, bold text and 17sp; otherwise it gets the faded colour, an invisible
     * indicator (still taking space), normal weight and 13sp. Null tabs and tabs without a custom
     * view are ignored.
     */
    private void updateTab(TabLayout.Tab tab, boolean selected) {
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView title = customView.findViewById(R.id.tv_title);
            ImageView select = customView.findViewById(R.id.iv_select);
            title.setTextColor(ContextCompat.getColor(
                    this, selected ? R.color.color_333333 : R.color.color_80333333));
            select.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 17f : 13f);
        }
    }

    @Override
    public void initData() {
        // Cached options are tried first; only an empty or missing list for the computed index
        // triggers a network request.
        CateIndexBean options = AppUtils.getCateOptions();
        List<CateBean> cateBeans = AppUtils.getCateList(options, type == 1 ? 1 : type + 1);
        if (AppUtils.isListEmpty(cateBeans)) {
            getCate();
        } else {
            showData(cateBeans);
        }
    }

    @Override
    public void initView() {

        // Every other method branches on type, so it is read before the views are filled.
        type = getInt("type");

        mSllGotomanage = findViewById(R.id.sll_gotomanage);
        mSllDothetask = findViewById(R.id.sll_dothetask);
        mTabData = findViewById(R.id.tab_data);
        mVpData = findViewById(R.id.vp_data);
        mTvTitle = findViewById(R.id.tv_title);
        mTvSubTitle = findViewById(R.id.tv_sub_title);
        mTvDo = findViewById(R.id.tv_do);
        mRlmyData = findViewById(R.id.rl_my_data);
        mIvImg = findViewById(R.id.iv_img);
        mTvSubtitle1 = findViewById(R.id.tv_subtitle1);
        mTvSubtitle2 = findViewById(R.id.tv_subtitle2);

        // Each branch sets the same seven items (title, two header texts, background, icon, two
        // subtitles) from that category's resources.
        if (type == 1) {
            setTitle(R.string.audio_data_title);
            mTvTitle.setText(R.string.audio_data_my_audio);
            mTvSubTitle.setText(R.string.audio_data_processing_audio);
            mRlmyData.setBackgroundResource(R.mipmap.bg_data_audio);
            mIvImg.setImageResource(R.mipmap.icon_data_yp);
            mTvSubtitle1.setText(R.string.audio_data_is_here);
            mTvSubtitle2.setText(R.string.audio_data_process);
        } else if (type == 2) {
            setTitle(R.string.img_data_title);
            mTvTitle.setText(R.string.img_data_my_img);
            mTvSubTitle.setText(R.string.img_data_processing_img);
            mRlmyData.setBackgroundResource(R.mipmap.bg_data_img);
            mIvImg.setImageResource(R.mipmap.icon_data_tp);
            mTvSubtitle1.setText(R.string.img_data_is_here);
            mTvSubtitle2.setText(R.string.img_data_process);
        } else if (type == 3) {
            setTitle(R.string.text_data_title);
            mTvTitle.setText(R.string.text_data_my_text);
            mTvSubTitle.setText(R.string.text_data_processing_text);
            mRlmyData.setBackgroundResource(R.mipmap.bg_data_text);
            mIvImg.setImageResource(R.mipmap.icon_data_wb);
            mTvSubtitle1.setText(R.string.text_data_is_here);
            mTvSubtitle2.setText(R.string.text_data_process);
        } else if (type == 4) {
            setTitle(R.string.video_data_title);
            mTvTitle.setText(R.string.video_data_my);
            mTvSubTitle.setText(R.string.video_data_processing_text);
            mRlmyData.setBackgroundResource(R.mipmap.bg_data_video);
            mIvImg.setImageResource(R.mipmap.icon_data_sp);
            mTvSubtitle1.setText(R.string.video_data_is_here);
            mTvSubtitle2.setText(R.string.video_data_process);
        }

        // Routes taps on both header buttons to onClick.
        setOnClickListener(mSllGotomanage, mSllDothetask);
    }

    @Override
    public void onClick(View v) {
        if (v == mSllGotomanage) {
            // 前往管理
            Intent intent = new Intent(this, AudioImgTextDataActivity.class);
            // The management screen receives the same type so it opens on the matching category.
            intent.putExtra("type", type);
            startActivity(intent);
        } else if (v == mSllDothetask) {
            // 做点任务
            ToastUtils.show(R.string.common_stay_tuned);
        }
    }

    /**
     * Type 1 opens the recording screen with no extras; types 2–4 open the file screen with the
     * type passed as an extra; other values do nothing.
     */
    @Override
    public void onRightClick(TitleBar titleBar) {
        // 免费提交
        if (type == 1) {
            // 录音 跳到 录音 界面
            startActivity(new Intent(this, FreeRecordActivity.class));
        } else if (type == 2) {
            // 图片 跳到 文件 界面
            Intent intent = new Intent(this, FreeFileActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (type == 3) {
            // 文字 跳到 文件 界面
            Intent intent = new Intent(this, FreeFileActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
        } else if (type == 4) {
            // 视频 跳到 文件 界面
            Intent intent = new Intent(this, FreeFileActivity.class);
            intent.putExtra("type", 4);
            startActivity(intent);
        }
    }
}
