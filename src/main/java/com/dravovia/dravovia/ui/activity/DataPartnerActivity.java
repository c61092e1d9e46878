/*
 * Shows the user's partner status: level badge and icon, points against the next level's
 * threshold, the consecutive sign-in count, a week grid of sign-in cells and a list of daily
 * certification tasks. getInfo requests SignInfoApi, stores the result in inBean and renders it
 * through showData; pull-to-refresh, a successful sign-in and an OK result from a certification
 * screen all call getInfo again. Tapping a sign-in cell calls sign for that cell's date, and
 * tapping a task routes by its key to a certification screen launched through certiLauncher.
 */
package com.dravovia.dravovia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.layout.ShapeRecyclerView;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.SignInApi;
import com.dravovia.dravovia.api.SignInfoApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.CateBean;
import com.dravovia.dravovia.bean.SignInBean;
import com.dravovia.dravovia.bean.SignTaskDataBean;
import com.dravovia.dravovia.bean.SignWeekDataBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.task.adapter.DailyTaskAdapter;
import app.task.adapter.SignInWeekAdapter;

import androidx.annotation.NonNull;

import base.BaseBindAdapter;

import androidx.activity.result.contract.ActivityResultContracts;

import app.dialog.SignInDialogs;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import toast.ToastUtils;

import app.util.AppUtils;

/**
 * 数据合伙人
 */
public class DataPartnerActivity extends AppActivity {

    private SmartRefreshLayout mSrfDataPartner;
    private ImageView mIvLevel;
    private TextView mTvMobiPoint;
    private ProgressBar mPbLevel;
    private ImageView mIvLevelNum;
    private TextView mTvSignInDays;
    private SignInWeekAdapter mSignAdapter;
    private ShapeRelativeLayout mSrlContent;
    private ShapeTextView mStvToComplete;
    private ShapeRecyclerView mSrvDaily;
    private DailyTaskAdapter mDailyAdapter;

