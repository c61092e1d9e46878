/*
 * Shows TagBean entries as titled rows whose look depends on isEnable. An enabled tag gets dark
 * text, the light icon and the line. A disabled tag gets grey text, the light text label instead
 * of the icon, and a hidden line that still keeps its space. Both branches set every view, so a
 * recycled holder never carries state over from another tag.
 */
package app.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.TagBean;

import androidx.annotation.NonNull;
import common.BaseAdapter;

public class MeetTagAdapter extends BaseAdapter<TagBean> {

    public MeetTagAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MeetTagHolder();
    }

    public final class MeetTagHolder extends BaseViewHolder {

        public final TextView titleView;
        public final ImageView lineView;
        public final ImageView lightView;
        public final ShapeTextView lightTextView;

        public MeetTagHolder() {
            super(R.layout.item_meet);
            titleView = findViewById(R.id.tv_title);
            lineView = findViewById(R.id.iv_line);
            lightView = findViewById(R.id.iv_light);
            lightTextView = findViewById(R.id.stv_light);
        }

        @Override
        public void bind(int position) {
            TagBean tagBean = getItem(position);
            // A null item leaves the row as last bound.
            if (tagBean == null) {
                return;
            }
            titleView.setText(tagBean.getName());
            if (tagBean.isEnable()) {
                // The colours are read through the outer adapter's getResources; each branch sets
                // the title colour because recycled rows may hold the other colour.
                titleView.setTextColor(MeetTagAdapter.this.getResources().getColor(R.color.color_333333));
                lightView.setVisibility(View.VISIBLE);
                lightTextView.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextColor(MeetTagAdapter.this.getResources().getColor(R.color.color_CCCCCC));
                lightView.setVisibility(View.GONE);
                lightTextView.setVisibility(View.VISIBLE);
                // INVISIBLE, not GONE, keeps the line's space so enabled and disabled rows line
                // up.
                lineView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
