/*
 * Runs the home screen: a collapsing header with account figures, a five-column grid of data-type
 * shortcuts, and a tab strip over five task lists. initView finds the views, wires the grid click
 * handler and subscribes to RxBus events that change the avatar. initData fills the grid and the
 * pager, fires the category and income requests, and opens a notification target if a bean came
 * with the launch. onResume reloads the user figures on every return when logged in, or shows "--"
 * placeholders otherwise. Successful user and category responses are also cached as JSON in MMKV
 * stores.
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.rxbus.RxBus;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.CateOptionApi;
import com.dravovia.dravovia.api.HomeIncomeApi;
import com.dravovia.dravovia.api.UserApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.AssetsBean;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.bean.CateIndexBean;
import com.dravovia.dravovia.bean.MainTypeBean;
import com.dravovia.dravovia.bean.NotificationCustomBean;
import com.dravovia.dravovia.bean.UserBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.ui.fragment.MainTaskFragment;
import com.dravovia.dravovia.views.AutoResizeTextView;
import com.dravovia.dravovia.views.RoundCircleImageView;
import com.dravovia.dravovia.views.XCollapsingToolbarLayout;
import com.tencent.mmkv.MMKV;

import app.task.adapter.MainTypeAdapter;

import base.BaseBindAdapter;

import app.ui.ObjectCallback;

import androidx.core.content.ContextCompat;

import app.dialog.HomeTipsDialogs;

import image.ImageLoader;

import java.util.List;
import java.util.Locale;

import json.GsonUtils;

import manager.ActivityStack;

import toast.ToastUtils;

import app.util.AppUtils;
import app.util.ClickFilter;

/**
 * Description: 首页
 */
public class MainActivity extends AppActivity implements XCollapsingToolbarLayout.OnScrimsStateChangeListener {
    /**
     * Toolbar drawn over the collapsing header; onScrimsStateChange switches its background
     * between solid and transparent.
     */
    private Toolbar mTbmain;

    private LinearLayout mLlLabel;
    private RoundCircleImageView mIvAvatar;
    private AutoResizeTextView mTvTotalAssets;
    private TextView mTvYesterdayEarnings;
    private TextView mTvmyData;
    private TextView mTvFocusTasks;
    private TextView mTvAlreadyOwned;
    private TextView mTvAlreadyOwnedAdd;
    private TextView mTvNotOwned;
    private LinearLayout mLlTotalAssets;
    private LinearLayout mLlMyTasks;
    private LinearLayout mLlMydata;
    private ShapeLinearLayout mSllSearch;
    private RelativeLayout mRlMonthIncome;
    /**
     * Badge with the unread income count; hidden when that count is zero, the response is empty or
     * the request fails.
     */
    private ShapeTextView mStvCount;

    private TabLayout mTabmain;
    private ViewPager mVpmain;

    /**
     * Adapter of the shortcut grid; the click handler in initView reads items back from it by
     * position.
     */
    private MainTypeAdapter mTypeAdapter;

    /**
     * Notification payload read from the "bean" extra in initView; when non-null, initData hands
     * it to AppUtils.openNotificationTarget once the screen is built.
     */
    private NotificationCustomBean bean;


