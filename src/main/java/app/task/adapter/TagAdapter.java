/*
 * Lists TagBean names with a check icon, using each bean's select flag to set both the title color
 * and the icon's visibility. onCreateViewHolder inflates item_common_list, and bind sets both
 * views on every call so a reused holder never keeps an earlier selection.
 */
package app.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.TagBean;

import common.BaseAdapter;
import androidx.annotation.NonNull;
import base.BaseBindAdapter;

public class TagAdapter extends BaseAdapter<TagBean> {

    public TagAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagViewHolder();
    }

    public final class TagViewHolder extends BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final TextView titleText;
        public final ImageView selectedIcon;

        public TagViewHolder() {
            super(R.layout.item_common_list);
            titleText = findViewById(R.id.tv_title);
            selectedIcon = findViewById(com.hjq.base.R.id.iv_select);
        }

        @Override
        public void bind(int position) {
            titleText.setText(TagAdapter.this.getItem(position).getName());
            // Selected titles use color_9A1E2E and unselected ones black. Both cases set a color,
            // so the title always matches the current flag.
            titleText.setTextColor(TagAdapter.this.getItem(position).isSelect() ? TagAdapter.this.getResources().getColor(R.color.color_9A1E2E) : TagAdapter.this.getResources().getColor(com.hjq.base.R.color.black));
            selectedIcon.setVisibility(TagAdapter.this.getItem(position).isSelect() ? View.VISIBLE : View.GONE);
        }
    }
}
