/*
 * Shows RemarkTypeBean entries as a title and a picture loaded through ImageLoader, using the
 * item_dialog_remark layout. The holder finds both views once, and bind fills them from the item
 * at the given position.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.RemarkTypeBean;

import androidx.annotation.NonNull;
import common.BaseAdapter;
import image.ImageLoader;

public class RemarkTypeAdapter extends BaseAdapter<RemarkTypeBean> {

    public RemarkTypeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RemarkTypeHolder();
    }

    public final class RemarkTypeHolder extends BaseViewHolder {

        public final ImageView picView;
        public final TextView remarkView;

        public RemarkTypeHolder() {
            super(R.layout.item_dialog_remark);
            picView = findViewById(R.id.iv_pic);
            remarkView = findViewById(R.id.tv_remark);
        }

        @Override
        public void bind(int position) {
            // The item is fetched separately for the title and for the picture.
            remarkView.setText(getItem(position).getTitle());
            ImageLoader.with(getContext())
                    .load(getItem(position).getResId())
                    .into(picView);
        }
    }
}
