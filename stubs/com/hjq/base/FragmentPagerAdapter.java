// Stand-in for com.hjq.base.FragmentPagerAdapter (the template's base module, never published): fragments with titles and tab views.
package com.hjq.base;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final FragmentActivity mActivity;
    private final List<F> mFragments = new ArrayList<>();
    private final List<CharSequence> mTitles = new ArrayList<>();

    public FragmentPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mActivity = activity;
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    public void addFragment(F fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(F fragment, CharSequence title) {
        mFragments.add(fragment);
        mTitles.add(title);
        notifyDataSetChanged();
    }

    /** A custom tab view: the title (tv_title) over a selection mark (iv_select). */
    public View getTabView(int position) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView title = new TextView(mActivity);
        title.setId(R.id.tv_title);
        title.setText(getPageTitle(position));
        layout.addView(title);
        ImageView select = new ImageView(mActivity);
        select.setId(R.id.iv_select);
        select.setImageResource(R.color.color_9A1E2E);
        select.setVisibility(View.INVISIBLE);
        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_8);
        layout.addView(select, new LinearLayout.LayoutParams(size * 2, size / 2));
        return layout;
    }
}
