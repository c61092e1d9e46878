/*
 * Shows five TaskFragment pages in a NoScrollViewPager and switches between them with five tab
 * rows, plus a button that opens FollowActivity. initView binds each tab's row, label and
 * indicator image and sends their clicks to onClick. initData must run after it, because it fills
 * the pager and sets the button text through mNvpTask and mStvMyFocus. On each tab click, onClick
 * restyles all five tabs: the chosen label turns black, bold and 16sp with its indicator visible,
 * and the other four turn grey, normal and 13sp with their indicators hidden. It then moves the
 * pager to that tab's page.
 */
package com.dravovia.dravovia.ui.activity;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.base.FragmentPagerAdapter;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.ui.fragment.TaskFragment;
import com.dravovia.dravovia.views.NoScrollViewPager;
import androidx.core.content.ContextCompat;

public class TaskActivity extends AppActivity {

    /**
     * Each tab has a row that takes the click, a label that is restyled and an indicator image
     * that only the selected tab shows.
     */
    private RelativeLayout mRlToBeContinued;
    private TextView mTvToBeContinued;
    private ImageView mIvToBeContinued;
    private RelativeLayout mRlOngoing;
    private TextView mTvOngoing;
    private ImageView mIvOngoing;
    private RelativeLayout mRlDone;
    private TextView mTvDone;
    private ImageView mIvDone;
    private RelativeLayout mRlFailed;
    private TextView mTvFailed;
    private ImageView mIvFailed;
    /**
     * onClick picks the page index of this pager, and initData sets its adapter.
     */
    private NoScrollViewPager mNvpTask;
    /**
     * Opens FollowActivity when clicked, and initData sets its text from a string resource.
     */
    private ShapeTextView mStvMyFocus;
    private RelativeLayout mRlPassedPreliminaryExamination;
    private TextView mTvPassedPreliminaryExamination;
    private ImageView mIvPassedPreliminaryExamination;

    @Override
    public int getLayoutId() {
        return R.layout.activity_task;
    }

    @Override
    public void initView() {
        mRlToBeContinued = findViewById(R.id.rl_to_be_continued);
        mTvToBeContinued = findViewById(R.id.tv_to_be_continued);
        mIvToBeContinued = findViewById(R.id.iv_to_be_continued);
        mRlOngoing = findViewById(R.id.rl_ongoing);
        mTvOngoing = findViewById(R.id.tv_ongoing);
        mIvOngoing = findViewById(R.id.iv_ongoing);
        mRlDone = findViewById(R.id.rl_done);
        mTvDone = findViewById(R.id.tv_done);
        mIvDone = findViewById(R.id.iv_done);
        mRlFailed = findViewById(R.id.rl_failed);
        mTvFailed = findViewById(R.id.tv_failed);
        mIvFailed = findViewById(R.id.iv_failed);
        mNvpTask = findViewById(R.id.nvp_task);
        mStvMyFocus = findViewById(R.id.stv_my_focus);
        mRlPassedPreliminaryExamination = findViewById(R.id.rl_passed_preliminary_examination);
        mTvPassedPreliminaryExamination = findViewById(R.id.tv_passed_preliminary_examination);
        mIvPassedPreliminaryExamination = findViewById(R.id.iv_passed_preliminary_examination);
        // onClick compares against these six views, so they are the only click sources it handles,
        // and the tab rows rather than their labels or images are the targets.
        setOnClickListener(mRlToBeContinued, mRlOngoing, mRlDone, mRlFailed, mStvMyFocus, mRlPassedPreliminaryExamination);
    }

    @Override
    public void initData() {
        // Pages are added in order, so fragment "1" is page 0 and fragment "5" is page 4, and the
        // tab-to-page indexes in onClick depend on this order.
        FragmentPagerAdapter mPLPagerAdapter = new FragmentPagerAdapter<>(this);
        mPLPagerAdapter.addFragment(TaskFragment.newInstance("1"));
        mPLPagerAdapter.addFragment(TaskFragment.newInstance("2"));
        mPLPagerAdapter.addFragment(TaskFragment.newInstance("3"));
        mPLPagerAdapter.addFragment(TaskFragment.newInstance("4"));
        mPLPagerAdapter.addFragment(TaskFragment.newInstance("5"));
        //设置适配器
        mNvpTask.setAdapter(mPLPagerAdapter);
        // 设置ViewPager当前位置
        mNvpTask.setCurrentItem(0);
        // The button text is set in code, so it replaces whatever text the layout gives it.
        mStvMyFocus.setText(R.string.main_focus_tasks);
    }

