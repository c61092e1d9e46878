/*
 * Binds each balance record to one row. The holder is built from item_assets and sets its three
 * text views from the record at the bound position.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.AssetsRecordBean;

import common.BaseAdapter;
import androidx.annotation.NonNull;
import base.BaseBindAdapter;

/**
 * 资产记录适配器: category, date and signed amount of each balance record.
 */
public class AssetsRecordAdapter extends BaseAdapter<AssetsRecordBean> {

    public AssetsRecordAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder();
    }

    public final class RecordViewHolder extends BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final TextView nameText;
        public final TextView timeText;
        public final TextView priceText;

        public RecordViewHolder() {
            // The base constructor inflates item_assets first, so the three lookups below find the
            // row's views; they are done once per holder, and bind only sets text.
            super(R.layout.item_assets);
            nameText = findViewById(R.id.tv_name);
            timeText = findViewById(R.id.tv_time);
            priceText = findViewById(R.id.tv_price);
        }

        @Override
        public void bind(int position) {
            // The record is read again by position on every bind, so a recycled holder shows the
            // row it now stands for.
            AssetsRecordBean bean = AssetsRecordAdapter.this.getItem(position);
            nameText.setText(bean.getCategoryName());
            timeText.setText(bean.getDateName());
            priceText.setText(bean.getVal());
        }
    }
}
