/*
 * Shows NotificationBean entries with a title, content in an ExpandableTextView, a short creation
 * time and an icon from ImageLoader. Unlike MessageAdapter, the content width is worked out on
 * each bind and passed in with the text.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.NotificationBean;
import com.dravovia.dravovia.views.ExpandableTextView;

import androidx.annotation.NonNull;
import common.BaseAdapter;
import app.util.AppUtils;
import image.ImageLoader;

public class NotificationAdapter extends BaseAdapter<NotificationBean> {

    public NotificationAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationHolder();
    }

    public final class NotificationHolder extends BaseViewHolder {

        public final TextView nameView;
        public final TextView timeView;
        public final ExpandableTextView contentView;
        public final ImageView typeIconView;

        public NotificationHolder() {
            super(R.layout.item_notification);
            nameView = findViewById(R.id.tv_name);
            timeView = findViewById(R.id.tv_time);
            contentView = findViewById(R.id.tv_content);
            typeIconView = findViewById(R.id.iv_type);
        }

        @Override
        public void bind(int position) {
            // Available width is the screen width minus 56 dp in pixels; on a 1080 px screen where
            // 56 dp is 168 px this gives 912 px.
            int maxWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 56.0F);
            nameView.setText(getItem(position).getTitle());
            // The width is passed with the text so the view can lay out the content against it.
            contentView.setTextWithWidth(getItem(position).getContent(), maxWidth);
            // The time is parsed with "yyyy-MM-dd HH:mm:ss" and shown as "MM/dd HH:mm", dropping
            // the year and the seconds.
            timeView.setText(AppUtils.formatTimestamp(AppUtils.parseTime(getItem(position).getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "MM/dd HH:mm"));
            ImageLoader.with(getContext()).load(getItem(position).getIcon()).into(typeIconView);
        }
    }
}
