/*
 * Shows SearchHotBean titles as a ranked list whose rank badge shows the one-based position. The
 * first three positions each get their own badge colour and every later position shares a grey
 * one.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.SearchHotBean;

import androidx.annotation.NonNull;
import common.BaseAdapter;

public class SearchHotAdapter extends BaseAdapter<SearchHotBean> {

    public SearchHotAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchHotHolder();
    }

    public final class SearchHotHolder extends BaseViewHolder {

        public final ShapeTextView rankView;
        public final TextView titleView;

        public SearchHotHolder() {
            super(R.layout.item_search_hot_data);
            rankView = findViewById(R.id.stv_no);
            titleView = findViewById(R.id.tv_title);
        }

        @Override
        public void bind(int position) {
            // The colour follows the position, not any field of the item, so it changes whenever
            // an item moves.
            if (position == 0) {
                rankView.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_EC0000)).intoBackground();

            } else if (position == 1) {
                rankView.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_EC6200)).intoBackground();

            } else if (position == 2) {
                rankView.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_ECC800)).intoBackground();

            } else {
                // The fallback is needed because holders are recycled: without it, a badge reused
                // from the top three would keep its red, orange or yellow.
                rankView.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_AFAFAF)).intoBackground();
            }

            titleView.setText(getItem(position).getTitle());
            // Rank is one-based: position 0 shows 1.
            rankView.setText(String.valueOf(position + 1));
        }
    }
}
