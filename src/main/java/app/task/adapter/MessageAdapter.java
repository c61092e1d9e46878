/*
 * Shows NotificationBean entries with a title, a reformatted creation time, an icon from
 * ImageLoader and content in an ExpandTextView. The content view's width, three-line limit and
 * label use are set once per holder in the constructor. bind only feeds in the text.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.NotificationBean;
import com.dravovia.dravovia.views.ExpandTextView;

import androidx.annotation.NonNull;
import common.BaseAdapter;
import app.util.AppUtils;
import image.ImageLoader;

public class MessageAdapter extends BaseAdapter<NotificationBean> {

    public MessageAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder();
    }

    public final class MessageHolder extends BaseViewHolder {

        public final ImageView typeIconView;
        public final TextView titleView;
        public final TextView timeView;
        public final ExpandTextView contentView;

        public MessageHolder() {
            super(R.layout.item_message);
            typeIconView = findViewById(R.id.iv_type);
            titleView = findViewById(R.id.tv_title);
            timeView = findViewById(R.id.tv_time);
            contentView = findViewById(R.id.tv_content);
            // Width is the screen width minus 42 dp in pixels; on a 1080 px screen where 42 dp is
            // 126 px this gives 954 px.
            contentView.setLayoutWidth(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 42.0F));
            // Content is limited to three lines, with the label option switched on, for every row
            // this holder shows.
            contentView.setMaxLines(3);
            contentView.setUseTextLabel(true);
        }

        @Override
        public void bind(int position) {
            titleView.setText(getItem(position).getTitle());
            contentView.setText(getItem(position).getContent());
            // The stored time is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and shown as
            // "yyyy.MM.dd HH:mm", so the seconds are dropped.
            timeView.setText(AppUtils.formatTimestamp(AppUtils.parseTime(getItem(position).getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd HH:mm"));
            ImageLoader.with(getContext()).load(getItem(position).getIcon()).into(typeIconView);
        }
    }
}