    /**
     * Caches the category options response as JSON under "mmkv_other_cateoption_data" in the
     * "mmkv_other" store. An empty response or a failure leaves any earlier cached value as it
     * was.
     */
    private void getCate() {
        EasyHttp.post(this)
                .api(new CateOptionApi())
                .request(new OnHttpListener<HttpData<CateIndexBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CateIndexBean> result) {
                        if (result == null || result.getData() == null) return;
                        MMKV mmkv = MMKV.mmkvWithID("mmkv_other");
                        mmkv.encode("mmkv_other_cateoption_data", GsonUtils.getGson().toJson(result.getData()));
                    }

                    @Override
                    public void onHttpFail(Exception e) {

                    }
                });
    }

    /**
     * Loads the income summary. A positive incomeCount both opens the tips dialog with incomeVal
     * and shows that value as yesterday's earnings; otherwise "0" is shown. The badge mirrors
     * incomeCountUnread, e.g. 3 gives a visible "3" and 0 hides it.
     */
    private void getIncome() {
        EasyHttp.post(this)
                .api(new HomeIncomeApi())
                .request(new OnHttpListener<HttpData<AssetsBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<AssetsBean> result) {
                        if (result == null || result.getData() == null) {
                            mStvCount.setVisibility(View.GONE);
                            return;
                        }

                        if (result.getData().getIncomeCount() > 0) {
                            // The dialog opens on each successful response with a positive count,
                            // and getIncome runs only from initData, so this happens once per
                            // activity setup.
                            showHomeTips(result.getData().getIncomeVal());

                            mTvYesterdayEarnings.setText(result.getData().getIncomeVal());
                        } else {
                            mTvYesterdayEarnings.setText("0");
                        }

                        if (result.getData().getIncomeCountUnread() > 0) {
                            mStvCount.setVisibility(View.VISIBLE);
                            mStvCount.setText(String.valueOf(result.getData().getIncomeCountUnread()));
                        } else {
                            mStvCount.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        mStvCount.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Loads the profile. On success it caches it as JSON under "mmkv_user_info" in "mmkv_user",
     * then fills the balance, counts and avatar. On failure every figure becomes "0", including
     * yesterday's earnings, which overwrites what getIncome had set.
     */
    private void getUserInfo() {
        EasyHttp.post(this)
                .api(new UserApi())
                .request(new OnHttpListener<HttpData<UserBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UserBean> result) {
                        if (result == null || result.getData() == null) return;
                        MMKV mmkv = MMKV.mmkvWithID("mmkv_user");
                        mmkv.encode("mmkv_user_info", GsonUtils.getGson().toJson(result.getData()));

                        mTvTotalAssets.setText(result.getData().getAccountBalance());
                        mTvmyData.setText(String.valueOf(result.getData().getDataCount()));
                        mTvFocusTasks.setText(String.valueOf(result.getData().getTaskCount()));
                        mTvAlreadyOwned.setText(String.valueOf(result.getData().getHasTagCount()));
                        if (result.getData().getHasTagCountRecently() > 0) {
                            mTvAlreadyOwnedAdd.setVisibility(View.VISIBLE);
                            // The recent tag count is shown with a plus sign, e.g. 4 becomes "+4".
                            // The label is hidden when the count is 0 or below.
                            mTvAlreadyOwnedAdd.setText(String.format(Locale.getDefault(), "+%d",
                                    result.getData().getHasTagCountRecently()));
                        } else {
                            mTvAlreadyOwnedAdd.setVisibility(View.GONE);
                        }
                        mTvNotOwned.setText(String.valueOf(result.getData().getNoTagCount()));

                        // The default avatar serves both as the loading placeholder and as the
                        // fallback when the URL fails to load.
                        ImageLoader.with(getContext())
                                .load(result.getData().getAvatar())
                                .placeholder(R.mipmap.icon_default_avatar)
                                .error(R.mipmap.icon_default_avatar)
                                .into(mIvAvatar);
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        mTvTotalAssets.setText("0");
                        mTvYesterdayEarnings.setText("0");
                        mTvmyData.setText("0");
                        mTvFocusTasks.setText("0");
                        mTvAlreadyOwned.setText("0");
                        mTvAlreadyOwnedAdd.setVisibility(View.GONE);
                        mTvNotOwned.setText("0");
                    }
                });
    }

    /**
     * Opens the income tips dialog with the given value. The callback's Object is cast to Integer;
     * only 1 opens AssetsActivity, and any other value does nothing here.
     */
    private void showHomeTips(String val) {
        new HomeTipsDialogs.HomeTipsDialog(this)
                .setPrice(val)
                .setListener(new ObjectCallback() {
                    @Override
                    public void accept(Object o) {
                        if ((Integer) o == 1) {
                            startActivity(AssetsActivity.class);
                        }
                    }
                })
                .show();
    }

    //更新TabLayout
    private void updateTab(TabLayout.Tab tab, boolean selected) {
        // Styles a tab's custom view. Selected gives dark colour, bold, 17sp and a visible
        // indicator. Unselected gives lighter colour, normal weight, 13sp and an INVISIBLE
        // indicator, which keeps its layout space. Tabs without a custom view are left alone.
        if (tab == null) return;
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView nameView = tabView.findViewById(R.id.tv_title);
            ImageView ivSelect = tabView.findViewById(R.id.iv_select);
            nameView.setTextColor(ContextCompat.getColor(this, selected ? R.color.color_333333 : R.color.color_80333333));
            ivSelect.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            nameView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 17 : 13);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Read first so initData can later act on it.
        bean = getSerializable("bean");
        XCollapsingToolbarLayout ctlHomeBar = findViewById(R.id.ctl_home_bar);
        mTbmain = findViewById(R.id.tb_main);

        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvTotalAssets = findViewById(R.id.tv_total_assets);
        mTvYesterdayEarnings = findViewById(R.id.tv_yesterday_earnings);
        mTvmyData = findViewById(R.id.tv_my_data);
        mTvFocusTasks = findViewById(R.id.tv_focus_tasks);
        RecyclerView mRvmain = findViewById(R.id.rv_type);
        mTvAlreadyOwned = findViewById(R.id.tv_already_owned);
        mTvAlreadyOwnedAdd = findViewById(R.id.tv_already_owned_add);
        mTvNotOwned = findViewById(R.id.tv_not_owned);
        mTabmain = findViewById(R.id.tab_main);
        mVpmain = findViewById(R.id.vp_main);
        mLlLabel = findViewById(R.id.ll_label);
        mLlTotalAssets = findViewById(R.id.ll_total_assets);
        mLlMyTasks = findViewById(R.id.ll_my_tasks);
        mSllSearch = findViewById(R.id.sll_search);
        mLlMydata = findViewById(R.id.ll_mydata);
        mStvCount = findViewById(R.id.stv_count);
        mRlMonthIncome = findViewById(R.id.rl_month_income);


        // Five shortcut items per row.
        mRvmain.setLayoutManager(new GridLayoutManager(this, 5));
        mTypeAdapter = new MainTypeAdapter(this);
        mTypeAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Maps the item type to a screen. 5 opens DataPartnerActivity; 1 to 4 open
                // DataActivity with the same number as the "type" extra, e.g. type 3 gives
                // DataActivity with type=3.
                MainTypeBean typeBean = mTypeAdapter.getItem(position);
                int type = typeBean.getType();
                if (type == 5) {   //数据伙伴
                    startActivity(DataPartnerActivity.class);
                } else {
                    Intent intent = null;
                    if (type == 1) {   //语音
                        intent = new Intent(MainActivity.this, DataActivity.class);
                        intent.putExtra("type", 1);
                    } else if (type == 2) {  //图像
                        intent = new Intent(MainActivity.this, DataActivity.class);
                        intent.putExtra("type", 2);
                    } else if (type == 3) {  //文本
                        intent = new Intent(MainActivity.this, DataActivity.class);
                        intent.putExtra("type", 3);
                    } else if (type == 4) {  //视频
                        intent = new Intent(MainActivity.this, DataActivity.class);
                        intent.putExtra("type", 4);
                    }

                    startActivity(intent);
                }
            }
        });

        mRvmain.setAdapter(mTypeAdapter);
        // Sets up the toolbar for the immersive status bar whose font colour onScrimsStateChange
        // later switches.
        ImmersionBar.setTitleBar(this, mTbmain);

        // Scrim changes of the collapsing header drive the status bar font and toolbar background.
        ctlHomeBar.setOnScrimsStateChangeListener(this);
        // These seven views are all routed to onClick below.
        setOnClickListener(mLlLabel, mIvAvatar, mLlTotalAssets, mLlMyTasks, mSllSearch, mLlMydata, mRlMonthIncome);

        //监听rxbus
        RxBus.getDefault().subscribe(this, new RxBus.Callback<BusBean>() {
            @Override
            public void onEvent(BusBean busBean) {
                if (busBean != null) {
                    if (busBean.getType() == 1) {
                        String s = (String) busBean.getMsg();
                        if (AppUtils.isEmptyText(s)) return;

                        //头像
                        ImageLoader.with(getContext())
                                .load(s)
                                .placeholder(R.mipmap.icon_default_avatar)
                                .error(R.mipmap.icon_default_avatar)
                                .into(mIvAvatar);
                    } else if (busBean.getType() == 2) {
                        //头像
                        ImageLoader.with(getContext())
                                .load(R.mipmap.icon_default_avatar)
                                .into(mIvAvatar);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // Grid items come from AppUtils.getMainTypes.
        List<MainTypeBean> typeBeanList = AppUtils.getMainTypes(this);
        mTypeAdapter.setData(typeBeanList);

        //init viewpager
        final FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter<>(this);
        // Each page gets an index string "0" to "4", in the same order as the tab titles: hot,
        // audio, image, text, video.
        pagerAdapter.addFragment(MainTaskFragment.newInstance("0"), getString(R.string.main_hot));
        pagerAdapter.addFragment(MainTaskFragment.newInstance("1"), getString(R.string.main_audio));
        pagerAdapter.addFragment(MainTaskFragment.newInstance("2"), getString(R.string.main_image));
        pagerAdapter.addFragment(MainTaskFragment.newInstance("3"), getString(R.string.main_text));
        pagerAdapter.addFragment(MainTaskFragment.newInstance("4"), getString(R.string.main_video));
        mVpmain.setAdapter(pagerAdapter);
        // This call builds the tabs from the adapter, so the custom tab views can only be attached
        // after it, in the loop below.
        mTabmain.setupWithViewPager(mVpmain);
        //在viewpager加载完内容后修改tab布局为自定义view
        for (int i = 0; i < mTabmain.getTabCount(); i++) {
            TabLayout.Tab tab = mTabmain.getTabAt(i);
            if (tab != null) tab.setCustomView(pagerAdapter.getTabView(i));
        }
        //默认设置第一个tab样式
        updateTab(mTabmain.getTabAt(0), true);
        //监听tablayout切换
        mTabmain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only later selection changes reach this method. Tab 0's initial style comes from
                // the direct updateTab call above, because it was already selected before this
                // listener was added.
                updateTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Returns the tab being left to the small, unbolded style.
                updateTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mVpmain.setCurrentItem(0);

        // Both requests are independent; their callbacks update views in whatever order the
        // responses arrive.
        getCate();
        getIncome();

        // Opened last, after the pager and requests are set up, so this screen is fully built
        // beneath the target.
        if (bean != null) {
            AppUtils.openNotificationTarget(this, bean);
        }
    }

    @Override
    public void onBackPressed() {
        // Unless ClickFilter.isBurstClick() returns true, a back press only shows the exit hint.
        // When it does return true, the task moves to the background and 300 ms later
        // ActivityStack finishes all activities.
        if (!ClickFilter.isBurstClick()) {
            ToastUtils.show(R.string.main_exit_hint);
            return;
        }

        moveTaskToBack(false);
        postDelayed(() -> ActivityStack.getInstance().finishAllActivities(), 300);
    }

    @Override
    public void onClick(View v) {
        // Every target except search needs a login, and a logged-out user is sent to LoginActivity
        // instead. Both the total-assets block and the month-income row open AssetsActivity.
        if (v == mIvAvatar) {
            if (AppUtils.isLoggedIn()) {
                startActivity(UserCenterActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v == mLlLabel) {
            if (AppUtils.isLoggedIn()) {
                startActivity(MyLabelActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v == mLlTotalAssets || v == mRlMonthIncome) {
            if (AppUtils.isLoggedIn()) {
                startActivity(AssetsActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v == mLlMydata) {
            if (AppUtils.isLoggedIn()) {
                startActivity(AudioImgTextDataActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v == mLlMyTasks) {
            if (AppUtils.isLoggedIn()) {
                startActivity(TaskActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v == mSllSearch) {
            startActivity(SearchActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the RxBus subscription made in initView, so avatar events no longer reach this
        // activity's views.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so figures refresh after coming back from login or other screens.
        // When logged out, the placeholders are "--" and the recent-tag label is hidden;
        // yesterday's earnings is not reset here.
        if (AppUtils.isLoggedIn()) {
            getUserInfo();
        } else {
            mTvTotalAssets.setText("--");
            mTvmyData.setText("--");
            mTvFocusTasks.setText("--");
            mTvAlreadyOwned.setText("--");
            mTvAlreadyOwnedAdd.setVisibility(View.GONE);
            mTvNotOwned.setText("--");
        }
    }

    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {
        // shown is true when the header has collapsed under its scrim: dark status bar font and a
        // solid toolbar. When false, the font is light and the toolbar is transparent over the
        // header.
        getStatusBarConfig().statusBarDarkFont(shown).init();
        mTbmain.setBackgroundResource(shown ? R.color.color_EDEEF5 : com.hjq.base.R.color.transparent);
    }
}