    @Override
    public void onClick(View view) {
        if (view == mRlToBeContinued) {
            // To-be-continued goes to page 1 (fragment "2"). Every branch sets all five tabs
            // explicitly, so the result does not depend on which tab was selected before.
            mIvToBeContinued.setVisibility(View.VISIBLE);
            mTvToBeContinued.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvToBeContinued.setTypeface(null, Typeface.BOLD);
            mTvToBeContinued.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTvOngoing.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvOngoing.setTypeface(null, Typeface.NORMAL);
            mTvOngoing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvOngoing.setVisibility(View.INVISIBLE);
            mTvDone.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvDone.setTypeface(null, Typeface.NORMAL);
            mTvDone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvDone.setVisibility(View.INVISIBLE);
            mTvPassedPreliminaryExamination.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvPassedPreliminaryExamination.setTypeface(null, Typeface.NORMAL);
            mTvPassedPreliminaryExamination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvPassedPreliminaryExamination.setVisibility(View.INVISIBLE);
            mTvFailed.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvFailed.setTypeface(null, Typeface.NORMAL);
            mTvFailed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvFailed.setVisibility(View.INVISIBLE);
            // 设置ViewPager当前位置
            mNvpTask.setCurrentItem(1);
        } else if (view == mRlOngoing) {
            // Ongoing goes to page 0 (fragment "1"). initData also opens page 0, but it does not
            // apply this selected style to any tab.
            mIvOngoing.setVisibility(View.VISIBLE);
            mTvOngoing.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvOngoing.setTypeface(null, Typeface.BOLD);
            mTvOngoing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTvToBeContinued.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvToBeContinued.setTypeface(null, Typeface.NORMAL);
            mTvToBeContinued.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvToBeContinued.setVisibility(View.INVISIBLE);
            mTvDone.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvDone.setTypeface(null, Typeface.NORMAL);
            mTvDone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvDone.setVisibility(View.INVISIBLE);
            mTvPassedPreliminaryExamination.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvPassedPreliminaryExamination.setTypeface(null, Typeface.NORMAL);
            mTvPassedPreliminaryExamination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvPassedPreliminaryExamination.setVisibility(View.INVISIBLE);
            mTvFailed.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvFailed.setTypeface(null, Typeface.NORMAL);
            mTvFailed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvFailed.setVisibility(View.INVISIBLE);
            // 设置ViewPager当前位置
            mNvpTask.setCurrentItem(0);
        } else if (view == mRlFailed) {
            // Failed goes to page 2 (fragment "3"). It resets the other four tabs before styling
            // itself, and the order does not matter because each view gets exactly one set of
            // values.
            mIvDone.setVisibility(View.INVISIBLE);
            mTvDone.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvDone.setTypeface(null, Typeface.NORMAL);
            mTvDone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mTvOngoing.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvOngoing.setTypeface(null, Typeface.NORMAL);
            mTvOngoing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvOngoing.setVisibility(View.INVISIBLE);
            mTvToBeContinued.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvToBeContinued.setTypeface(null, Typeface.NORMAL);
            mTvToBeContinued.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvToBeContinued.setVisibility(View.INVISIBLE);
            mTvPassedPreliminaryExamination.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvPassedPreliminaryExamination.setTypeface(null, Typeface.NORMAL);
            mTvPassedPreliminaryExamination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvPassedPreliminaryExamination.setVisibility(View.INVISIBLE);
            mTvFailed.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvFailed.setTypeface(null, Typeface.BOLD);
            mTvFailed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mIvFailed.setVisibility(View.VISIBLE);
            // 设置ViewPager当前位置
            mNvpTask.setCurrentItem(2);
        } else if (view == mRlPassedPreliminaryExamination) {
            // Passed preliminary examination goes to page 3 (fragment "4"). The tabs do not go to
            // pages in the order the rows are tested here, so a new tab needs its page index
            // checked against the adapter order in initData.
            mIvDone.setVisibility(View.INVISIBLE);
            mTvDone.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvDone.setTypeface(null, Typeface.NORMAL);
            mTvDone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mTvOngoing.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvOngoing.setTypeface(null, Typeface.NORMAL);
            mTvOngoing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvOngoing.setVisibility(View.INVISIBLE);
            mTvToBeContinued.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvToBeContinued.setTypeface(null, Typeface.NORMAL);
            mTvToBeContinued.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvToBeContinued.setVisibility(View.INVISIBLE);
            mTvPassedPreliminaryExamination.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvPassedPreliminaryExamination.setTypeface(null, Typeface.BOLD);
            mTvPassedPreliminaryExamination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mIvPassedPreliminaryExamination.setVisibility(View.VISIBLE);
            mTvFailed.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvFailed.setTypeface(null, Typeface.NORMAL);
            mTvFailed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvFailed.setVisibility(View.INVISIBLE);
            // 设置ViewPager当前位置
            mNvpTask.setCurrentItem(3);
        } else if (view == mRlDone) {
            // Done goes to page 4, the last page (fragment "5").
            mIvDone.setVisibility(View.VISIBLE);
            mTvDone.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvDone.setTypeface(null, Typeface.BOLD);
            mTvDone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTvOngoing.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvOngoing.setTypeface(null, Typeface.NORMAL);
            mTvOngoing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvOngoing.setVisibility(View.INVISIBLE);
            mTvToBeContinued.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvToBeContinued.setTypeface(null, Typeface.NORMAL);
            mTvToBeContinued.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvToBeContinued.setVisibility(View.INVISIBLE);
            mTvPassedPreliminaryExamination.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvPassedPreliminaryExamination.setTypeface(null, Typeface.NORMAL);
            mTvPassedPreliminaryExamination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvPassedPreliminaryExamination.setVisibility(View.INVISIBLE);
            mTvFailed.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mTvFailed.setTypeface(null, Typeface.NORMAL);
            mTvFailed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mIvFailed.setVisibility(View.INVISIBLE);
            // 设置ViewPager当前位置
            mNvpTask.setCurrentItem(4);
        } else if (view == mStvMyFocus) {
            // Only the target class is passed, so FollowActivity opens without any extras.
            startActivity(FollowActivity.class);
        }
    }

}
