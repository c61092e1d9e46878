/*
 * Two-page tag screen: a TabLayout over a NoScrollViewPager holding LabelFragment pages for
 * already-owned and not-owned tags. initData builds the pager adapter and attaches custom tab
 * views after setupWithViewPager has created the tabs. It then styles the first tab directly and
 * keeps the styles in step through a selection listener.
 */
package com.dravovia.dravovia.ui.activity;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.hjq.base.FragmentPagerAdapter;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.ui.fragment.LabelFragment;
import com.dravovia.dravovia.views.NoScrollViewPager;

import androidx.core.content.ContextCompat;

public class MyLabelActivity extends AppActivity {
    private TabLayout mTabLabel;
    private NoScrollViewPager mVpLabel;

    //更新TabLayout
    private void updateTab(TabLayout.Tab tab, boolean selected) {
        // Selected gives dark colour, bold, 17sp and a visible indicator. Unselected gives lighter
        // colour, normal weight, 13sp and an INVISIBLE indicator, which keeps its layout space.
        // Tabs without a custom view are skipped.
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
        return R.layout.activity_my_label;
    }

    @Override
    public void initView() {
        mTabLabel = findViewById(R.id.tab_label);
        mVpLabel = findViewById(R.id.vp_label);
    }

    @Override
    public void initData() {
        final FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter<>(this);
        // Fragment arguments "1" and "2" follow the tab title order: owned first, then not owned.
        pagerAdapter.addFragment(LabelFragment.newInstance("1"), getString(R.string.main_already_owned));
        pagerAdapter.addFragment(LabelFragment.newInstance("2"), getString(R.string.main_not_owned));
        mVpLabel.setAdapter(pagerAdapter);
        // Tabs are rebuilt from the adapter here, so custom views can only be set in the loop that
        // follows.
        mTabLabel.setupWithViewPager(mVpLabel);
        //在viewpager加载完内容后修改tab布局为自定义view
        for (int i = 0; i < mTabLabel.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLabel.getTabAt(i);
            if (tab != null) tab.setCustomView(pagerAdapter.getTabView(i));
        }
        //默认设置第一个tab样式
        updateTab(mTabLabel.getTabAt(0), true);
        //监听tablayout切换
        mTabLabel.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selection changes arrive here. The first tab was already selected before
                // this listener was added, so it is styled by the direct updateTab call above.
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
        // Opens on the owned-tags page.
        mVpLabel.setCurrentItem(0);
    }
}
