/*
 * Shows a detail page whose header (title, labels, expandable description, author row) scrolls as
 * the first item of a WrapRecyclerView. The rows below come from FestivalIdentitySonAdapter.
 * initView inflates the header, looks up its views inside that header and attaches it before
 * setting the adapter. initData sizes the expandable text and fills the text and the rows. Tapping
 * a row opens TextDetailsActivity.
 */
package com.dravovia.dravovia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.view.ShapeTextView;
import com.luck.picture.lib.tools.ScreenUtils;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.views.ExpandTextView;
import com.dravovia.dravovia.views.RoundCircleImageView;
import com.dravovia.dravovia.views.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.task.adapter.FestivalIdentitySonAdapter;

import base.BaseBindAdapter;

import java.util.ArrayList;

public class FestivalIdentityDataDetailsActivity extends AppActivity {
    private ImageView mIvFocus, mIvShare, mIvExplain;
    private SmartRefreshLayout mSrfDataDetails;
    private WrapRecyclerView mRvDataDetails;

    private TextView mTvTaskTitle, mTvTaskmid, mTvName, mTvTime, mTvPrice;

    private LinearLayout mLlLabel;
    private ExpandTextView mEtvDataDetails;

    private RoundCircleImageView mCivAvatar;

    private ShapeTextView mStvCreat;

    private FestivalIdentitySonAdapter mDataAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_details;
    }

    @Override
    public void initView() {
        mIvFocus = findViewById(R.id.iv_focus);
        mIvShare = findViewById(R.id.iv_share);

        mSrfDataDetails = findViewById(R.id.srf_data_details);
        mRvDataDetails = findViewById(R.id.rv_data_details);

        // The header is inflated without a parent, so its views are only reachable through
        // headerView, not through the activity's findViewById.
        View headerView = View.inflate(this, R.layout.item_data_headerview, null);

        mTvTaskTitle = headerView.findViewById(R.id.tv_task_title);
        mTvTaskmid = headerView.findViewById(R.id.tv_task_mid);
        mLlLabel = headerView.findViewById(R.id.ll_label);
        // mIvExplain lives inside the header but is still registered for clicks with the toolbar
        // icons below.
        mIvExplain = headerView.findViewById(R.id.iv_explain);
        mEtvDataDetails = headerView.findViewById(R.id.etv_data_details);

        mCivAvatar = headerView.findViewById(R.id.civ_avatar);
        mTvName = headerView.findViewById(R.id.tv_name);
        mTvTime = headerView.findViewById(R.id.tv_time);
        mTvPrice = headerView.findViewById(R.id.tv_price);

        // Attached before setAdapter, so the header appears above the adapter's rows.
        mRvDataDetails.addHeaderView(headerView);

        mStvCreat = findViewById(R.id.stv_creat);

        mDataAdapter = new FestivalIdentitySonAdapter(this);
        mDataAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                startActivity(TextDetailsActivity.class);
            }
        });
        mRvDataDetails.setAdapter(mDataAdapter);

        setOnClickListener(mIvFocus, mIvShare, mIvExplain, mStvCreat);
    }

    @Override
    public void initData() {
        // The text is given an explicit width: screen width minus 56dp. For example, on a 1080 px
        // wide screen at density 3, 56dp is about 168 px, which leaves about 912 px.
        int mExpandTextViewWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 56.0F);
        mEtvDataDetails.setLayoutWidth(mExpandTextViewWidth);
        // The width, the three-line limit and the label flag are all set before
        // applyCollapsedText, the call that lays out the collapsed text.
        mEtvDataDetails.setMaxLines(3);
        mEtvDataDetails.setUseTextLabel(true);

        mEtvDataDetails.applyCollapsedText("世界上总有一些人的出生是不被期待的。\n在那个年代如火如荼的计划生育中，总有一两条漏网之鱼。\n南方的春天阴雨绵绵，空气中弥漫着浓郁的湿气，让人不由得觉得烦躁，难受。\n一个女人挺着大肚子，东躲西藏，四处打听，吃尽了闭门羹。所幸皇天不负有心人，\n 几番周折后，她终于在临盆前的一天找到了愿意接生的医生。");

        ArrayList<String> mString = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            mString.add("aaaa");
        }
        mDataAdapter.setData(mString);
    }

    @Override
    public void onClick(View v) {

    }
}