    /**
     * Launcher for the certification screens; its callback reloads the page when a screen returns
     * RESULT_OK.
     */
    private ActivityResultLauncher<Intent> certiLauncher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_partner;
    }

    /**
     * Last successful sign-in info. It is set only in getInfo's success path and read by showData
     * and sign.
     */
    private SignInBean inBean;

    /**
     * Loads the sign-in info. Both callbacks call finishRefresh first so the pull-to-refresh
     * indicator always stops, whichever path runs.
     */
    private void getInfo() {
        EasyHttp.post(this)
                .api(new SignInfoApi())
                .request(new OnHttpListener<HttpData<SignInBean>>() {

                    @Override
                    public void onHttpSuccess(HttpData<SignInBean> data) {
                        mSrfDataPartner.finishRefresh();
                        if (data != null && data.getData() != null) {
                            inBean = data.getData();
                            showData();
                        } else {
                            ToastUtils.show(R.string.http_data_error);
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        mSrfDataPartner.finishRefresh();
                        ToastUtils.show(e.getMessage());
                        // On failure the points text shows 0/0 and the bar is reset to 0 of 100,
                        // so stale values from an earlier load are replaced.
                        mTvMobiPoint.setText(String.format(getString(R.string.data_partner_mobi_point), 0, 0));
                        mPbLevel.setMax(100);
                        mPbLevel.setProgress(0);
                    }
                });
    }

    /**
     * Renders inBean, which must be non-null; it is only called right after inBean is assigned.
     */
    private void showData() {
        // 等级
        int level = inBean.getLevel();
        mIvLevel.setImageResource(AppUtils.getLevelBadge(level));
        mIvLevelNum.setImageResource(AppUtils.getLevelIcon(level));
        // 积分
        mTvMobiPoint.setText(String.format(getString(R.string.data_partner_mobi_point), inBean.getMobiPoint(), inBean.getLevelPoint()));
        // The bar's maximum is the level threshold and its progress is the current points, e.g. 40
        // points of a 100 threshold fills 40%; ProgressBar clamps progress above the maximum to
        // full.
        mPbLevel.setMax(inBean.getLevelPoint());
        mPbLevel.setProgress(inBean.getMobiPoint());
        // 签到天数
        mTvSignInDays.setText(String.format(getString(R.string.data_partner_signed_consecutive_day), inBean.getContinuousDays()));
        // 签到列表
        List<SignWeekDataBean> value = inBean.getWeekData();
        // An empty or missing week list leaves the previous cells in place rather than clearing
        // them.
        if (!AppUtils.isListEmpty(value)) {
            mSignAdapter.clear();
            mSignAdapter.setData(value);
        }
        // 每日任务
        List<SignTaskDataBean> value1 = inBean.getTaskdata();
        // The daily task list is hidden when there are no tasks and shown again when a later load
        // brings some.
        if (AppUtils.isListEmpty(value1)) {
            mSrvDaily.setVisibility(View.GONE);
        } else {
            mSrvDaily.setVisibility(View.VISIBLE);
            mDailyAdapter.clear();
            mDailyAdapter.setData(value1);
        }
    }

    @Override
    public void initData() {

        // Rounds the content card's background corners by the base library's 10dp dimension,
        // converted to pixels.
        final float rd = getResources().getDimension(com.hjq.base.R.dimen.dp_10);
        mSrlContent.getShapeDrawableBuilder().setRadius(rd).intoBackground();

        getInfo();

        // registerForActivityResult must be called before the activity is started, so this
        // registration has to stay in the setup path.
        certiLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // autoRefresh shows the refresh indicator, and getInfo reloads the data after
                    // the certification screen reports success.
                    mSrfDataPartner.autoRefresh();
                    getInfo();
                }
            }
        });
    }

    @Override
    public void initView() {
        mSrfDataPartner = findViewById(R.id.srf_data_partner);
        mIvLevel = findViewById(R.id.iv_level);
        mTvMobiPoint = findViewById(R.id.tv_mobi_point);
        mPbLevel = findViewById(R.id.pb_level);
        mIvLevelNum = findViewById(R.id.iv_level_num);
        mTvSignInDays = findViewById(R.id.tv_sign_in_days);
        RecyclerView rvSignIn = findViewById(R.id.rv_sign_in);
        mSrfDataPartner.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getInfo();
            }
        });
        // 签到周列表
        mSignAdapter = new SignInWeekAdapter(this);
        // Seven columns, so seven entries fill one row.
        rvSignIn.setLayoutManager(new GridLayoutManager(this, 7));
        mSignAdapter.setOnItemChildClickListener(R.id.sll_contact, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View childView, int position) {
                SignWeekDataBean bean = mSignAdapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // 按签到状态处理：2、3 发起签到，其余提示
                int tag = (int) childView.getTag();
                if (tag == 0) {
                    ToastUtils.show(R.string.data_partner_signed);
                } else if (tag == 1) {
                    ToastUtils.show(R.string.data_partner_signed);
                } else if (tag == 2) {
                    sign(bean, position);
                } else if (tag == 3) {
                    sign(bean, position);
                } else if (tag == 4) {
                    ToastUtils.show(R.string.data_partner_signed);
                }
            }
        });
        rvSignIn.setAdapter(mSignAdapter);
        // mSrlContent is looked up here and styled later in initData, so initView has to run
        // first.
        mSrlContent = findViewById(R.id.srl_content);
        mStvToComplete = findViewById(R.id.stv_to_complete);
        mSrvDaily = findViewById(R.id.srv_daily);
        // 每日任务
        mDailyAdapter = new DailyTaskAdapter(this);
        mDailyAdapter.setOnItemChildClickListener(R.id.stv_to_complete, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View childView, int position) {
                SignTaskDataBean dataBean = mDailyAdapter.getItem(position);
                if (dataBean == null) {
                    return;
                }
                // Status 1 (under review) and 2 (passed) only show a toast; any other status goes
                // on to open the matching certification screen.
                int status = dataBean.getStatus();
                if (status == 1) {
                    // 审核中
                    ToastUtils.show(R.string.certification_under_review);
                    return;
                } else if (status == 2) {
                    // 通过
                    ToastUtils.show(R.string.certification_pass);
                    return;
                }
                // Tasks with an empty key, or a key other than the four handled below, do nothing
                // when tapped.
                String k = dataBean.getKey();
                if (AppUtils.isEmptyText(k)) {
                    return;
                }
                if ("education_auth".equals(k)) {
                    // 教育认证
                    Intent intent = new Intent(DataPartnerActivity.this, CertificationActivity.class);
                    // CertificationActivity selects the certification kind from this extra: 3 for
                    // education, 2 for driving, 1 for identity.
                    intent.putExtra("type", 3);
                    certiLauncher.launch(intent);
                } else if ("driver_auth".equals(k)) {
                    // 驾考认证
                    Intent intent = new Intent(DataPartnerActivity.this, CertificationActivity.class);
                    intent.putExtra("type", 2);
                    certiLauncher.launch(intent);
                } else if ("identity_auth".equals(k)) {
                    // 实名认证
                    Intent intent = new Intent(DataPartnerActivity.this, CertificationActivity.class);
                    intent.putExtra("type", 1);
                    certiLauncher.launch(intent);
                } else if ("work_auth".equals(k)) {
                    // 工作认证
                    Intent intent = new Intent(DataPartnerActivity.this, CertificationWorkActivity.class);
                    // Work certification has its own screen and gets no type extra.
                    certiLauncher.launch(intent);
                }
            }
        });
        mSrvDaily.setAdapter(mDailyAdapter);

        setOnClickListener(mStvToComplete);
    }

    /**
     * Signs in for the cell's date. A loading dialog is shown for the whole request and hidden in
     * both callbacks. On success the cell is marked status 1 with the returned value and redrawn
     * alone, a dialog shows "+value", and getInfo reloads the full page. If inBean is still null,
     * a successful response changes nothing on screen.
     */
    private void sign(SignWeekDataBean bean, int posi) {
        showDialog();
        EasyHttp.post(this)
                .api(new SignInApi().setDate(bean.getDate()))
                .request(new OnHttpListener<HttpData<CateBean>>() {

                    @Override
                    public void onHttpSuccess(HttpData<CateBean> data) {
                        hideDialog();
                        if (data != null && data.getData() != null) {
                            // 签到成功
                            if (inBean != null) {
                                // 1-签到了
                                bean.setStatus(1);
                                // 签到获得的值
                                bean.setVal(data.getData().getValue());
                                // 更新列表中的一个
                                mSignAdapter.setItem(posi, bean);
                                // 弹窗提示
                                new SignInDialogs.SignInDialog(DataPartnerActivity.this)
                                        .setPoints("+" + data.getData().getValue())
                                        .show();
                                // 重新拉取
                                getInfo();
                            }
                        } else {
                            // A response without data counts as a failed sign-in.
                            ToastUtils.show(R.string.data_partner_signed_fail);
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The "to complete" button closes this screen.
        if (v == mStvToComplete) {
            finish();
        }
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // Opens the points rules page in a browser, titled with the rules string.
        AppUtils.openBrowser(this, getString(R.string.data_partner_points_rules), "https://m.example/user/rule", 4);
    }
}
