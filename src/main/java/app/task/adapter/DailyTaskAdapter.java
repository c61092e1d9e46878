/*
 * Lists daily SignTaskDataBean tasks, each row showing a title, an icon, a point reward and a
 * status label, with rounded corners only on the first and last rows. onCreateViewHolder builds
 * the holder from item_daily_task, and bind fills it from the item at the position using the
 * adapter's count to find the last row.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.SignTaskDataBean;

import common.BaseAdapter;
import androidx.annotation.NonNull;
import image.ImageLoader;
import base.BaseBindAdapter;

/**
 * 每日任务
 */
public class DailyTaskAdapter extends BaseAdapter<SignTaskDataBean> {

    public DailyTaskAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DailyTaskViewHolder();
    }

    public final class DailyTaskViewHolder extends BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final ShapeRelativeLayout contentLayout;
        public final ImageView typeIcon;
        public final TextView titleText;
        public final ShapeTextView typeTag;
        public final TextView pointsText;
        public final ShapeTextView completeTag;

        public DailyTaskViewHolder() {
            super(R.layout.item_daily_task);
            contentLayout = findViewById(R.id.srl_content);
            typeIcon = findViewById(R.id.iv_type);
            titleText = findViewById(R.id.tv_title);
            typeTag = findViewById(R.id.stv_type);
            pointsText = findViewById(R.id.tv_points);
            completeTag = findViewById(R.id.stv_to_complete);
        }

        @Override
        public void bind(int position) {
            // 首尾两项设置圆角
            if (position == 0 || position == DailyTaskAdapter.this.getCount() - 1) {
                // For a list of 4 items, rows 0 and 3 get the dp_10 radius on every corner and
                // rows 1 and 2 stay square. In a one-item list, position 0 is also the last row
                // and is rounded.
                float radius = DailyTaskAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_10);
                contentLayout.getShapeDrawableBuilder().setRadius(radius).intoBackground();
            } else {
                // Setting zero explicitly clears a radius the reused holder may still carry from
                // an end row.
                contentLayout.getShapeDrawableBuilder().setRadius(0).intoBackground();
            }
            titleText.setText(DailyTaskAdapter.this.getItem(position).getTitle());
            ImageLoader.with(DailyTaskAdapter.this.getContext()).load(DailyTaskAdapter.this.getItem(position).getIcon()).into(typeIcon);
            // Prefixes the point value with a plus sign, so a point of 5 shows as +5.
            pointsText.setText("+" + DailyTaskAdapter.this.getItem(position).getPoint());
            // Status 1, 2 and 3 map to the under-review, pass and not-passed labels. Status 0 and
            // any unknown value fall through to the to-complete label.
            switch (DailyTaskAdapter.this.getItem(position).getStatus()) {
                case 1:
                    completeTag.setText(R.string.certification_under_review);
                    break;
                case 2:
                    completeTag.setText(R.string.certification_pass);
                    break;
                case 3:
                    completeTag.setText(R.string.certification_pass_no);
                    break;
                case 0:
                default:
                    completeTag.setText(R.string.data_partner_to_complete);
                    break;
            }
        }
    }
}
