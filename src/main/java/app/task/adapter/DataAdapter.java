/*
 * Binds TaskBean items to task cards. Each card has a background gradient chosen by position, a
 * participation count, an optional in-progress badge and an optional price block.
 * onCreateViewHolder inflates item_data, and bind reads every field from the item at its position,
 * using AppUtils to format the count and to parse the price.
 */
package app.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.TaskBean;

import common.BaseAdapter;
import androidx.annotation.NonNull;
import base.BaseBindAdapter;
import app.util.AppUtils;

public class DataAdapter extends BaseAdapter<TaskBean> {

    public DataAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DataViewHolder();
    }

    public final class DataViewHolder extends BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final ShapeView background;
        public final TextView nameText;
        public final TextView subtitleText;
        public final TextView countText;
        public final ShapeTextView doingCountTag;
        public final TextView priceText;
        public final TextView unitText;
        public final TextView revenueText;

        public DataViewHolder() {
            super(R.layout.item_data);
            background = findViewById(R.id.iv_bg);
            nameText = findViewById(R.id.tv_name);
            subtitleText = findViewById(R.id.tv_subtitle);
            countText = findViewById(R.id.stv_count);
            doingCountTag = findViewById(R.id.stv_doing_count);
            priceText = findViewById(R.id.tv_price);
            unitText = findViewById(R.id.tv_unit);
            revenueText = findViewById(R.id.tv_revenue);
        }

        @Override
        public void bind(int position) {
            // Positions 0, 1 and 2 each get their own starting color fading to white. Positions 3
            // and beyond get a flat white gradient, which also overwrites the tint a reused holder
            // carried from an earlier row.
            if (position == 0) {
                background.getShapeDrawableBuilder().setSolidGradientColors(Color.parseColor("#F9ECD7"), Color.parseColor("#FFFFFF")).intoBackground();
            } else if (position == 1) {
                background.getShapeDrawableBuilder().setSolidGradientColors(Color.parseColor("#E5F2F9"), Color.parseColor("#FFFFFF")).intoBackground();
            } else if (position == 2) {
                background.getShapeDrawableBuilder().setSolidGradientColors(Color.parseColor("#FBF2EA"), Color.parseColor("#FFFFFF")).intoBackground();
            } else {
                background.getShapeDrawableBuilder().setSolidGradientColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")).intoBackground();
            }
            nameText.setText(DataAdapter.this.getItem(position).getTitle());
            subtitleText.setText(DataAdapter.this.getItem(position).getSimple_descri());
            // The user task number goes through AppUtils.formatCount before it fills the
            // task_record_number format string.
            countText.setText(String.format(DataAdapter.this.getString(R.string.task_record_number), AppUtils.formatCount(DataAdapter.this.getItem(position).getUser_task_num())));
            // The badge shows only a positive user total; zero or a negative value hides it, so no
            // 0 badge appears.
            if (DataAdapter.this.getItem(position).getUser_total() > 0) {
                doingCountTag.setVisibility(View.VISIBLE);
                doingCountTag.setText(String.valueOf(DataAdapter.this.getItem(position).getUser_total()));
            } else {
                doingCountTag.setVisibility(View.GONE);
            }

            // When AppUtils.parseAmount gives zero or less, the price, unit and currency views are
            // hidden together. The other branch makes all three visible again, because the holder
            // may have been reused from a hidden row.
            if (AppUtils.parseAmount(DataAdapter.this.getItem(position).getPrice()) <= 0) {
                priceText.setVisibility(View.GONE);
                unitText.setVisibility(View.GONE);
                revenueText.setVisibility(View.GONE);
            } else {
                priceText.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.VISIBLE);
                revenueText.setVisibility(View.VISIBLE);
                // Shows the raw price string as received, not the number parsed above.
                priceText.setText(DataAdapter.this.getItem(position).getPrice());
                unitText.setText(DataAdapter.this.getItem(position).getUnit());
                revenueText.setText(DataAdapter.this.getItem(position).getCurrency_unit());
            }
        }
    }
}
