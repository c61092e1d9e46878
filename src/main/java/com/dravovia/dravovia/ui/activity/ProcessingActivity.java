/*
 * Hosts two ProcessingFragment pages in a NoScrollViewPager that is switched only by two header
 * tabs. Tapping a tab restyles both headers: the chosen one is black, bold and 17sp with its
 * indicator visible, and the other is grey, normal and 13sp with its indicator hidden. The tap
 * then moves the pager to page 0 or 1. initData fills the pager that initView looks up.
 */
package com.dravovia.dravovia.ui.activity;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.base.FragmentPagerAdapter;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.ui.fragment.ProcessingFragment;
import com.dravovia.dravovia.views.NoScrollViewPager;

public class ProcessingActivity extends AppActivity {

    private RelativeLayout mRlProcessingNot;
    private TextView mTvProcessingNot;
    private ImageView mIvProcessingNot;
    private RelativeLayout mRlProcessingDo;
    private TextView mTvProcessingDo;
    private ImageView mIvProcessingDo;
    private NoScrollViewPager mNvpProcessing;

    /**
     * Read from the intent extra "type" in initView.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_processing;
    }

    @Override
    public void initData() {
        // The fragment built with 1 is at index 0 and matches the "not" tab. The one built with 2
        // is at index 1 and matches the "do" tab. onClick depends on this order.
        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(ProcessingFragment.newInstance(1));
        mPagerAdapter.addFragment(ProcessingFragment.newInstance(2));
        mNvpProcessing.setAdapter(mPagerAdapter);
        // Starts on the first page, matching the tab that is styled as selected.
        mNvpProcessing.setCurrentItem(0);
    }

    @Override
    public void initView() {
        type = getInt("type");
        mRlProcessingNot = findViewById(R.id.rl_processing_not);
        mTvProcessingNot = findViewById(R.id.tv_processing_not);
        mIvProcessingNot = findViewById(R.id.iv_processing_not);
        mRlProcessingDo = findViewById(R.id.rl_processing_do);
        mTvProcessingDo = findViewById(R.id.tv_processing_do);
        mIvProcessingDo = findViewById(R.id.iv_processing_do);
        mNvpProcessing = findViewById(R.id.nvp_processing);
        // Both header tabs are routed to onClick.
        setOnClickListener(mRlProcessingNot, mRlProcessingDo);
    }

    @Override
    public void onClick(View view) {
        // Each branch styles both headers, so only one tab looks selected at a time. The pager
        // index it sets must match the fragment order added in initData.
        if (view == mRlProcessingNot) {

            mIvProcessingNot.setVisibility(View.VISIBLE);
            mTvProcessingNot.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvProcessingNot.setTypeface(null, Typeface.BOLD);
            mTvProcessingNot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            mIvProcessingDo.setVisibility(View.INVISIBLE);
            mTvProcessingDo.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvProcessingDo.setTypeface(null, Typeface.NORMAL);
            mTvProcessingDo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            mNvpProcessing.setCurrentItem(0);

        } else if (view == mRlProcessingDo) {

            mIvProcessingDo.setVisibility(View.VISIBLE);
            mTvProcessingDo.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvProcessingDo.setTypeface(null, Typeface.BOLD);
            mTvProcessingDo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            mIvProcessingNot.setVisibility(View.INVISIBLE);
            mTvProcessingNot.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvProcessingNot.setTypeface(null, Typeface.NORMAL);
            mTvProcessingNot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            mNvpProcessing.setCurrentItem(1);
        }
    }
}
